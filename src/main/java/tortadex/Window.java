/*
 * A Swing launcher window that keeps a list of jar files, shows the metadata each one prints about
 * itself, and starts or stops one at a time in an ExecThread. At construction, auto reads
 * "auto.list" through load_data, which rebuilds the candidates; make_candidate runs each jar
 * briefly to read its metadata. The list model is filled from candidates in the same order, so a
 * list index is also a candidates index. Selecting a row sets candidate and refreshes the right
 * panel. update resets the run button once a thread reports an exit code, and parse writes the
 * candidate paths back as one list page.
 */
package tortadex;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import daldanor.HardInfo;
import daldanor.Screen;

import teldara.Ixe;
import teldara.IxeDialog;
import teldara.IxeMeta;

import pkg_list.ListDecoder;
import pkg_list.ListPage;
import pkg_list.ListVal;
import pkg_list.ListVals;
import pkg_list.Lists;

import jallenor.ExecThread;

/**
 * Entry i of list_model always holds candidates.get(i).get_name(), so code that reads a list
 * selection uses it directly as an index into candidates.
 */
public class Window extends Frame implements ListSelectionListener
{
	JPanel launcher_panel;
	
	JLabel
	lbl_name = new JLabel(),
	lbl_version = new JLabel(),
	lbl_created_at = new JLabel(),
	lbl_updated_at = new JLabel();
	
	BigLabel lbl_description = new BigLabel();
	JLabel lbl_command = new JLabel();
	
	JButton btn_run = new JButton();
	
	/**
	 * The entry shown in the right panel, or null when no row is selected; the run button, labels
	 * and command text all read it.
	 */
	Executable candidate = null;
	
	JCheckBox toggle_fullscreen = new JCheckBox("Fullscreen");
	
	private DefaultListModel<String> list_model = new DefaultListModel<>();
	
	private JList<String> launch_list = new JList<>(list_model);
	
	ArrayList<Executable> candidates = new ArrayList<>();
	
