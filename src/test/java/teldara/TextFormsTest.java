/*
 * Tests the text forms in teldara. Values written by IxeList.content_str are parsed back by
 * parse_page_content with the same type and bytes, and a parse error names the failing entry or
 * key. IxeMeta.parse picks out named fields. It also checks how Executable shows unknown or
 * hexadecimal numbers and that IxeTime parses its own output.
 */
package teldara;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.junit.Test;

import pkg_list.ListVal;
import pkg_list.ListVals;
import tortadex.Executable;

public class TextFormsTest
{
	@Test public void list_text_form_round_trips_with_escapes () throws Exception
	{
		// One value for each type code used here: 0, 1, 3, 5, 6, 7, 8 and 9. The strings carry a
		// backquote, backslash, quotes, tab and newline to exercise escaping, across three
		// charsets.
		ListVal[] values = {
			new ListVal(new byte[]{0, 10, -1}, 0),
			new ListVal(ListVals.parseBytes_boolean(new boolean[]{true, false}), 1),
			new ListVal(ListVals.parseBytes_int(new int[]{1, -20}), 3),
			new ListVal(ListVals.parseBytes_long(new long[]{Long.MAX_VALUE}), 5),
			new ListVal(ListVals.parseBytes_double(new double[]{0.5}), 6),
			new ListVal(ListVals.parseBytes_str("a`b\\c", StandardCharsets.US_ASCII), 7),
			new ListVal(ListVals.parseBytes_str("say \"hi\"\t\\\n", StandardCharsets.UTF_8), 8),
			new ListVal(ListVals.parseBytes_str("# ✴", StandardCharsets.UTF_16), 9),
		};
		StringBuilder content = new StringBuilder();
		// Each line is a key followed by the value's text form; keys are i - 1, so they run from
		// -1 to 6.
		for ( int i = 0; i < values.length; i++ ) content.append(i - 1).append(IxeList.content_str(values[i].bytes, values[i].type)).append('\n');
		TreeMap<Long, ListVal> map = new TreeMap<>();
		IxeList.parse_page_content(map, content.toString());
		assertEquals(values.length, map.size());
		for ( int i = 0; i < values.length; i++ ) {
			assertEquals(values[i].type, map.get(i - 1l).type);
			// The whole content is the failure message, so a mismatch shows the text that was
			// parsed.
			assertArrayEquals(content.toString(), values[i].bytes, map.get(i - 1l).bytes);
		}
	}
	
	@Test public void list_text_form_errors ()
	{
		// A key that is not a long is reported by entry index (entry 0), and a value that fails to
		// parse is reported by its key (key 3).
		String[][] cases = { {"1-2\"a\"", "Cannot parse key as a long at entry 0"}, {"0\"a\" 3i1 xi", "Cannot parse value as a int at key 3"} };
		for ( String[] c : cases ) {
			try {
				IxeList.parse_page_content(new TreeMap<>(), c[0]);
				fail(c[0]);
			} catch ( Exception e ) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}
	
	@Test public void meta_parse ()
	{
		String[] names = {"name", "version-major", "description"};
		// The unknown field with nested braces is skipped, and the later NAME{B} wins over
		// name{A}, so names match regardless of case. The absent description stays null.
		assertArrayEquals(new String[]{"B", "1", null},
			IxeMeta.parse("extra{x{y}}name{A}version-major{1}NAME{B}", names));
		// Braces nest inside a value, so a{b}c is kept whole rather than ending at the first
		// closing brace.
		assertArrayEquals(new String[]{"a{b}c", null, null}, IxeMeta.parse("name{a{b}c}", names));
	}
	
	@Test public void number_and_time_formats () throws Exception
	{
		Executable e = new Executable(null);
		// Empty, non-numeric and null input each leave the field unknown, and it is shown as
		// "(?)".
		for ( String bad : new String[]{"", "abc", null} ) {
			e.set_version_major(bad);
			e.set_time(bad);
		}
		assertEquals("(?).(?)", e.get_version());
		assertEquals("(?)", e.get_time());
		e.set_version_major("26");
		// 26 is shown as 1A, its hexadecimal form, while the unset minor part still shows "(?)".
		assertEquals("1A.(?)", e.get_version());
		assertEquals("1000", IxeMath.rax(1000, 10, 3));
		
		// One small and one large time must each survive str_major_raw followed by parse.
		for ( long time : new long[]{0x5E840000l, 0x123456789ABl} ) assertEquals(time, IxeTime.parse(IxeTime.str_major_raw(time)));
		try {
			// G is not a digit that parse accepts, so it throws with the message "Invalid digit".
			IxeTime.parse("12G4");
			fail();
		} catch ( Exception x ) {
			assertEquals("Invalid digit", x.getMessage());
		}
	}
}
