/*
 * Holds the 64 KiB byte buffer and cursor that ListEncoder and ListDecoder share as static state,
 * plus an empty io_log hook.
 */
package pkg_list;

public class ListCoder {
	private static final int VERSION_MAJOR = 1;
	private static final int VERSION_MINOR = 3;

	protected static final boolean DEBUG_MODE = false;
	private static StringBuilder builder = new StringBuilder();

	protected static final int BUFFER_SIZE = 65536;
	protected static byte[] buffer = new byte[BUFFER_SIZE];
	protected static int buffer_it;

	protected static void io_log() {
	}
}
