package navbuilder.sdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background thread with a message loop that runs the posted tasks one after another.
 */
final class WorkerThread
{
	private HandlerThread thread;
	private Handler handler;

	WorkerThread()
	{
		thread = new HandlerThread("WorkerThread");
	}

	final synchronized void start()
	{
		thread.start();
		// getLooper blocks until the thread's looper exists, so the handler is bound once start
		// returns.
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Tasks posted before start or after destroy are dropped.
	 */
	final synchronized void post(Runnable task)
	{
		if (handler != null)
		{
			handler.post(task);
		}
	}

	/**
	 * Stops the loop; tasks still queued do not run.
	 */
	final synchronized void destroy()
	{
		// Cleared under the lock before quitting, so a concurrent post finds no handler.
		handler = null;
		thread.quit();
	}
}
