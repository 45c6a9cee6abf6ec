package tortadex;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import daldanor.CoreRun;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.ListPage;
import pkg_list.ListVal;
import pkg_list.Lists;

/** Test helpers: subject jars, list files, and driving the window, its menus and its dialogs. */
final class Ui
{
	static final File AUTO = new File("auto.list").getAbsoluteFile();
	private static File launcher_jar, empty_jar, chatty_jar;
	
	/** The launcher itself, built from target/classes with Main-Class daldanor.CoreRun. */
	static synchronized File launcher_jar () throws Exception
	{
		if ( launcher_jar == null ) launcher_jar = jar("launcher-test.jar", CoreRun.class);
		return launcher_jar;
	}
	
	/** Chatty, built from target/test-classes. */
	static synchronized File chatty_jar () throws Exception
	{
		if ( chatty_jar == null ) chatty_jar = jar("chatty-test.jar", Chatty.class);
		return chatty_jar;
	}
	
	/** Writes name{Chatty} and more than a pipe holds; with no arguments it then keeps running, as a window would. */
	static class Chatty
	{
		public static void main ( String[] args ) throws InterruptedException
		{
			System.out.println("name{Chatty}");
			for ( int i = 0; i < 20000; i++ ) System.out.println("chatter");
			if ( args.length == 0 ) Thread.sleep(Long.MAX_VALUE);
		}
	}
	
	/** A jar of the classes beside main's, with main as its Main-Class. */
	private static File jar ( String name, Class<?> main ) throws Exception
	{
		File jar = new File(name).getAbsoluteFile();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, main.getName());
		Path classes = Paths.get(main.getProtectionDomain().getCodeSource().getLocation().toURI());
		try ( JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> walk = Files.walk(classes) ) {
			for ( Path p : walk.filter(Files::isRegularFile).collect(Collectors.toList()) ) {
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(p));
			}
		}
		return jar;
	}
	
	/** A jar with no manifest: it prints nothing, so every field stays "(?)". */
	static synchronized File empty_jar () throws Exception
	{
		if ( empty_jar == null ) {
			File jar = new File("empty-test.jar").getAbsoluteFile();
			new JarOutputStream(new FileOutputStream(jar)).close();
			empty_jar = jar;
		}
		return empty_jar;
	}
	
	static void write_list ( File file, File... jars ) throws IOException
	{
		Lists lists = new Lists();
		ListPage page = new ListPage(0l);
		lists.add_page(page);
		for ( int i = 0; i < jars.length; i++ ) page.put(i, jars[i].getAbsolutePath());
		ListEncoder.open(file, false, lists);
	}
	
	static List<String> read_list ( File file ) throws IOException
	{
		return ListDecoder.open(file).get_page(0l).map.values().stream()
			.map(ListVal::str).collect(Collectors.toList());
	}
	
	/** A new window, made on the event thread, after auto.list is written with these jars (or deleted). */
	static Window open ( File... jars ) throws Exception
	{
		if ( jars.length == 0 ) Files.deleteIfExists(AUTO.toPath());
		else write_list(AUTO, jars);
		Window[] window = new Window[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new Window("test"));
		return window[0];
	}
	
	static void edt ( Runnable r ) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}
	
	static JMenuItem item ( Window w, String menu, String item )
	{
		for ( int i = 0; i < w.getJMenuBar().getMenuCount(); i++ ) {
			JMenu m = w.getJMenuBar().getMenu(i);
			if ( m != null && m.getText().equals(menu) )
				for ( int j = 0; j < m.getItemCount(); j++ )
					if ( m.getItem(j) != null && m.getItem(j).getText().equals(item) ) return m.getItem(j);
		}
		throw new AssertionError(menu + " > " + item);
	}
	
	/** Clicks a menu item and waits for its action. */
	static void click ( Window w, String menu, String item ) throws Exception
	{
		edt(() -> item(w, menu, item).doClick());
	}
	
	/** Clicks a menu item whose action opens a modal dialog, without waiting for it. */
	static void click_later ( Window w, String menu, String item )
	{
		SwingUtilities.invokeLater(() -> item(w, menu, item).doClick());
	}
	
	static void wait_for ( Callable<Boolean> condition ) throws Exception
	{
		long deadline = System.currentTimeMillis() + 30000;
		while ( !condition.call() ) {
			if ( System.currentTimeMillis() > deadline ) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
	
	/** Approves the shown chooser with this file, then waits for the action behind it to end. */
	static void approve ( JFileChooser chooser, File file ) throws Exception
	{
		wait_for(chooser::isShowing);
		edt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
		edt(() -> {});
	}
	
	/** Waits for the IxeDialog.error dialog, closes it and returns its message. */
	static String close_error () throws Exception
	{
		Dialog[] dialog = new Dialog[1];
		wait_for(() -> (dialog[0] = dialog("Error Alarm")) != null);
		edt(dialog[0]::dispose);
		return String.valueOf(((JOptionPane)((JDialog)dialog[0]).getContentPane().getComponent(0)).getMessage());
	}
	
	/** Lets the event thread run what is queued, then fails if a dialog is showing. */
	static void no_dialog () throws Exception
	{
		Dialog[] dialog = new Dialog[1];
		edt(() -> dialog[0] = dialog(null));
		if ( dialog[0] != null ) throw new AssertionError("dialog shown: " + dialog[0].getTitle());
	}
	
	/** A showing dialog with this title, or with any title when it is null. */
	private static Dialog dialog ( String title )
	{
		for ( java.awt.Window w : java.awt.Window.getWindows() )
			if ( w instanceof Dialog && w.isShowing() && (title == null || title.equals(((Dialog)w).getTitle())) ) return (Dialog)w;
		return null;
	}
	
	/** Closes any dialog left showing, ends the window's runs and disposes it. */
	static void close ( Window w ) throws Exception
	{
		for ( Dialog d; (d = dialog(null)) != null; ) edt(d::dispose);
		if ( w != null ) {
			wait_for(w::stop);
			edt(w::dispose);
		}
	}
}
