/*
 * Captures the screen size and the first graphics device once, when the class loads; Frame sizes
 * itself from w and h.
 */
package daldanor;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class Screen
{
	private static final Dimension screen_dimension =
		Toolkit.getDefaultToolkit().getScreenSize();
	
	public static final int w = screen_dimension.width;
	public static final int h = screen_dimension.height;
	
	public static final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0];
}