	public Window(String title)
	{
		super(title);
		setLayout(new GridBagLayout());
		
		JScrollPane scroller = new JScrollPane(launch_list);
		{
			launch_list.addListSelectionListener(this);
		}
		
		JPanel right_panel = new JPanel(new BorderLayout());
		{
			launcher_panel = new JPanel(new BorderLayout());
			
			JPanel meta_panel = new JPanel(new GridLayout(2, 1));
			{
				meta_panel.setBorder(new EmptyBorder(15, 30, 15, 30));
				
				JPanel meta_subpanels_pack = new JPanel(new BorderLayout());
				JPanel meta_subpanels = new JPanel(new BorderLayout());
				// Both grids have four rows so each caption in meta_subpanel1 lines up with its
				// value in meta_subpanel2.
				JPanel meta_subpanel1 = new JPanel(new GridLayout(4, 1));
				{
					meta_subpanel1.setBorder(new EmptyBorder(0, 0, 0, 15));
				}
				JPanel meta_subpanel2 = new JPanel(new GridLayout(4, 1));
				{
					meta_subpanel1.add(new JLabel("Name", JLabel.CENTER));
					meta_subpanel2.add(lbl_name);
					
					meta_subpanel1.add(new JLabel("Version", JLabel.CENTER));
					meta_subpanel2.add(lbl_version);
					
					meta_subpanel1.add(new JLabel("Created at", JLabel.CENTER));
					meta_subpanel2.add(lbl_created_at);
					
					meta_subpanel1.add(new JLabel("Updated at", JLabel.CENTER));
					meta_subpanel2.add(lbl_updated_at);
					
					meta_subpanels.add(meta_subpanel1, BorderLayout.WEST);
					meta_subpanels.add(meta_subpanel2, BorderLayout.CENTER);
					
					meta_subpanels_pack.add(meta_subpanels, BorderLayout.NORTH);
				}
				JScrollPane scroller_meta = new JScrollPane(meta_subpanels_pack);
				JScrollPane scroller_desc = new JScrollPane(lbl_description);
				{
					meta_panel.add(scroller_meta);
					meta_panel.add(scroller_desc);
				}
				launcher_panel.add(meta_panel, BorderLayout.CENTER);
				
				JPanel pnl_run = new JPanel(new GridLayout(2, 1));
				{
					JPanel pnl_command = new JPanel(new BorderLayout());
					{
						// The fullscreen flag is part of the command text, so toggling it has to
						// rebuild that text.
						toggle_fullscreen.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								update_command();
							}
						});
						
						pnl_command.add(lbl_command, BorderLayout.CENTER);
						pnl_command.add(toggle_fullscreen, BorderLayout.EAST);
					}
					pnl_run.add(pnl_command);
					pnl_run.add(btn_run);
				}
				launcher_panel.add(pnl_run, BorderLayout.SOUTH);
			}
			right_panel.add(launcher_panel, BorderLayout.CENTER);
		}
		
		btn_run.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The button toggles: with a live thread it asks that thread to close, and without
				// one it starts a new thread that takes the current fullscreen flag.
				if(candidate != null)
				{
					ExecThread thread = candidate.get_thread();
					
					if(thread != null)
					{
						thread.request_close();
						
						btn_run.setText("Run");
						// The button stays disabled until update sees the thread's exit code, so a
						// second click cannot send another close request.
						btn_run.setEnabled(false);
					}
					else if(thread == null)
					{
						thread = new ExecThread(candidate, toggle_fullscreen.isSelected());
						candidate.set_thread(thread);
						thread.start();
						
						btn_run.setText("Stop");
					}
				}
			}
		});
		
		// Both cells fill their space, and the weights 1 and 2 split extra width one third to the
		// list and two thirds to the right panel; for example, 300 extra pixels give 100 and 200.
		GridBagConstraints c = new GridBagConstraints();
		{
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1d;
			c.weighty = 1d;
			c.fill = GridBagConstraints.BOTH;
			
			add(scroller, c);
			
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 2d;
			c.weighty = 1d;
			c.fill = GridBagConstraints.BOTH;
			
			add(right_panel, c);
			
			setJMenuBar(new Menubar(this));
		}
		
		auto();
		
		fullscreen();
		
		update_content();
		
		setVisible(true);
	}
	
	private void auto()
	{
		// The list is loaded only when "auto.list" exists and is a regular file; otherwise it
		// stays empty.
		auto_file = new File("auto.list");
		
		if(auto_file.exists() && auto_file.isFile())
		{
			try
			{
				file = auto_file;
				load_data(ListDecoder.open(file));
			}
			catch(IOException e)
			{
				IxeDialog.error("Cannot load " + file + "\n" + e.getMessage());
				// Passing null clears and refreshes the list.
				load_data(null);
			}
		}
	}
	
	private void update_command()
	{
		String name = candidate == null ? "" : candidate.get_file().getAbsolutePath();
		// With the box checked and a jar selected this reads "java -jar <absolute path>
		// fullscreen=1"; nothing selected leaves the path empty.
		lbl_command.setText("java -jar " + name + " fullscreen=" + (toggle_fullscreen.isSelected() ? 1 : 0));
	}
	
	/**
	 * Set window to fullscreen, if {@link HardInfo#FULLSCREEN}==<code>true</code>.
	 */
	private void fullscreen()
	{
		// Passing null leaves fullscreen mode.
		Screen.device.setFullScreenWindow(HardInfo.FULLSCREEN ? this : null);
	}
	
	@Override
	public void update()
	{
		// The request is consumed, so fullscreen is applied once per request.
		if(request_fullscreen)
		{
			fullscreen();
			request_fullscreen = false;
		}
		
		// Only a change in count is caught here; a reorder keeps the sizes equal, which is why
		// move_executable calls update_list itself.
		if(list_model.size() != candidates.size())
		{
			update_list();
		}
		
		if(
			candidate != null
			&& candidate.get_thread() != null
			&& candidate.get_thread().has_exit_code())
		{
			// Dropping the finished thread lets the next click start a fresh one.
			candidate.set_thread(null);
			
			// Allow the user to click the button again
			btn_run.setText("Run");
			btn_run.setEnabled(true);
		}
	}
	
	@Override
	public void load_data(Lists data)
	{
		// Candidates made before an exception stay in the list, because the list is refreshed
		// after the catch as well.
		candidates.clear();
		
		try
		{
			// A null data stands for an empty list.
			ListPage p = data == null ? new ListPage() : data.get_page(0l);
			
			for(ListVal v : p.map.values())
			{
				make_candidate(new File(v.str()));
			}
		}
		catch(Exception e)
		{
			IxeDialog.error(e.getMessage());
		}
		
		update_list();
		// Selecting the first row fires valueChanged, which sets candidate and fills the panel; on
		// an empty list nothing is selected.
		select_executable(0);
	}
	
	@Override
	public Lists parse()
	{
		Lists data = new Lists();
		ListPage page = new ListPage(0l);
		data.add_page(page);
		// Ids count up from 0 only for entries with a file, so they stay gapless; three candidates
		// where the second has no file give ids 0 and 1.
		long id = 0l;
		
		for(Executable e : candidates)
		{
			if(e != null && e.get_file() != null)
			{
				// Each path is stored as UTF-8 bytes, the form load_data reads back through str.
				page.put(id++, new ListVal(ListVal.VALTYPE.UTF8, ListVals.parseBytes_str(e.get_file().getAbsolutePath(), StandardCharsets.UTF_8)));
			}
		}
		
		return data;
	}
	
	private void update_list()
	{
		list_model.clear();
		
		for(Executable c : candidates)
		{
			list_model.addElement(c.get_name());
		}
		
		launch_list.validate();
		revalidate();
		repaint();
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Events fired while the selection is still being dragged are skipped; only the final one
		// updates the panel.
		if(!e.getValueIsAdjusting())
		{
			if(launch_list.getSelectedIndex() != -1 && !candidates.isEmpty())
			{
				candidate = candidates.get(Ixe.safe_index(launch_list.getSelectedIndex(), candidates.size()));
			}
			else
			{
				candidate = null;
			}
			
			update_content();
		}
	}
	
	private void update_content()
	{
		if(candidate == null)
		{
			launcher_panel.setVisible(false);
		}
		else
		{
			lbl_name.setText(candidate.get_name());
			lbl_version.setText(candidate.get_version());
			lbl_created_at.setText(candidate.get_time());
			lbl_updated_at.setText(candidate.get_time_modified());
			lbl_description.setText(candidate.get_description());
			
			btn_run.setText(candidate.get_thread() == null ? "Run" : "Stop");
			// A running thread still allows a click unless a close was already requested.
			btn_run.setEnabled(candidate.get_thread() == null || !candidate.get_thread().has_request_close());
			
			update_command();
			
			launcher_panel.setVisible(true);
		}
	}
	
	/**
	 * type: 0 first, 1 previous, 2 next, 3 last; other values select nothing.
	 */
	public void select_executable(int type)
	{
		// Cases 1 and 2 pass the new index to Ixe.clamp with the bounds 0 and size - 1; any other
		// type leaves the selection as it is.
		if(!list_model.isEmpty())
		{
			switch(type)
			{
			case 0:
				launch_list.setSelectedIndex(0);
				break;
				
			case 1:
				launch_list.setSelectedIndex(Ixe.clamp(launch_list.getSelectedIndex() - 1, 0, list_model.size() - 1));
				break;
				
			case 2:
				launch_list.setSelectedIndex(Ixe.clamp(launch_list.getSelectedIndex() + 1, 0, list_model.size() - 1));
				break;
				
			case 3:
				launch_list.setSelectedIndex(list_model.size() - 1);
				break;
			}
		}
	}
	
	/**
	 * type: 0 to the start, 1 one step back, 2 one step forward, 3 to the end.
	 */
	public void move_executable(int type)
	{
		if(!list_model.isEmpty())
		{
			if(launch_list.getSelectedIndex() != -1)
			{
				int index = launch_list.getSelectedIndex();
				Executable e = candidates.get(index);
				
				// After the removal the list is one shorter, so candidates.size() is a valid
				// insert position for the end.
				candidates.remove(index);
				
				int next_index = index;
				
				switch(type)
				{
				case 0:
					next_index = 0;
					break;
					
				case 1:
					next_index = index > 0 ? index - 1 : 0;
					break;
					
				case 2:
					// With four entries and index 1 selected, removal leaves 3, so the entry goes
					// to 2; with index 3 selected, 3 is not below 3, so it stays last.
					next_index = index < candidates.size() ? index + 1 : candidates.size();
					break;
					
				case 3:
					next_index = candidates.size();
					break;
				}
				
				// A type outside 0 to 3 leaves next_index at index, putting the entry back where
				// it was.
				candidates.add(next_index, e);
				
				update_list();
				
				// Should work, as long as candidates doesn't reorder.
				launch_list.setSelectedIndex(next_index);
			}
		}
	}
	
	public void executable_add()
	{
		int returnVal = fc_exec.showOpenDialog(this);
		
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc_exec.getSelectedFile();
			
			try
			{
				// TODO look into amending this to check the IDs of the files, now, because there's no guarantee that the absolute file was not moved between the last run, and this one.
				int file_index = find_file(file);
				
				// The path is already listed, so it is only selected, not added again.
				if(file_index != -1)
				{
					launch_list.setSelectedIndex(file_index);
				}
				else
				{
					// make_candidate runs the jar to read its metadata, so adding can take several
					// seconds.
					make_candidate(file);
					update_list();
					
					// The new entry was appended, so it is the last one.
					select_executable(3);
				}
			}
			catch(Exception e)
			{
				IxeDialog.error("Cannot load " + file + "\n" + e.getMessage());
			}
		}
	}
	
	protected void make_candidate(File file)
	{
		Executable candidate = new Executable(file);
		identify_candidate(candidate);
		
		candidates.add(candidate);
	}
	
	private int find_file(File file)
	{
		for(int i = 0; i < candidates.size(); i++)
		{
			// Paths are matched ignoring case, so two paths differing only in letter case count as
			// the same file.
			if(candidates.get(i).get_file().getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath()))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	// TODO move to Executable
	// TODO find a better way that doesn't load the entire thing?
	// TODO give a reason for failing?
	private void identify_candidate(Executable executable)
	{
		// The jar runs with no arguments, and its standard output is taken as metadata text.
		StringBuilder builder = new StringBuilder();
		
		try
		{
			System.out.println(executable.get_file().getAbsolutePath());
			ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", executable.get_file().getAbsolutePath());
			Process process = processBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			int c;
			System.out.println("___________");
			
			// Give the process time to exit by itself
			process.waitFor(5l, TimeUnit.SECONDS);
			
			// Only what the child has written by now is read, so one that keeps running, such as a
			// window, cannot hold this up.
			while(reader.ready() && (c = reader.read()) != -1)
			{
				builder.append((char) c);
			}
			
			// If that did not work, ask it to terminate
			process.destroy();
			// Up to ten more seconds are given to a process that keeps running after the first
			// request.
			process.waitFor(10l, TimeUnit.SECONDS);
			
			// If terminate did not work, kill it
			process.destroyForcibly();
			
			// Wait until the process has ended
			process.waitFor();
			reader.close();
			process.getErrorStream().close();
			process.getOutputStream().close();
		}
		catch(IOException | InterruptedException e)
		{
			// On an exception the output read so far, possibly none, is still parsed below.
			e.printStackTrace();
		}
		
		// meta[i] holds the value for key i, which the setters below rely on.
		String meta[] = IxeMeta.parse(builder.toString(), new String[]{"name", "description", "time", "time-modified", "version-major", "version-minor"});
		
		for(int i = 0; i < meta.length; i++) System.out.println("**" + meta[i]);
		
		executable.set_name(meta[0]);
		executable.set_description(meta[1]);
		executable.set_time(meta[2]);
		executable.set_time_modified(meta[3]);
		executable.set_version_major(meta[4]);
		executable.set_version_minor(meta[5]);
	}
	
	public void executable_remove()
	{
		int index = launch_list.getSelectedIndex();
		
		if(index != -1)
		{
			// The model is rebuilt from candidates so both stay the same length and order.
			candidates.remove(index);
			update_list();
		}
	}
	
	public boolean stop()
	{
		// Returns true only when no candidate has a live thread; finished threads are cleared, and
		// others get a close request and make the result false, so a later call after they exit
		// returns true.
		btn_run.setEnabled(false);
		
		boolean stop = true;
		ExecThread thread;
		for(int i = 0; i < candidates.size(); i++)
		{
			thread = candidates.get(i).get_thread();
			
			if(thread != null)
			{
				if(thread.has_exit_code())
				{
					candidates.get(i).set_thread(null);
				}
				else
				{
					thread.request_close();
					stop = false;
				}
			}
		}
		
		return stop;
	}
}
