/*
 * Writes each page of a Lists to a file in the layout ListDecoder reads: raw size, type, then each
 * entry in the map's key order as key, meta byte, size field and value bytes. Every byte passes
 * through the shared buffer, which buffer() flushes when full and at the end of each page.
 */
package pkg_list;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ListEncoder extends ListCoder {
	private static OutputStream out = null;

	public static void open(File file, boolean append, Lists ll) throws IOException {
		out = new FileOutputStream(file, append);

		write(ll);
		close();
	}

	private static void close() throws IOException {
		out.close();
	}

	private static void write(Lists ll) throws IOException {
		for (ListPage page : ll.get_all_pages()) {
			write(page);
		}
	}

	private static void write(ListPage page) throws IOException {
	    buffer_it = 0;

    	// Page size in bytes.
		write_long(page.raw_size());
		write_long(page.type);

	    for (long key : page.map.keySet()) {
	    	write_long(key);
	    	write_listval(page.map.get(key));
	    }

	    if (buffer_it != 0) buffer();
	}

	private static void write_byte(byte write) throws IOException {
	    if (buffer_it == BUFFER_SIZE) buffer();
	    buffer[buffer_it++] = write;
	}

	private static void write_long(long write) throws IOException {
		write_long(write, 8);
	}

	private static void write_long(long write, int encode) throws IOException {
		final int x = BUFFER_SIZE - buffer_it;

		if (x >= encode) {
			for (int i = encode - 1; i >= 0; i--) {
				buffer[buffer_it + i] = (byte)(write & 0xff);
				write >>= 8;
			}
			buffer_it += encode;
		}
		else {
			// High bytes fill the rest of the buffer, low bytes start the next one.
		    long partial_write = write;
			// With 3 bytes free and encode 8, this drops the low 5 bytes so the top 3 fill the
			// buffer's last slots; after the flush the low 5 go to indexes 0 to 4.
			for (int i = encode - 1; i >= x; i--) {
		        partial_write >>= 8;
		    }
		    for (int i = x - 1; i >= 0; i--) {
				buffer[buffer_it + i] = (byte)(partial_write & 0xff);
				partial_write >>= 8;
		    }

		    buffer_it += x;
		    buffer();

			for (int i = encode - 1; i >= x; i--) {
				buffer[buffer_it + i - x] = (byte)(write & 0xff);
				write >>= 8;
		    }
			buffer_it += encode - x;
		}
	}

	private static void write_listval(ListVal val) throws IOException {
	    byte[] bytes = val.bytes;

	    // The size field length minus one is floor(log256(length)), so 300 bytes gives 1, a 2-byte
	    // field, and an empty value gives a 1-byte field.
	    int encode_size = bytes.length == 0 ? 0
	    		: (int)(Math.log(bytes.length) / Math.log(256));

	    // Eight would need a 9-byte field, which the three low meta bits cannot express.
	    if (encode_size >= 8) throw new IOException("Error: Value too big");

	    write_byte((byte)(encode_size + val.type * 8));
	    write_long(bytes.length, encode_size + 1);

	    for (int i = 0; i != bytes.length; i++) {
	    	if (buffer_it == BUFFER_SIZE) {
	    		buffer();
	    		buffer_it = 0;
	    	}
	        buffer[buffer_it++] = bytes[i];
	    }
	}

	private static void buffer() throws IOException {
		io_log();
		out.write(buffer, 0, buffer_it);
		buffer_it = 0;
	}
}
