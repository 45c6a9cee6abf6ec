/*
 * With no arguments, prints the launcher's metadata through IxeMeta and returns; otherwise it
 * reads the fullscreen argument into HardInfo and starts the Manager.
 */
package daldanor;

import teldara.IxeMeta;

public class CoreRun
{
	public static void main ( String[] args )
	{
		if ( args.length == 0 )
		{
			System.out.print(
				IxeMeta.meta(
					"name", HardInfo.NAME,
					"description",HardInfo.DESCRIPTION,
					"time","" + HardInfo.TIME,
					"time-modified","" + HardInfo.TIME_MODIFIED,
					"version-major","" + HardInfo.VERSION_MAJOR,
					"version-minor","" + HardInfo.VERSION_MINOR
				)
			);
		}
		else
		{
			int x = IxeMeta.meta(args,"fullscreen");
			// Any value other than 0 or 1 aborts startup with an exception before a window exists.
			if ( x == 0 || x == 1 ) {
				HardInfo.FULLSCREEN = x == 1;
			} else throw new IllegalArgumentException("! fullscreen=[0,1] !");
			new Manager();
		}
	}
}
