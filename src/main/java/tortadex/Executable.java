/*
 * Holds one launchable file, its display metadata and the thread it runs in. Each setter takes raw
 * text and ignores null or empty input. Numeric fields also ignore any value that fails to parse
 * or format, so a field keeps its "(?)" placeholder or its last good value.
 */
package tortadex;

import java.io.File;

import teldara.IxeMath;
import teldara.IxeTime;

import jallenor.ExecThread;

public class Executable
{
	private File file;
	private String
		name = "(?)",
		description = "(?)",
		version_major = "(?)",
		version_minor = "(?)",
		time = "(?)",
		time_modified = "(?)";
	/**
	 * Stays null until set_thread is called; this class never starts or stops the thread.
	 */
	private ExecThread thread = null;
	
	public Executable ( File file ) { this.file = file; }
	
	public ExecThread get_thread () { return thread; }
	public void set_thread ( ExecThread thread ) { this.thread = thread; }
	
	public File get_file () { return file; }
	public String get_name () { return name; }
	public String get_description () { return description; }
	/**
	 * With neither part set this yields "(?).(?)".
	 */
	public String get_version () { return version_major + "." + version_minor; }
	public String get_time () { return time; }
	public String get_time_modified () { return time_modified; }
	
	public void set_name ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else name = value;
	}
	public void set_description ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else description = value;
	}
	public void set_version_major ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else try {
			// The catch covers both a NumberFormatException from parseLong and anything
			// IxeMath.rax throws.
			version_major = IxeMath.rax(Long.parseLong(value));
		} catch ( Exception e ) {
			
		}
	}
	public void set_version_minor ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else try {
			version_minor = IxeMath.rax(Long.parseLong(value));
		} catch ( Exception e ) {
			
		}
	}
	public void set_time ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else try {
			// The text must be a whole number for parseLong; for example, "12.5" throws and the
			// old time is kept.
			time = IxeTime.str_major(Long.parseLong(value));
		} catch ( Exception e ) {
			
		}
	}
	public void set_time_modified ( String value ) {
		if ( value == null || value.isEmpty() ) {
			
		} else try {
			time_modified = IxeTime.str_major(Long.parseLong(value));
		} catch ( Exception e ) {
			
		}
	}
	
	public String get_meta_str ()
	{
		// Leaves out the description; lines are joined with newlines, with no trailing newline.
		return
			"Name: " + name + "\n" +
			"Version: " + get_version() + "\n" +
			"Time created: " + time + "\n" +
			"Time updated: " + time_modified;
	}
}
