/*
 * A page is a type number and a key-sorted map from long keys to ListVal byte values. The typed
 * put overloads pack arrays into big-endian bytes with ByteBuffer and tag them with a VALTYPE
 * ordinal. The get methods hand the stored bytes to ListVals, and the parse methods split the
 * stored string and parse each piece. raw_size gives the byte count the encoder writes as the
 * page's size header.
 */
package pkg_list;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

public class ListPage {
    public long type;
    public final TreeMap<Long, ListVal> map;

    public ListPage() {
    	type = 0;
    	map = new TreeMap<>();
	}

    public ListPage(long type) {
    	this.type = type;
    	map = new TreeMap<>();
	}

    public ListPage(long type, TreeMap<Long, ListVal> map) {
    	this.type = type;
        // Keeps the given map itself, so later changes through either reference are shared.
        this.map = map;
    }

    public void put(long key, ListVal value) {
        map.put(key, value);
    }

    public void put(long key, int... value) {
        ByteBuffer b = ByteBuffer.allocate(Integer.BYTES * value.length);
        for (int i = 0; i < value.length; i++) b.putInt(value[i]);
        // For example, put(k, 1, 2) stores 00 00 00 01 00 00 00 02 with type INT.
        map.put(key, new ListVal(b.array(), ListVal.VALTYPE.INT.ordinal()));
    }

    public void put(long key, boolean... value) {
        byte[] a = new byte[value.length];
        // One byte per flag: 1 for true and 0 for false.
        for (int i = 0; i < value.length; i++) a[i] = (byte)(value[i] ? 1 : 0);
        map.put(key, new ListVal(a,  ListVal.VALTYPE.BOOL.ordinal()));
    }

    public void put(long key, byte... value) {
        // ListVal copies the array, so later changes to value do not reach the page.
        map.put(key, new ListVal(value, ListVal.VALTYPE.BYTE.ordinal()));
    }

    public void put(long key, short... value) {
        ByteBuffer b = ByteBuffer.allocate(Short.BYTES * value.length);
        for (int i = 0; i < value.length; i++) b.putShort(value[i]);
        map.put(key, new ListVal(b.array(), ListVal.VALTYPE.SHORT.ordinal()));
    }

    public void put(long key, long... value) {
        ByteBuffer b = ByteBuffer.allocate(Long.BYTES * value.length);
        for (int i = 0; i < value.length; i++) b.putLong(value[i]);
        map.put(key, new ListVal(b.array(), ListVal.VALTYPE.LONG.ordinal()));
    }

    public void put(long key, float... value) {
        ByteBuffer b = ByteBuffer.allocate(Float.BYTES * value.length);
        for (int i = 0; i < value.length; i++) b.putFloat(value[i]);
        map.put(key, new ListVal(b.array(), ListVal.VALTYPE.FLOAT.ordinal()));
    }

    public void put(long key, double... value) {
        ByteBuffer b = ByteBuffer.allocate(Double.BYTES * value.length);
        for (int i = 0; i < value.length; i++) b.putDouble(value[i]);
        map.put(key, new ListVal(b.array(), ListVal.VALTYPE.DOUBLE.ordinal()));
    }

    /**
     * A single string argument resolves to this overload, so it is stored without the NUL
     * terminator that the varargs form adds.
     */
    public void put(long key, String value) {
    	put(key, value, ListVal.VALTYPE.UTF8.ordinal(), StandardCharsets.UTF_8);
    }

    public void put(long key, String... value) {
    	StringBuilder builder = new StringBuilder();
    	// Each element is followed by NUL and a null element becomes empty, so ("a", null, "bc")
    	// stores a, NUL, NUL, bc, NUL.
    	for (int i = 0; i < value.length; i++) {
    		if (value[i] != null) {
    			builder.append(value[i]);
    		}
    		builder.append('\0');
    	}

    	put(key, builder.toString(), ListVal.VALTYPE.UTF8.ordinal(), StandardCharsets.UTF_8);
    }

    public void put(long key, String value, int type, Charset charset) {
    	// The type code is taken as given and not checked against the charset.
    	map.put(key, new ListVal(value.getBytes(charset), type));
    }

    public long raw_size() {
        // The 16 covers the 8-byte size and 8-byte type fields. Each entry adds 8 key bytes, its
        // value bytes, 1 meta byte and a size field of floor(log256(length)) + 1 bytes, or 1 byte
        // when empty. One 300-byte value gives 16 + 8 + 300 + 1 + 2 = 327.
        long size = 16;
        for (ListVal value : map.values())
        	size += 8 + value.bytes.length + 1 + (int)(value.bytes.length == 0 ? 1 :
				Math.log(value.bytes.length) / Math.log(256) + 1);
        return size;
    }

    private int value_encode_size(int length) {
    	return length == 0 ? 1 : length + 1 + (int)
    			(Math.log(length) / Math.log(2) + 1);
    }

