/*
 * Lazily creates one shared poster whose Handler is bound to the main Looper, so post queues each
 * Runnable to run on the main thread.
 */
package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster
{

	private static MainThreadPoster calledMainThread;
	private Handler mainHandler;

	protected MainThreadPoster()
	{
            mainHandler = new Handler(Looper.getMainLooper());
	}

	public static MainThreadPoster getInstance()
	{
		if(calledMainThread == null)
		{
			calledMainThread = new MainThreadPoster();
		}
		return calledMainThread;
	}

	public final void post(Runnable r)
	{
		mainHandler.post(r);
	}

}
