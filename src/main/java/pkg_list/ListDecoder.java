/*
 * Parses a file of pages into a Lists with a section state machine over the shared buffer. A page
 * is an 8-byte size and an 8-byte type, followed by entries of an 8-byte key, a meta byte, a 1 to
 * 8 byte value size and the value bytes. section() gathers each step's length of bytes into read
 * across buffer refills, and page_it counts the bytes consumed so the page end can be found.
 */
package pkg_list;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ListDecoder extends ListCoder {
	private static InputStream in;
	/**
	 * Byte lengths of the sections in order; slots 4 and 5 are rewritten for each entry from its
	 * meta byte and value size.
	 */
	private static int[] sections = new int[] {8, 8, 8, 1, 0, 0};
	private static int section_it;
	private static int bytes_read;
	private static byte[] read = new byte[8];
	private static int read_it;
	private static long page_it;

	public static Lists open(File file) throws IOException {
		return open(file, new Lists());
	}

	public static Lists open(File file, Lists lists) throws IOException {
		in = new FileInputStream(file);

		try {
			read(lists);
		} finally {
			close();
		}
	    return lists;
	}

	private static void close() throws IOException {
		in.close();
	}

	private static void read(Lists lists) throws IOException {
		buffer_it = 0;
		section_it = 0;
		read_it = 0;
		page_it = 0;

		// Page.
  		long page_size = 0;
  		long page_type = 0;
  		ListPage page = null;

  		// Map.
  		long key = 0;

  		// List.
  		int value_size_length = 0;
  		int value_type = 0;
  		long value_size = 0;

		// Misc.
		boolean next_page = false;

		while ((bytes_read = in.read(buffer)) != -1) {
			while (buffer_it < bytes_read) {
				if (section()) {
					int page_it_inc = sections[section_it];
					int section_it_next = section_it + 1;

					switch (section_it) {
												// page_raw_size
						case 0:
							if ((page_size = read_long(8)) < 0) {
								throw new IOException("Negative page size: " + page_size + " " + page_it);
							}
							break;
												// page_type
						case 1:
							page_type = read_long(8);
							lists.add_page(page = new ListPage(page_type));
							// The page size counts its own 8-byte size and type fields, so a page
							// of exactly 16 bytes has no entries and ends here.
							if (page_it + page_it_inc == page_size) {
								next_page = true;
							}
							break;
												// key
						case 2:
							key = read_long(8);
							break;
												// value_meta: size_bytes_length and type
						case 3:
							int value_meta = read_unsigned_byte();
							// The low three bits hold the size field length minus one and the rest
							// hold the type, so 65 gives a 2-byte size and type 8.
							value_size_length = value_meta % 8 + 1;
		    				value_type = value_meta / 8;
							sections[section_it + 1] = value_size_length;
							break;
												// value_size
						case 4:
		    				value_size = read_long(value_size_length);
							// The limit is the bytes left in the page after this size field, so a
							// value cannot run past its page.
							if (value_size < 0 || value_size > Integer.MAX_VALUE
									|| value_size > page_size - page_it - page_it_inc) {
								throw new IOException("Invalid value size: " + value_size + " " + page_it);
							}
							sections[section_it + 1] = (int)value_size;
							break;
												// value_bytes
						case 5:
							page.map.put(key, new ListVal(read, (byte)value_type, 0, (int)value_size));

							if (page_it + page_it_inc > page_size) {
								throw new IOException("Page overflow " + page_it + "+" + page_it_inc + ">" + page_size);
							}
							else if (page_it + page_it_inc == page_size) {
								next_page = true;
							}
							else {
								section_it_next = 2;
							}
							break;
					}

					if (next_page) {
						next_page = false;
						section_it_next = 0;
						page_it = 0;
						page_it_inc = 0;
					}
	    			
					page_it += page_it_inc;

					section_it = section_it_next;
					read_it = 0;

					if (sections[section_it] > read.length) {
						read = new byte[sections[section_it]];
					}
				}
			}
			// read_it is kept, so a section cut off at the end of a chunk continues in the next
			// one.
			buffer_it = 0;
		}

		// A zero-length value that ends the file needs no bytes, so the inner loop never runs
		// again to store it; this adds it.
		if (section_it >= 4) page.map.put(key, new ListVal(read, (byte)value_type, 0, (int)value_size));
	}

	private static int read_unsigned_byte() {
        return read[0] & 0xff;
    }

	/**
	 * Big-endian: bytes 01 02 with length 2 give 258, and eight bytes with the top bit set give a
	 * negative long.
	 */
	private static long read_long(int length) {
        long l = 0;
        for (int i = 0; i < length; i++) {
            l <<= 8;
            l |= read[i] & 0xff;
        }
        return l;
    }

    private static boolean section() {
    	// True once the current section's bytes are all in read; a zero-length section is complete
    	// at once.
    	while (read_it < sections[section_it] && buffer_it < bytes_read) {
    		read[read_it++] = buffer[buffer_it++];
    	}
    	return read_it == sections[section_it];
    }
}
