package tortadex;

import javax.swing.JTextArea;

/**
 * A read-only label for long text, wrapped at word boundaries.
 */
public class BigLabel extends JTextArea
{
	public BigLabel ()
	{
		super();
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
