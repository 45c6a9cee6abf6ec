/*
 * Drives the launcher Window through the Ui helpers. It covers loading from auto.list, adding,
 * selecting, moving and removing candidate jars, running and stopping them as child processes, the
 * File menu, fullscreen, and stopping and autosaving. Each test keeps its window in w, and the
 * @After resets the shared fullscreen flag and closes w so runs end before the next test. Process
 * checks read /proc, so those tests need a Linux process table.
 */
package tortadex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import daldanor.HardInfo;
import daldanor.Screen;

import jallenor.ExecThread;

import teldara.IxeMath;
import teldara.IxeTime;

public class WindowTest
{
	/**
	 * A limit above Ui.wait_for's 30-second deadline, so a test can make several waits.
	 */
	@Rule public Timeout timeout = Timeout.seconds(90);
	
	/**
	 * Set by each test and closed in close().
	 */
	private Window w;
	
	@After public void close () throws Exception
	{
		// HardInfo.FULLSCREEN is static and would carry into later windows if it were left set.
		HardInfo.FULLSCREEN = false;
		// Ui.close disposes leftover dialogs, waits until w.stop reports that runs have ended,
		// then disposes w; if no window was opened it only clears dialogs.
		Ui.close(w);
	}
	
	private int selected ()
	{
		// indexOf gives -1 when nothing is selected.
		return w.candidates.indexOf(w.candidate);
	}
	
	@Test public void autoload_lists_and_identifies_each_jar () throws Exception
	{
		// The launcher jar prints its metadata; the empty jar prints nothing, so its fields stay
		// "(?)".
		w = Ui.open(Ui.launcher_jar(), Ui.empty_jar());
		assertEquals(2, w.candidates.size());
		Executable launcher = w.candidates.get(0);
		assertEquals(HardInfo.NAME, launcher.get_name());
		assertEquals(HardInfo.DESCRIPTION, launcher.get_description());
		// The version is rax of the major and minor numbers joined by a dot, and both times go
		// through str_major.
		assertEquals(IxeMath.rax(HardInfo.VERSION_MAJOR) + "." + IxeMath.rax(HardInfo.VERSION_MINOR), launcher.get_version());
		assertEquals(IxeTime.str_major(HardInfo.TIME), launcher.get_time());
		assertEquals(IxeTime.str_major(HardInfo.TIME_MODIFIED), launcher.get_time_modified());
		assertEquals("(?)", w.candidates.get(1).get_name());
		// After loading, the first candidate is selected and its fields fill the labels.
		assertSame(launcher, w.candidate);
		assertEquals(HardInfo.NAME, w.lbl_name.getText());
		assertEquals(HardInfo.DESCRIPTION, w.lbl_description.getText());
	}
	
	@Test public void add_executable_identifies_and_selects_it () throws Exception
	{
		w = Ui.open();
		assertNull(w.candidate);
		// click_later is used because the chooser is modal: an invokeAndWait click would block
		// until it closed, and approve could never fill it in.
		Ui.click_later(w, "Executables", "Add executable...");
		Ui.approve(Frame.fc_exec, Ui.launcher_jar());
		assertEquals(HardInfo.NAME, w.lbl_name.getText());
		assertTrue(w.launcher_panel.isVisible());
		
		Ui.click_later(w, "Executables", "Add executable...");
		Ui.approve(Frame.fc_exec, Ui.empty_jar());
		assertEquals(2, w.candidates.size());
		// A new jar is appended at the end and becomes the selection.
		assertEquals(1, selected());
		assertEquals("(?)", w.lbl_name.getText());
		
		// the same file again is only selected
		Ui.click_later(w, "Executables", "Add executable...");
		Ui.approve(Frame.fc_exec, Ui.launcher_jar());
		assertEquals(2, w.candidates.size());
		// Adding the launcher again keeps the count at 2 and moves the selection back to index 0.
		assertEquals(0, selected());
	}
	
	@Test public void select_first_previous_next_last_held_at_both_ends () throws Exception
	{
		w = Ui.open(Ui.empty_jar(), Ui.empty_jar(), Ui.empty_jar());
		// Previous on the first entry and Next on the last leave the selection where it is.
		String[] items = { "Previous executable", "Next executable", "Next executable", "Next executable",
			"First executable", "Last executable", "Previous executable" };
		// Starting at 0: Previous stays 0, Next gives 1 and then 2, Next again stays 2, First
		// gives 0, Last gives 2, Previous gives 1.
		int[] expected = { 0, 1, 2, 2, 0, 2, 1 };
		for ( int i = 0; i < items.length; i++ ) {
			Ui.click(w, "Executables", items[i]);
			assertEquals(items[i], expected[i], selected());
		}
	}
	
