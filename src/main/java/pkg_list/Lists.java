/*
 * Keeps an ordered list of ListPage objects and caches the lowest and highest page type among
 * them. Adding updates the cache incrementally. Removal and clearing rescan every page, because a
 * removed page may have held an extreme. Lookups by type scan the list in insertion order.
 */
package pkg_list;

import java.util.ArrayList;

public class Lists {
	/**
	 * Insertion order is kept and duplicate types are allowed. get_all_pages hands out this same
	 * list, so edits made through it skip the cache update.
	 */
	private final ArrayList<ListPage> pages = new ArrayList<>();
	// -1 marks that no type has been recorded yet
	private long lowest_type = -1, highest_type = -1;
	public Lists() {

	}
	public void clear() {
		pages.clear();
		update_fields();
	}
	private void update_fields(final long type) {
		// -1 means unset, so the first type recorded always becomes the lowest.
		if (lowest_type == -1 || type < lowest_type) {
			lowest_type = type;
		}
		if (type > highest_type) {
			highest_type = type;
		}
	}
	private void update_fields() {
		// Rescans from the unset state; with no pages both bounds stay -1.
		lowest_type = -1;
		highest_type = -1;
		for (final ListPage page : pages) {
			update_fields(page.type);
		}
	}
	/**
	 * adds a new page to the pages list
	 * @param page the new page to add
	 * {@link #pages}
	 */
	public void add_page(final ListPage page) {
		pages.add(page);
		update_fields(page.type);
	}
	/**
	 * adds a list of pages to the pages list
	 * @param pages the new pages to add
	 * {@link #pages}
	 */
	public void add_pages(final ArrayList<ListPage> pages) {
		this.pages.addAll(pages);
		for (final ListPage page : pages) {
			update_fields(page.type);
		}
	}
	/**
	 * removes the page from the pages list found at index
	 * @param index the index of the page to remove
	 * {@link #pages}
	 */
	public void remove_page(final int index) {
		pages.remove(index);
		// Full rescan, since the removed page may have been the only one at an extreme; e.g. types
		// {2,5,9} minus the 9 gives highest 5.
		update_fields();
	}
	public long get_lowest_type() {
		return lowest_type;
	}
	public long get_highest_type() {
		return highest_type;
	}
	public ArrayList<ListPage> get_lowest_pages() {
		// With no pages this asks for type -1 and normally returns an empty list.
		return get_pages(lowest_type);
	}
	public ArrayList<ListPage> get_highest_page() {
		return get_pages(highest_type);
	}
	/**
	 * returns the count of all pages
	 * @return the size of {@link #pages}
	 */
	public int page_count() {
		return pages.size();
	}
	/**
	 * returns the count of all pages with the given type value
	 * @param type the type of the pages to count
	 * @return the count of the pages with this type
	 */
	public int page_count(final long type) {
		int count = 0;
		for (final ListPage page : pages) {
			if (type == page.type) {
				count++;
			}
		}
		return count;
	}
	/**
	 * returns the first page from the pages list with the given type value
	 * @param type the type of the page to find
	 * @return the page at type or null if no pages with this type was found
	 */
	public ListPage get_page(final long type) {
		// Returns the earliest added page of that type.
		for (final ListPage page : pages) {
			if (type == page.type) {
				return page;
			}
		}
		return null;
	}
	/**
	 * returns all pages from the pages list that have the given type value
	 * @param type the type of the pages to find
	 * @return all the pages at type, or an empty list if no pages were found with this type
	 */
	public ArrayList<ListPage> get_pages(final long type) {
		final ArrayList<ListPage> type_pages = new ArrayList<>();
		for (final ListPage page : pages) {
			if (type == page.type) {
				type_pages.add(page);
			}
		}
		return type_pages;
	}
	/**
	 * returns the original {@code ArrayList} (<code><b>this.pages</b></code>)
	 * @return the original ArrayList of all the main pages
	 */
	public ArrayList<ListPage> get_all_pages() {
		return this.pages;
	}
	public ListPage get_page_at(final int index) {
		return pages.get(index);
	}
	@Override
	public String toString() {
		String s = "";
		for (final ListPage page : pages) {
			s += page + "\n";
		}
		return s;
	}
}
