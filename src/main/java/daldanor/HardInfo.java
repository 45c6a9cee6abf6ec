/*
 * Holds the launcher's fixed build facts, used by CoreRun's metadata output and by the menu bar's
 * version label.
 */
package daldanor;

public class HardInfo
{
	public static final int VERSION_MAJOR = 1;
	public static final int VERSION_MINOR = 1;
	public static final String VERSION_STR = VERSION_MAJOR + "." + VERSION_MINOR;
	public static final String NAME = "✴Launcher";
	public static final String DESCRIPTION = "Launch applications from here.";
	public static final long TIME = 1585709056;
	public static final long TIME_MODIFIED = 1603272704;
	public static final boolean DEBUG_MODE = false;
	public static final String AUTOLOAD = "auto.list";
	/**
	 * The only mutable field: it is set from the command line, then changed by the Window menu
	 * checkbox.
	 */
	public static boolean FULLSCREEN = false;
}