	@Test public void move_keeps_the_moved_entry_selected () throws Exception
	{
		w = Ui.open(Ui.empty_jar(), Ui.empty_jar(), Ui.empty_jar());
		Executable a = w.candidates.get(0), b = w.candidates.get(1), c = w.candidates.get(2);
		String[] items = { "Move down", "Move last", "Move down", "Move up", "Move first", "Move up" };
		// The moves act on a, which stays selected: down swaps it with b, last sends it to the
		// end, down at the end changes nothing, up swaps it back, first brings it to the front,
		// and up at the front changes nothing.
		Executable[][] expected = { {b, a, c}, {b, c, a}, {b, c, a}, {b, a, c}, {a, b, c}, {a, b, c} };
		for ( int i = 0; i < items.length; i++ ) {
			Ui.click(w, "Executables", items[i]);
			assertEquals(items[i], Arrays.asList(expected[i]), w.candidates);
			assertSame(items[i], a, w.candidate);
		}
	}
	
	@Test public void remove_executable () throws Exception
	{
		w = Ui.open(Ui.launcher_jar(), Ui.empty_jar());
		Executable empty = w.candidates.get(1);
		Ui.click(w, "Executables", "Remove executable");
		assertEquals(Arrays.asList(empty), w.candidates);
		// Removing clears the selection instead of picking the neighbour, and the launcher panel
		// hides.
		assertNull(w.candidate);
		assertFalse(w.launcher_panel.isVisible());
	}
	
	/** The command lines of this machine's processes that run jar with fullscreen=N. */
	private static boolean running ( File jar, int fullscreen ) throws Exception
	{
		// /proc/<pid>/cmdline holds a process's arguments, each ending in a NUL byte, so the tail
		// must be exactly -jar, the path and the fullscreen argument.
		String args = "-jar\0" + jar.getAbsolutePath() + "\0fullscreen=" + fullscreen + "\0";
		try ( Stream<java.nio.file.Path> procs = Files.list(Paths.get("/proc")) ) {
			return procs.anyMatch(p -> {
				// Entries that are not processes, or processes that ended meanwhile, throw and
				// count as no match.
				try { return new String(Files.readAllBytes(p.resolve("cmdline")), "UTF-8").endsWith(args); }
				catch ( Exception e ) { return false; }
			});
		}
	}
	
	@Test public void run_then_stop () throws Exception
	{
		File jar = Ui.launcher_jar();
		w = Ui.open(jar);
		// The toggle rewrites the fullscreen argument in the shown command, to 1 and then back to
		// 0.
		Ui.edt(w.toggle_fullscreen::doClick);
		assertEquals("java -jar " + jar.getAbsolutePath() + " fullscreen=1", w.lbl_command.getText());
		Ui.edt(w.toggle_fullscreen::doClick);
		assertEquals("java -jar " + jar.getAbsolutePath() + " fullscreen=0", w.lbl_command.getText());
		
		Ui.edt(w.btn_run::doClick);
		assertEquals("Stop", w.btn_run.getText());
		Ui.wait_for(() -> running(jar, 0));
		
		// While the run is alive, the second click only requests a close; Run stays disabled until
		// update sees the exit code and drops the thread.
		Ui.edt(w.btn_run::doClick);
		ExecThread thread = w.candidate.get_thread();
		assertTrue(thread.has_request_close());
		assertEquals("Run", w.btn_run.getText());
		assertFalse(w.btn_run.isEnabled());
		Ui.wait_for(thread::has_exit_code);
		assertFalse(running(jar, 0));
		w.update();
		assertNull(w.candidate.get_thread());
		assertTrue(w.btn_run.isEnabled());
	}
	
	@Test public void a_run_that_ends_by_itself_shows_run_again () throws Exception
	{
		w = Ui.open(Ui.empty_jar());
		Ui.edt(w.btn_run::doClick);
		ExecThread thread = w.candidate.get_thread();
		Ui.wait_for(thread::has_exit_code);
		// A run that ended on its own never had a close requested.
		assertFalse(thread.has_request_close());
		Ui.edt(w::update);
		assertNull(w.candidate.get_thread());
		assertEquals("Run", w.btn_run.getText());
		assertTrue(w.btn_run.isEnabled());
		Ui.edt(w.btn_run::doClick);
		// Running again after the finish starts a new thread rather than reusing the old one.
		assertNotSame(thread, w.candidate.get_thread());
	}
	
	@Test public void a_jar_that_keeps_running_and_writes_a_lot_is_identified_and_run () throws Exception
	{
		w = Ui.open(Ui.chatty_jar());
		// Chatty writes more than a pipe holds, and its name still reaches the label.
		assertEquals("Chatty", w.lbl_name.getText());
		Ui.edt(w.btn_run::doClick);
		// The run passes a fullscreen argument, so Chatty exits after its output instead of
		// sleeping, and the exit code is seen.
		Ui.wait_for(w.candidate.get_thread()::has_exit_code);
	}
	
