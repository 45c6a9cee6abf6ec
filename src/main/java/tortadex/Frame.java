/*
 * Provides the window base that Window extends. Close requests become a flag for polling, and the
 * File actions save and load subclass data as .list files through ListEncoder and ListDecoder.
 * Subclasses supply update, load_data and parse. The current target is held in file; when it is
 * the same object as auto_file, autosave writes to it.
 */
package tortadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import daldanor.Screen;

import teldara.IxeDialog;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.Lists;

public abstract class Frame extends JFrame
{
	/**
	 * Both choosers are static and shared by every Frame; each constructor call reconfigures them.
	 */
	protected static final JFileChooser fc = new JFileChooser();
	protected static final JFileChooser fc_exec = new JFileChooser();
	public boolean request_close = false;
	public boolean request_fullscreen = true;
	protected File auto_file = null;
	protected File file = null;
	
	public Frame ( String title )
	{
		super();
		init_dialogs();
		// The close button only sets request_close; Manager polls that flag and decides when to
		// exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) {
				request_close = true;
			}
		});
		// Sets the size to half the screen, and the next call centres it.
		setSize(Screen.w / 2, Screen.h / 2);
		setLocationRelativeTo(null);
		setTitle(title);
	}
	
	private void init_dialogs ()
	{
		// executable add dialog
		fc_exec.setCurrentDirectory(new File("."));
		fc_exec.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc_exec.setFileFilter(new FileFilter()
		{
			@Override public String getDescription () { return "java executable"; }
			@Override public boolean accept (File f)
			{
				if ( f.isDirectory() ) return true;
				String filename = f.getName().toLowerCase();
				return filename.endsWith(".jar");
			}
		});
		
		// save/load dialog
		fc.setCurrentDirectory(new File("."));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter()
		{
			@Override public String getDescription () { return ".list paginated key-value pairs"; }
			
			@Override public boolean accept (File f)
			{
				if ( f.isDirectory() ) return true;
				String filename = f.getName().toLowerCase();
				return filename.endsWith(".list");
			}
		});
	}
	
	public abstract void update ();
	public abstract void load_data ( Lists lists );
	public abstract Lists parse ();
	
	public void autosave ()
	{
		// Compares by identity, not by path, which is why load swaps in the auto_file instance.
		// When both are null, save falls through to save_as and opens a dialog.
		if ( file == auto_file ) save();
	}
	
	public void create_new_file ()
	{
		autosave();
		// Autosave runs first so the current data reaches the autoload file before load_data(null)
		// clears it; nulling file makes the next save ask for a name.
		load_data(null);
		file = null;
	}
	
	public void save ()
	{
		if ( file != null ) {
			try { ListEncoder.open(file,false,parse()); } catch ( Exception e ) {
				IxeDialog.error("Cannot save " + file + "\n" + e.getMessage());
			}
		} else save_as();
	}
	
	public void save_as ()
	{
		int returnVal = fc.showSaveDialog(this);
		if ( returnVal == JFileChooser.APPROVE_OPTION )
		{
			File file = fc.getSelectedFile();
			
			// append the .list extension if missing
			String[] split = file.getName().split("\\.");
			// For example, "apps.txt" becomes "apps.txt.list", while "apps.LIST" is kept as it is.
			if ( !split[split.length - 1].equalsIgnoreCase("list") ) {
				file = new File(file.getPath() + ".list");
			}
			
			// The target changes only after a successful write, so a failed save leaves the old
			// target in place.
			try { ListEncoder.open(file,false,parse()); this.file = file; } catch ( Exception e ) {
				IxeDialog.error("Cannot save " + file + "\n" + e.getMessage());
			}
		}
	}
	
	public void load ()
	{
		autosave();
		int returnVal = fc.showOpenDialog(this);
		if ( returnVal == JFileChooser.APPROVE_OPTION )
		{
			File file = fc.getSelectedFile();
			
			// reuse the autoload file instance so autosave recognizes it
			if ( file.getAbsolutePath().equalsIgnoreCase(auto_file.getAbsolutePath()) ) {
				file = auto_file;
			}
			
			// As with saving, file switches only when both decoding and load_data succeed.
			try { load_data(ListDecoder.open(file)); this.file = file; } catch ( Exception e ) {
				IxeDialog.error("Cannot load " + file + "\n" + e.getMessage());
			}
		}
	}
}
