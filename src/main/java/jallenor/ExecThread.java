/*
 * Runs the executable's file as a separate java -jar process, passing fullscreen=1 or 0, until the
 * process exits or another thread calls request_close. It then asks the process to stop, allows up
 * to ten seconds, forces it down, stores its exit status and sets the flag has_exit_code reports.
 */
package jallenor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import tortadex.Executable;

public class ExecThread extends Thread {
	private Executable executable;
	private boolean fullscreen;
	private volatile boolean request_close = false, exit = false;
	private int exit_code = 0;
	public ExecThread(final Executable executable, final boolean fullscreen) {
		this.executable = executable;
		this.fullscreen = fullscreen;
	}
	public boolean has_request_close() {
		return request_close;
	}
	public void request_close() {
		request_close = true;
	}
	public boolean has_exit_code() {
		return exit;
	}
	@Override
	public void run() {
		try {
			final ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", executable.get_file().getAbsolutePath(), "fullscreen=" + (fullscreen ? 1 : 0));
			// The child writes to the launcher's own output and error, so no full pipe can stop it.
			processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT);
			final Process process = processBuilder.start();
			// Loops until request_close is called or the child has exited on its own.
			while (!request_close) {
				if (process.waitFor(1, TimeUnit.SECONDS)) break;
			}
			process.destroy();
			process.waitFor(10, TimeUnit.SECONDS);
			process.destroyForcibly();
			exit_code = process.waitFor();
			exit = true;
		} catch (final IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
}
