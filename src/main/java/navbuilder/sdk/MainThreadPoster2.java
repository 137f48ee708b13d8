package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 
 * Class to marshal and post messages  on UI/Main thread.
 *
 */
public final class MainThreadPoster2 {
	
	/**
	 * Lazily created without synchronization, so two threads calling getInstance at once may each
	 * create an instance.
	 */
	private static MainThreadPoster2 instance;
	/**
	 * Handler to post messages
	 */
	private Handler handler;
	
	protected MainThreadPoster2() {
		// Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
		// post.
		this.handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Get the shared instance of this class, creating it on first use.
	 * 
	 * @return MainThreadPoster2 
	 */
	public static MainThreadPoster2 getInstance() {
		if(null == instance){
			instance = new MainThreadPoster2();
		}
		return instance;
	}
	
	/**
	 * Post runnable object to handler.
	 * 
	 * @param runnable
	 */
	public final void post(Runnable runnable) {
		this.handler.post(runnable);
	}
}
