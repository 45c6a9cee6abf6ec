/*
 * Drives the launcher by polling its Window once per second on a single scheduler thread, with the
 * first tick at once. Each tick either updates the window or, after a close request, tries to shut
 * down.
 */
package daldanor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tortadex.Window;

import teldara.IxeDialog;

public class Manager implements Runnable
{
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private final ScheduledFuture<?> scheduler_handle;
	private final Window window = new Window(HardInfo.NAME);
	
	public Manager ()
	{
		IxeDialog.DialogWindow = window;
		scheduler_handle = scheduler.scheduleAtFixedRate(
			this,
			0,
			1000,
			TimeUnit.MILLISECONDS
		);
	}
	
	@Override
	public void run ()
	{
		if ( window.request_close ) {
			// If stop() refuses, request_close stays set and the next tick tries again; autosave
			// runs before the process exits.
			if ( window.stop() ) {
				window.autosave();
				scheduler_handle.cancel(true);
				System.exit(0);
			}
		} else window.update();
	}
}