	@Test public void damaged_autoload_shows_one_error_and_an_empty_list () throws Exception
	{
		// Eight 0xff bytes, the same negative page size that ListDecoder refuses.
		Files.write(Ui.AUTO.toPath(), new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 });
		Window[] made = new Window[1];
		// invokeLater because the constructor shows a modal error; invokeAndWait would block the
		// test until the dialog closed.
		SwingUtilities.invokeLater(() -> made[0] = new Window("test"));
		assertTrue(Ui.close_error().startsWith("Cannot load auto.list"));
		// After the error is closed no second dialog follows, so the failure is reported exactly
		// once.
		Ui.no_dialog();
		w = made[0];
		assertTrue(w.candidates.isEmpty());
		assertFalse(w.launcher_panel.isVisible());
	}
	
	@Test public void file_menu_save_as_new_load_save () throws Exception
	{
		File saved = new File("saved.list").getAbsoluteFile();
		Files.deleteIfExists(saved.toPath());
		w = Ui.open(Ui.launcher_jar(), Ui.empty_jar());
		// The order becomes empty jar, launcher jar, and the saved file must keep that order.
		Ui.click(w, "Executables", "Move last");
		
		Ui.click_later(w, "File", "Save As...");
		// The name has no extension; the current file becomes saved.list.
		Ui.approve(Frame.fc, new File("saved"));
		assertEquals(saved, w.file.getAbsoluteFile());
		assertEquals(Arrays.asList(Ui.empty_jar().getPath(), Ui.launcher_jar().getPath()), Ui.read_list(saved));
		
		// New leaves the auto.list alone here, since saved.list is the current file
		Ui.click_later(w, "File", "New");
		Ui.no_dialog();
		assertTrue(w.candidates.isEmpty());
		assertNull(w.file);
		// auto.list still holds the order Ui.open wrote, not the moved order.
		assertEquals(Arrays.asList(Ui.launcher_jar().getPath(), Ui.empty_jar().getPath()), Ui.read_list(Ui.AUTO));
		
		Ui.click_later(w, "File", "Load...");
		Ui.approve(Frame.fc, saved);
		// Loading restores the saved order, with the empty jar first.
		assertEquals(Arrays.asList(Ui.empty_jar(), Ui.launcher_jar()), Arrays.asList(w.candidates.get(0).get_file(), w.candidates.get(1).get_file()));
		
		Ui.click(w, "Executables", "Remove executable");
		Ui.click(w, "File", "Save");
		// Save writes back to the loaded file, now holding only the launcher.
		assertEquals(Arrays.asList(Ui.launcher_jar().getPath()), Ui.read_list(saved));
	}
	
	@Test public void new_autosaves_the_autoload_file () throws Exception
	{
		w = Ui.open(Ui.launcher_jar(), Ui.empty_jar());
		Ui.click(w, "Executables", "Remove executable");
		Ui.click_later(w, "File", "New");
		Ui.no_dialog();
		// With no current file, New writes the remaining list to auto.list before clearing it.
		assertEquals(Arrays.asList(Ui.empty_jar().getPath()), Ui.read_list(Ui.AUTO));
		assertTrue(w.candidates.isEmpty());
		assertNull(w.file);
	}
	
	@Test public void window_menu_fullscreen () throws Exception
	{
		w = Ui.open();
		// The menu only flips the static flag; update then applies it to the screen device.
		Ui.click(w, "Window", "Fullscreen");
		assertTrue(HardInfo.FULLSCREEN);
		Ui.edt(w::update);
		assertSame(w, Screen.device.getFullScreenWindow());
		Ui.click(w, "Window", "Fullscreen");
		assertFalse(HardInfo.FULLSCREEN);
		Ui.edt(w::update);
		assertNull(Screen.device.getFullScreenWindow());
	}
	
	@Test public void exit_waits_for_runs_and_autosaves_only_the_autoload_file () throws Exception
	{
		w = Ui.open(Ui.launcher_jar(), Ui.empty_jar());
		Ui.edt(w.btn_run::doClick);
		ExecThread thread = w.candidate.get_thread();
		// stop returns false while a run is alive and asks it to close; once it has exited, stop
		// returns true and clears the thread.
		assertFalse(w.stop());
		assertTrue(thread.has_request_close());
		Ui.wait_for(thread::has_exit_code);
		assertTrue(w.stop());
		assertNull(w.candidates.get(0).get_thread());
		
		Ui.click(w, "Executables", "Remove executable");
		// With no current file, autosave writes auto.list.
		w.autosave();
		assertEquals(Arrays.asList(Ui.empty_jar().getPath()), Ui.read_list(Ui.AUTO));
		
		w.file = new File("other.list");
		Files.deleteIfExists(w.file.toPath());
		w.candidates.clear();
		// With another current file, autosave writes nothing: auto.list keeps its list and
		// other.list is not created.
		w.autosave();
		assertEquals(Arrays.asList(Ui.empty_jar().getPath()), Ui.read_list(Ui.AUTO));
		assertFalse(w.file.exists());
	}
}
