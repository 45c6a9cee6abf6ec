/*
 * Converts between raw byte[] values and typed values in both directions. The get methods read a
 * byte[] through a ByteBuffer as big-endian ints, floats, doubles, longs or shorts, as one boolean
 * per byte or per bit, or as text with some characters escaped. The parseBytes methods go the
 * other way, either from text (hex pairs, 0/1 digits, or numbers split by a regex that defaults to
 * whitespace) or from primitive arrays. Every method is static and keeps no state. A writer and
 * its matching reader agree only because both use the ByteBuffer default big-endian byte order.
 */
package pkg_list;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ListVals {
	/**
	 * Default separator for the one-argument numeric parsers: one or more whitespace characters,
	 * so "1  2\t3" splits into three tokens.
	 */
	private final static String default_split_regex = "\\s+";

	// this class is intended to provide an easy way to retrieve and parse values out of the byte[] values from a ListPage object

	/* get values from a byte[]'s values */
	/**
	 * parses a byte[] into an equivalent int[] value
	 * @param bytes the byte[] value
	 * @return an equivalent int[] value (if the original values were int values, etc)
	 */
	public static int[] getInts(final byte[] bytes) throws BufferUnderflowException {
		// A wrapped buffer starts at position 0 in big-endian order, so each getInt reads the next
		// four bytes most significant first; e.g. {0,0,1,0} gives 256.
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// Integer division drops a partial value: a 10-byte input yields 2 ints and its last 2
		// bytes are ignored, and an empty input yields an empty array.
		final int[] vals = new int[bytes.length / 4];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = buffer.getInt();
		}
		return vals;
	}
	/**
	 * parses a byte[] into an equivalent float[] value
	 * @param bytes the byte[] value
	 * @return an equivalent float[] value (if the original values were float values, etc)
	 */
	public static float[] getFloats(final byte[] bytes) throws BufferUnderflowException {
		// Reads 4 bytes per value as an IEEE 754 single in big-endian order; as in getInts, bytes
		// beyond the last multiple of 4 are ignored.
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		final float[] vals = new float[bytes.length / 4];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = buffer.getFloat();
		}
		return vals;
	}
	/**
	 * parses a byte[] into an equivalent double[] value
	 * @param bytes the byte[] value
	 * @return an equivalent double[] value (if the original values were double values, etc)
	 */
	public static double[] getDoubles(final byte[] bytes) throws BufferUnderflowException {
		// 8 bytes per value, big-endian; a 12-byte input gives one double and its last 4 bytes are
		// ignored.
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		final double[] vals = new double[bytes.length / 8];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = buffer.getDouble();
		}
		return vals;
	}
	/**
	 * parses a byte[] into an equivalent long[] value
	 * @param bytes the byte[] value
	 * @return an equivalent long[] value (if the original values were long values, etc)
	 */
	public static long[] getLongs(final byte[] bytes) throws BufferUnderflowException {
		// 8 bytes per value, most significant first; leftover bytes past the last full group of 8
		// are skipped.
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		final long[] vals = new long[bytes.length / 8];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = buffer.getLong();
		}
		return vals;
	}
	/**
	 * parses a byte[] into an equivalent byte[] value
	 * @param bytes the byte[] value
	 * @return an equivalent byte[] value (if the original values were byte values, etc)
	 */
	public static byte[] getBytes(final byte[] bytes) {
		// Returns the caller's own array, not a copy, so changes made through either reference are
		// seen by both.
		return bytes;
	}
	/**
	 * parses a byte[] into an equivalent short[] value
	 * @param bytes the byte[] value
	 * @return an equivalent short[] value (if the original values were short values, etc)
	 */
	public static short[] getShorts(final byte[] bytes) throws BufferUnderflowException {
		// 2 bytes per value, big-endian, so {0x01,0x02} becomes 258; an odd final byte is ignored.
		final ByteBuffer buffer = ByteBuffer.wrap(bytes);
		final short[] vals = new short[bytes.length / 2];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = buffer.getShort();
		}
		return vals;
	}
	/**
	 * parses a byte[] into an equivalent boolean[] value
	 * @param bytes the byte[] value
	 * @return an equivalent boolean[] value (if the original values were boolean values, etc)
	 */
	public static boolean[] getBooleans(final byte[] bytes) {
		// One boolean per byte: any nonzero byte, negative ones included, is true, so {0,1,-1}
		// gives {false,true,true}.
		final boolean[] booleans = new boolean[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			booleans[i] = bytes[i] != 0;
		}
		return booleans;
	}
	/**
	 * gets the byte[]'s bytes broken into its individual bits
	 * @param bytes the byte[] value
	 * @return the list of ordered boolean[] bit values
	 */
	public static boolean[] getBits(final byte[] bytes) {
		// Eight entries per byte, ordered least significant bit first within each byte.
		final boolean[] booleans = new boolean[bytes.length * 8];
		for (int i = 0; i < bytes.length; i++) {
			final byte current_byte = bytes[i];
			for (int j = 0; j < 8; j++) {
				// Shift binds tighter than &, so this tests bit j alone; e.g. 0x05 gives
				// true,false,true,false,false,false,false,false. Sign extension of a negative byte
				// only sets bits above 7, which no mask here touches.
				booleans[i * 8 + j] = (current_byte & 1 << j) != 0;
			}
		}
		return booleans;
	}
	/**
	 * gets the byte[] in String format
	 * @param bytes the byte[] value
	 * @return the string value(s)
	 */
	public static String getString(final byte[] bytes) {
		// Uses UTF-8, which also turns on the quote escape in the two-argument form.
		return ListVals.getString(bytes, StandardCharsets.UTF_8);
	}
	/**
	 * retrieves the byte[] value as an escaped String value
	 * @param bytes the byte[] value
	 * @param charset the Charset format to use while reading in the String value
	 * @return the String value of the original bytes
	 */
	public static String getString(final byte[] bytes, final Charset charset) {
		// returned values have escapes properly managed (e.g. escaping all backslashes)
		String text = new String(bytes, charset);
		/* escape ambiguous characters */
		String result = "";
		// Builds the result one character at a time. Backslash, tab and newline are always
		// escaped, while the quote, pound and grave escapes apply only when the matching
		// StandardCharsets constant itself is passed, since the tests use ==. Carriage returns,
		// NUL and other control characters pass through unchanged, and getStrings relies on that
		// for its '\0' split.
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '\\': result += "\\\\"; break; // escape backslashes ( \ -> \\ )
			case '\"': result += (charset == StandardCharsets.UTF_8) ? "\\\"" : "\""; break; // escape quotes when using UTF-8 ( " -> \" )
			case '#': result += (charset == StandardCharsets.UTF_16) ? "\\#" : "#"; break; // escape the pounds when using UTF-16 ( # -> \# )
			case '`': result += (charset == StandardCharsets.US_ASCII) ? "\\`" : "`"; break; // escape the grave accent quote when using US-ASCII ( ` -> \` )
			case '\t': result += "\\t"; break; // escape the tab characters ( [tab] to \t )
			case '\n': result += "\\n"; break; // escape the newline feed characters ( [newline] -> \n )
			default: result += c; break;
			}
		}
		// Example under UTF-8: the text say "hi", a tab, then a backslash, comes back as say
		// \"hi\"\t\\, so the result can be longer than the decoded text.
		return result;
	}
	/**
	 * parses a byte[] into a string value and returns the list of split Strings using the '\0' character as the delimiter
	 * @param bytes the byte[] value
	 * @return an equivalent String[] value (if the original values were properly '\0' byte delimited String values)
	 */
	public static String[] getStrings(final byte[] bytes) {
		// An empty input returns no strings instead of the single empty string split would give.
		// The limit -1 keeps trailing empty fields, so the bytes of "a\0b\0" give {"a","b",""},
		// and each field has already been escaped by getString.
		return (bytes.length == 0) ? new String[0] : getString(bytes).split("\0", -1);
	}

	/* convert these values into their respective byte[] values */
	/**
	 * parse the individual '00' to 'FF' hex value pairs into their respective byte values
	 * @param content the hex pair arrays String
	 * @return the byte[] value
	 * @throws NumberFormatException if the count of hex digits is odd
	 */
	public static byte[] parseBytes_byte(final String content) throws NumberFormatException {
		// First pass counts hex digits in either case and skips everything else, so "0a FF" counts
		// 4; a "0x" prefix still contributes its 0, which makes "0x1F" count 3 and fail.
		int count = 0;
		for (int i = 0; i < content.length(); i++) {
			if (Character.digit(content.charAt(i), 16) != -1) { // if the current character is the hexchar character
				count++;
			}
		}
		// An odd count is rejected before any bytes are built, e.g. "ABC".
		if (count % 2 == 1) {
			throw new NumberFormatException("Odd hex count");
		}
		final byte[] bytes = new byte[count / 2];
		count = 0;
		// read in the hex values
		/* 0x0 to 0xF:  (1 nibble)
		 *    -> 0x00 to 0xFF: (1B)
		 *    -> 0x0000 to 0xFFFF: (2B)
		 *    -> 0x00000000 to 0xFFFFFFFF: (4B)
		 *    -> 0x0000000000000000 to 0xFFFFFFFFFFFFFFFF: (8B)
		 *       -> 0x00000000000000000000000000000000 to 0xFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF: (16B)
		 */
		char high = ' ';
		// first is true while a high nibble waits for its partner. Pairing goes by position among
		// hex digits only, so a separator may even fall inside a pair: "A B" gives the one byte
		// 0xAB.
		boolean first = false;
		for (int i = 0; i < content.length(); i++) {
			final char c = content.charAt(i);
			if (Character.digit(c, 16) != -1) { // if the current character is the hexchar character
				if (first) {
					// High digit shifted up four bits plus the low digit: 'f','f' gives
					// 15*16+15=255, which the cast stores as -1.
					bytes[count++] = (byte) ((Character.digit(high, 16) << 4) + Character.digit(c, 16));
				} else {
					high = c;
				}
				first = !first; // switch between first and second
			}
		}
		return bytes;
	}
	/**
	 * parses the individual '1' and '0' boolean values to their respective byte values
	 * @param content the list of 1 and 0 values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_boolean(final String content) throws NumberFormatException {
		// Counts only the '0' and '1' characters, ignoring all others, so the result is sized
		// exactly.
		int count = 0;
		for (int i = 0; i < content.length(); i++) {
			final char c = content.charAt(i);
			if (c == '0' || c == '1') { // if the current character is the binchar character
				count++;
			}
		}
		final byte[] bytes = new byte[count];
		count = 0;
		// read in the binary values
		for (int i = 0; i < content.length(); i++) {
			final char c = content.charAt(i);
			if (c == '0' || c == '1') { // if the current character is the binchar character
				// Each digit becomes a whole byte of 0 or 1, not a packed bit, so "1 0 1" gives
				// {1,0,1}, the form getBooleans reads back; getBits does not invert this.
				bytes[count++] = (byte) (c - '0');
			}
		}
		return bytes;
	}
	/**
	 * parse a String value using the default regex value
	 * @param content the original String values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_int(final String content) throws NumberFormatException {
		// Splits on default_split_regex; the two-argument form shows how empty or padded input
		// behaves.
		return ListVals.parseBytes_int(content, default_split_regex);
	}
	/**
	 * parse a String value using the default regex value
	 * @param content the original String values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_long(final String content) throws NumberFormatException {
		return ListVals.parseBytes_long(content, default_split_regex);
	}
	/**
	 * parse a String value using the default regex value
	 * @param content the original String values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_short(final String content) throws NumberFormatException {
		return ListVals.parseBytes_short(content, default_split_regex);
	}
	/**
	 * parse a String value using the default regex value
	 * @param content the original String values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_float(final String content) throws NumberFormatException {
		return ListVals.parseBytes_float(content, default_split_regex);
	}
	/**
	 * parse a String value using the default regex value
	 * @param content the original String values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_double(final String content) throws NumberFormatException {
		return ListVals.parseBytes_double(content, default_split_regex);
	}
	/**
	 * parse and split the int value using the provided regex, and then parse and build a byte[]
	 * @param content the int list to convert to a byte[] value
	 * @param splitRegex the regex used to split the values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_int(final String content, final String splitRegex) throws NumberFormatException {
		// String.split drops trailing empty tokens but keeps a leading one, so " 1 2" yields
		// {"","1","2"} and the empty token makes parseInt throw NumberFormatException. An empty
		// content also splits to one empty token and throws, while "1 2 " is accepted.
		final String[] split = content.split(splitRegex);
		// Capacity is exactly 4 bytes per token, so array() returns the whole backing array filled
		// big-endian; "1 256" gives 00 00 00 01 00 00 01 00.
		final ByteBuffer buffer = ByteBuffer.allocate((Integer.SIZE / Byte.SIZE) * split.length);
		for (int i = 0; i < split.length; i++) {
			buffer.putInt(Integer.parseInt(split[i]));
		}
		return buffer.array();
	}
	/**
	 * parse and split the long value using the provided regex, and then parse and build a byte[]
	 * @param content the long list to convert to a byte[] value
	 * @param splitRegex the regex used to split the values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_long(final String content, final String splitRegex) throws NumberFormatException {
		final String[] split = content.split(splitRegex);
		// 8 bytes per token; parseLong throws NumberFormatException for values outside the long
		// range.
		final ByteBuffer buffer = ByteBuffer.allocate((Long.SIZE / Byte.SIZE) * split.length);
		for (int i = 0; i < split.length; i++) {
			buffer.putLong(Long.parseLong(split[i]));
		}
		return buffer.array();
	}
	/**
	 * parse and split the short value using the provided regex, and then parse and build a byte[]
	 * @param content the short list to convert to a byte[] value
	 * @param splitRegex the regex used to split the values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_short(final String content, final String splitRegex) throws NumberFormatException {
		final String[] split = content.split(splitRegex);
		// 2 bytes per token; parseShort throws NumberFormatException for values outside -32768 to
		// 32767, e.g. "40000".
		final ByteBuffer buffer = ByteBuffer.allocate((Short.SIZE / Byte.SIZE) * split.length);
		for (int i = 0; i < split.length; i++) {
			buffer.putShort(Short.parseShort(split[i]));
		}
		return buffer.array();
	}
	/**
	 * parse and split the float value using the provided regex, and then parse and build a byte[]
	 * @param content the float list to convert to a byte[] value
	 * @param splitRegex the regex used to split the values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_float(final String content, final String splitRegex) throws NumberFormatException {
		final String[] split = content.split(splitRegex);
		// 4 bytes per token; parseFloat rounds each value to the nearest float, so "0.1" is not
		// stored exactly.
		final ByteBuffer buffer = ByteBuffer.allocate((Float.SIZE / Byte.SIZE) * split.length);
		for (int i = 0; i < split.length; i++) {
			buffer.putFloat(Float.parseFloat(split[i]));
		}
		return buffer.array();
	}
	/**
	 * parse and split the double value using the provided regex, and then parse and build a byte[]
	 * @param content the double list to convert to a byte[] value
	 * @param splitRegex the regex used to split the values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_double(final String content, final String splitRegex) throws NumberFormatException {
		final String[] split = content.split(splitRegex);
		// 8 bytes per token in big-endian IEEE 754 layout, the layout getDoubles reads.
		final ByteBuffer buffer = ByteBuffer.allocate((Double.SIZE / Byte.SIZE) * split.length);
		for (int i = 0; i < split.length; i++) {
			buffer.putDouble(Double.parseDouble(split[i]));
		}
		return buffer.array();
	}

	/* parse any of the provided values into their respective byte[] value */
	/**
	 * parse the written in Boolean value(s) into a properly formatted byte[] value
	 * @param content the written in Boolean[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_boolean(final boolean[] content) {
		// true becomes 1 and false becomes 0, one byte each, the layout getBooleans reads back.
		final byte[] bytes = new byte[content.length];
		for (int i = 0; i < content.length; i++) {
			bytes[i] = (byte) (content[i] ? 1 : 0);
		}
		return bytes;
	}
	/**
	 * parse the written in Integer value(s) into a properly formatted byte[] value
	 * @param content the written in Integer[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_int(final int[] content) {
		// Exactly 4 bytes per element, big-endian, so getInts on the result returns the same
		// values; an empty array gives an empty byte[].
		final ByteBuffer buffer = ByteBuffer.allocate((Integer.SIZE / Byte.SIZE) * content.length);
		for (int i = 0; i < content.length; i++) {
			buffer.putInt(content[i]);
		}
		return buffer.array();
	}
	/**
	 * parse the written in Long value(s) into a properly formatted byte[] value
	 * @param content the written in Long[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_long(final long[] content) {
		// Same layout as parseBytes_int with 8 bytes per element; getLongs reverses it.
		final ByteBuffer buffer = ByteBuffer.allocate((Long.SIZE / Byte.SIZE) * content.length);
		for (int i = 0; i < content.length; i++) {
			buffer.putLong(content[i]);
		}
		return buffer.array();
	}
	/**
	 * parse the written in Short value(s) into a properly formatted byte[] value
	 * @param content the written in Short[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_short(final short[] content) {
		// 2 bytes per element; getShorts reverses it.
		final ByteBuffer buffer = ByteBuffer.allocate((Short.SIZE / Byte.SIZE) * content.length);
		for (int i = 0; i < content.length; i++) {
			buffer.putShort(content[i]);
		}
		return buffer.array();
	}
	/**
	 * parse the written in Float value(s) into a properly formatted byte[] value
	 * @param content the written in Float[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_float(final float[] content) {
		final ByteBuffer buffer = ByteBuffer.allocate((Float.SIZE / Byte.SIZE) * content.length);
		for (int i = 0; i < content.length; i++) {
			buffer.putFloat(content[i]);
		}
		return buffer.array();
	}
	/**
	 * parse the written in Double value(s) into a properly formatted byte[] value
	 * @param content the written in Double[] values
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_double(final double[] content) {
		final ByteBuffer buffer = ByteBuffer.allocate((Double.SIZE / Byte.SIZE) * content.length);
		for (int i = 0; i < content.length; i++) {
			buffer.putDouble(content[i]);
		}
		return buffer.array();
	}
	/**
	 * parse the written in String value into a properly formatted byte[] value
	 * @param content the written in String value
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_str(final String content) {
		// Encodes without any escaping, so getString does not undo it: a backslash encoded here
		// reads back through getString as two backslashes.
		return content.getBytes(StandardCharsets.UTF_8);
	}
	/**
	 * parse the written in String value into a properly formatted byte[] value
	 * @param content the written in String value
	 * @param charset the Charset used while writing the String value
	 * @return the byte[] value
	 */
	public static byte[] parseBytes_str(final String content, final Charset charset) {
		// Characters the charset cannot represent are replaced by that charset's replacement
		// bytes, as String.getBytes does.
		return content.getBytes(charset);
	}
}
