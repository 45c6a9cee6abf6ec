/*
 * Round-trips a Lists of three pages through ListEncoder and ListDecoder, comparing page types,
 * key sets and each value's bytes and type. It also checks that a file whose leading bytes give a
 * negative page size is refused with IOException.
 */
package pkg_list;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ListFileTest
{
	@Test public void pages_and_typed_values_round_trip () throws Exception
	{
		// past 64 KiB, and sized so that the key after it straddles the encoder's second buffer
		byte[] big = new byte[2 * 65536 - 32];
		// The cast wraps, so the bytes cycle through every byte value and any shifted offset shows
		// up as a mismatch.
		for ( int i = 0; i < big.length; i++ ) big[i] = (byte)i;
		Lists lists = new Lists();
		// The middle page stays empty, so a page with no entries must also survive the round trip
		// in its position.
		ListPage first = new ListPage(3l), empty = new ListPage(7l), last = new ListPage(0l);
		// Values cover a string, ints, longs with Long.MIN_VALUE, an empty byte array and
		// booleans, each stored with its own type.
		first.put(-1l, "text ✴");
		first.put(2l, 1, -2, 300);
		first.put(5l, Long.MIN_VALUE, 42l);
		first.put(9l, new byte[0]);
		last.put(0l, big);
		last.put(1l, true, false);
		lists.add_page(first);
		lists.add_page(empty);
		lists.add_page(last);
		File file = File.createTempFile("pages", ".list");
		ListEncoder.open(file, false, lists);
		
		Lists read = ListDecoder.open(file);
		assertEquals(3, read.page_count());
		for ( int p = 0; p < 3; p++ ) {
			ListPage a = lists.get_page_at(p), b = read.get_page_at(p);
			assertEquals(a.type, b.type);
			assertEquals(a.map.keySet(), b.map.keySet());
			for ( long key : a.map.keySet() ) {
				assertArrayEquals(a.map.get(key).bytes, b.map.get(key).bytes);
				assertEquals(a.map.get(key).type, b.map.get(key).type);
			}
		}
		// Besides equal bytes, the string must decode back to the same text, including its
		// non-ASCII character.
		assertEquals("text ✴", read.get_page(3l).map.get(-1l).str());
	}
	
	@Test(expected = IOException.class) public void negative_page_size_is_refused () throws Exception
	{
		File file = File.createTempFile("negative", ".list");
		byte[] bytes = new byte[16];
		// The first eight bytes are all 0xff, which the decoder must read as a negative page size
		// and reject.
		Arrays.fill(bytes, 0, 8, (byte)0xff);
		Files.write(file.toPath(), bytes);
		ListDecoder.open(file);
	}
}
