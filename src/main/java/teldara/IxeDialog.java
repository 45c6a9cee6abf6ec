/*
 * Shows modal Swing dialogs over the shared DialogWindow: error displays a message, and input
 * returns the typed text, or null if the user cancels.
 */
package teldara;

import javax.swing.JOptionPane;

import tortadex.Window;

public class IxeDialog {
	
	public static Window DialogWindow;
	
	public static void error(String msg){
		JOptionPane.showMessageDialog(DialogWindow, msg, "Error Alarm", JOptionPane.ERROR_MESSAGE);
	}
	
	public static String input(String title, String msg){
		return input(title, msg, "");
	}
	
	public static String input(String title, String msg, String initial_value){
		return (String)(JOptionPane.showInputDialog(DialogWindow, msg, title, JOptionPane.PLAIN_MESSAGE, null, null, initial_value));
	}
	
}
