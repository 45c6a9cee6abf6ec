/*
 * Checks two things about CoreRun.main. With no arguments it prints metadata that IxeMeta.parse
 * reads back as HardInfo's fields. A bad argument throws IllegalArgumentException without opening
 * a window.
 */
package daldanor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import teldara.IxeMeta;

public class CoreRunTest
{
	@Test public void no_arguments_prints_the_metadata () throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Stdout is captured as UTF-8 so that main's output can be parsed, and the finally puts
		// the real stream back even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try { CoreRun.main(new String[0]); } finally { System.setOut(stdout); }
		String[] meta = IxeMeta.parse(out.toString("UTF-8"), new String[]{"name", "description", "time", "time-modified", "version-major", "version-minor"});
		assertArrayEquals(new String[]{HardInfo.NAME, HardInfo.DESCRIPTION, "" + HardInfo.TIME, "" + HardInfo.TIME_MODIFIED,
			"" + HardInfo.VERSION_MAJOR, "" + HardInfo.VERSION_MINOR}, meta);
	}
	
	@Test public void fullscreen_other_than_0_or_1_is_refused_before_a_window () throws Exception
	{
		// Frame count before the calls: an equal count after each refusal shows that no window was
		// made.
		int frames = java.awt.Frame.getFrames().length;
		// The cases are a fullscreen value other than 0 or 1 and an unknown key; each must be
		// refused.
		for ( String[] args : new String[][]{ {"fullscreen=2"}, {"other=1"} } ) {
			try {
				CoreRun.main(args);
				fail(args[0]);
			} catch ( IllegalArgumentException e ) {
				assertEquals(frames, java.awt.Frame.getFrames().length);
			}
		}
	}
}
