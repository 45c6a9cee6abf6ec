/*
 * A value is a byte array with a one-byte type code, which the VALTYPE constructors set to the
 * enum ordinal and the others take as given.
 */
package pkg_list;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import teldara.IxeList;

public class ListVal {

	/**
	 * Ordinals are the stored type codes, so reordering or inserting constants changes how
	 * existing files read.
	 */
	public enum VALTYPE {
		BYTE,
	    BOOL,
	    SHORT,
		INT,
	    FLOAT,
	    LONG,
	    DOUBLE,
	    ASCII,
	    UTF8,
	    UTF16
	}

	public byte[] bytes;
	public byte type;
	
	public ListVal(byte[] bytes) {
		this(bytes, (byte)0, 0, bytes.length);
	}

	public ListVal(byte[] bytes, int type) {
		this(bytes, (byte)type, 0, bytes.length);
	}

	public ListVal(VALTYPE type, byte[] bytes) {
		this(bytes, (byte)type.ordinal(), 0, bytes.length);
	}

	public ListVal(byte[] bytes, byte type, int offset, int length) {
		this.type = type;
		// The copy is clamped to the bytes after offset, so array 5, offset 2, length 10 copies 3;
		// a negative offset, or one greater than the array length, leaves bytes null.
		length = Math.min(length, bytes.length - offset);
		if (length < 0 || offset < 0) return;
		this.bytes = new byte[length];
		for (int i = 0; i < length; i++) this.bytes[i] = bytes[i + offset];
	}
	
	public String str() {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public String str(Charset charset) {
		return new String(bytes, charset);
	}

	@Override
    public String toString(){
		return IxeList.hex_str(bytes);
	}
}