    public int encode_size() {
    	// Number of bits needed to hold raw_size: 327 gives floor(log2(327)) + 1 = 9.
    	return (int)(Math.log(raw_size()) / Math.log(2) + 1);
    }

	@Override
    public String toString() {
		return type + map.toString();
	}

	public int[] getInts(long key) throws BufferUnderflowException {
		// An absent key makes map.get return null, so the .bytes access throws
		// NullPointerException; the same holds for each getter below.
		return ListVals.getInts(map.get(key).bytes);
	}

	public float[] getFloats(long key) throws BufferUnderflowException {
		return ListVals.getFloats(map.get(key).bytes);
	}

	public double[] getDoubles(long key) throws BufferUnderflowException {
		return ListVals.getDoubles(map.get(key).bytes);
	}

	public long[] getLongs(long key) throws BufferUnderflowException {
		return ListVals.getLongs(map.get(key).bytes);
	}

	public byte[] getBytes(long key) {
		return ListVals.getBytes(map.get(key).bytes);
	}

	public short[] getShorts(long key) throws BufferUnderflowException {
		return ListVals.getShorts(map.get(key).bytes);
	}

	public boolean[] getBooleans(long key) {
		return ListVals.getBooleans(map.get(key).bytes);
	}

	public boolean[] getBits(long key) throws BufferUnderflowException {
		return ListVals.getBits(map.get(key).bytes);
	}

	public String getString(long key) {
		return ListVals.getString(map.get(key).bytes);
	}

	public String getString(long key, Charset charset) {
		return ListVals.getString(map.get(key).bytes, charset);
	}

	public int[] parseInts(long key) throws NumberFormatException {
		// The default separator is one space, so "1 2 3" gives three values and a double space
		// yields an empty piece.
		return parseInts(key, " ");
	}

	public float[] parseFloats(long key) throws NumberFormatException {
		return parseFloats(key, " ");
	}

	public double[] parseDoubles(long key) throws NumberFormatException {
		return parseDoubles(key, " ");
	}

	public long[] parseLongs(long key) throws NumberFormatException {
		return parseLongs(key, " ");
	}

	public byte[] parseBytes(long key) throws NumberFormatException {
		return parseBytes(key, " ");
	}

	public short[] parseShorts(long key) throws NumberFormatException {
		return parseShorts(key, " ");
	}

	public boolean[] parseBooleans(long key) throws NumberFormatException {
		return parseBooleans(key, " ");
	}

	public int[] parseInts(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		int[] ints = new int[s.length];
		// An empty piece, including the one an empty string splits into, makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i < s.length; i++) ints[i] = Integer.parseInt(s[i]);
		return ints;
	}

	public float[] parseFloats(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		float[] floats = new float[s.length];
		for (int i = 0; i < s.length; i++) floats[i] = Float.parseFloat(s[i]);
		return floats;
	}

	public double[] parseDoubles(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		double[] doubles = new double[s.length];
		for (int i = 0; i < s.length; i++) doubles[i] = Double.parseDouble(s[i]);
		return doubles;
	}

	public long[] parseLongs(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		long[] longs = new long[s.length];
		for (int i = 0; i < s.length; i++) longs[i] = Long.parseLong(s[i]);
		return longs;
	}

	public byte[] parseBytes(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		byte[] bytes = new byte[s.length];
		// Byte.parseByte accepts only -128 to 127, so "200" throws.
		for (int i = 0; i < s.length; i++) bytes[i] = Byte.parseByte(s[i]);
		return bytes;
	}

	public short[] parseShorts(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		short[] shorts = new short[s.length];
		for (int i = 0; i < s.length; i++) shorts[i] = Short.parseShort(s[i]);
		return shorts;
	}

	public boolean[] parseBooleans(long key, String splitRegex) throws NumberFormatException {
		String[] s = getString(key).split(splitRegex);
		boolean[] booleans = new boolean[s.length];
		// Boolean.parseBoolean never throws: only "true", in any case, gives true, and every other
		// piece gives false.
		for (int i = 0; i < s.length; i++) booleans[i] = Boolean.parseBoolean(s[i]);
		return booleans;
	}

	public boolean[] parseBits(long key) throws NumberFormatException {
		String s = getString(key);
		boolean[] booleans = new boolean[s.length()];
		char c;
		for (int i = 0; i < s.length(); i++) {
			// Each character must be 0 or 1, so "101" gives true, false, true and any other
			// character throws; an empty string gives an empty array.
			if ((c = s.charAt(i)) == '0' || c == '1') {
				booleans[i] = c == '1';
			}
			else {
				throw new NumberFormatException();
			}
		}
		return booleans;
	}

	public String[] getWords(long key) {
		return getWords(key, " ");
	}

	public String[] getWords(long key, String splitRegex) {
		return getWords(key, splitRegex, StandardCharsets.UTF_8);
	}

	public String[] getWords(long key, String splitRegex, Charset charset) {
		// The separator is a regex, so a literal "." must be escaped.
		return getString(key, charset).split(splitRegex);
	}
}
