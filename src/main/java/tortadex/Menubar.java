/*
 * Builds the launcher's menu bar: File, Window and Executables menus plus a right-aligned version
 * label. Each item only forwards to the Frame it was given or sets one of that Frame's flags.
 * Closing and fullscreen changes are carried out later by whatever polls those flags. The
 * Executables items cast that Frame to Window, so using them with any other Frame subclass throws
 * ClassCastException.
 */
package tortadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import daldanor.HardInfo;

public class Menubar extends JMenuBar
{
	/**
	 * The frame whose methods and flags every menu action targets.
	 */
	private Frame frame;
	
	public Menubar ( Frame frame )
	{
		super();
		this.frame = frame;
		// Call order fixes the menu order from left to right; the version label must come last so
		// the glue pushes only it to the right.
		gen_file_menu();
		gen_window_menu();
		gen_navigation_menu();
		build_version_label();
	}
	
	private void gen_file_menu ()
	{
		// create: File menu
		JMenu menu = new JMenu("File");
		
		// create: File menu items
		JMenuItem
			mi_new = new JMenuItem("New"),
			mi_save = new JMenuItem("Save"),
			mi_save_as = new JMenuItem("Save As..."),
			mi_load = new JMenuItem("Load..."),
			mi_exit = new JMenuItem("Exit program");
		
		// set: File menu item actions
		mi_new.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed ( ActionEvent e )
			{
				// Autosaves the current data, then clears it and forgets the target file.
				frame.create_new_file();
			}
		});
		mi_save.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed ( ActionEvent e )
			{
				// With no current file, this opens the Save As dialog.
				frame.save();
			}
		});
		mi_save_as.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed ( ActionEvent e )
			{
				frame.save_as();
			}
		});
		mi_load.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed ( ActionEvent e )
			{
				frame.load();
			}
		});
		mi_exit.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed ( ActionEvent e )
			{
				// Exit only sets the flag; Manager notices it within a second, then calls stop(),
				// autosaves and exits.
				frame.request_close = true;
			}
		});
		
		// hotkeys
		mi_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_DOWN_MASK));
		mi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK));
		mi_save_as.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_DOWN_MASK));
		mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_DOWN_MASK));
		// Exit needs Ctrl+Escape, so a bare Escape is not bound to closing here.
		mi_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,InputEvent.CTRL_DOWN_MASK));
		
		// finalize: File menu
		menu.add(mi_new);
		menu.add(mi_save);
		menu.add(mi_save_as);
		menu.add(mi_load);
		menu.addSeparator();
		menu.add(mi_exit);
		
		add(menu);
	}
	
	private void gen_window_menu ()
	{
		// create: Window menu
		JMenu menu = new JMenu("Window");
		JCheckBoxMenuItem mi_fullscreen = new JCheckBoxMenuItem("Fullscreen");
		// Starts from the value set by the fullscreen command-line argument.
		mi_fullscreen.setSelected(HardInfo.FULLSCREEN);
		
		// set: Window item actions
		mi_fullscreen.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e ) {
			// Copies the checkbox state into the global flag, then raises request_fullscreen;
			// applying the change is left to the frame.
			HardInfo.FULLSCREEN = mi_fullscreen.getState();
			frame.request_fullscreen = true;
		} });
		
		// hotkeys
		mi_fullscreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11,InputEvent.CTRL_DOWN_MASK));
		
		// finalize: Window menu
		menu.add(mi_fullscreen);
		add(menu);
	}
	
	private void gen_navigation_menu ()
	{
		// create: Navigation menu
		JMenu menu = new JMenu("Executables");
		
		// create: Navigation items
		JMenuItem
			mi_add = new JMenuItem("Add executable..."),
			mi_delete = new JMenuItem("Remove executable"),
			mi_select_first = new JMenuItem("First executable"),
			mi_select_prev = new JMenuItem("Previous executable"),
			mi_select_next = new JMenuItem("Next executable"),
			mi_select_last = new JMenuItem("Last executable"),
			mi_move_first = new JMenuItem("Move first"),
			mi_move_up = new JMenuItem("Move up"),
			mi_move_down = new JMenuItem("Move down"),
			mi_move_last = new JMenuItem("Move last");
		
		// set: navigation item actions
		mi_add.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).executable_add();
		} });
		mi_delete.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).executable_remove();
		} });
		// Select codes follow the item labels: 0 first, 1 previous, 2 next, 3 last; Window
		// interprets them.
		mi_select_first.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).select_executable(0);
		} });
		mi_select_prev.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).select_executable(1);
		} });
		mi_select_next.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).select_executable(2);
		} });
		mi_select_last.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).select_executable(3);
		} });
		// Move codes use the same 0 to 3 order: first, up, down, last.
		mi_move_first.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).move_executable(0);
		} });
		mi_move_up.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).move_executable(1);
		} });
		mi_move_down.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).move_executable(2);
		} });
		mi_move_last.addActionListener(new ActionListener()
		{ public void actionPerformed ( ActionEvent e )
		{
			((Window)frame).move_executable(3);
		} });
		
		// hotkeys
		mi_add.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.CTRL_DOWN_MASK));
		// Only add and remove get shortcuts; the select and move items are reachable only through
		// the menu.
		mi_delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,InputEvent.CTRL_DOWN_MASK));
		
		// finalize: Navigation menu
		menu.add(mi_add);
		menu.add(mi_delete);
		// Separators split the menu into add/remove, selection and reordering groups.
		menu.addSeparator();
		menu.add(mi_select_first);
		menu.add(mi_select_prev);
		menu.add(mi_select_next);
		menu.add(mi_select_last);
		menu.addSeparator();
		menu.add(mi_move_first);
		menu.add(mi_move_up);
		menu.add(mi_move_down);
		menu.add(mi_move_last);
		add(menu);
	}
	
	private void build_version_label ()
	{
		// Glue takes the spare width, which pushes the label to the right end of the bar.
		add(Box.createHorizontalGlue());
		JLabel version_lbl = new JLabel("Version " + HardInfo.VERSION_STR);
		// Adds 10 pixels of padding on the left and right only.
		version_lbl.setBorder(new EmptyBorder(0,10,0,10));
		add(version_lbl);
	}
}
