package navbuilder.sdk;

import android.util.Log;

/**
 * Debug output to the Android log, by tag.
 */
public class Log2
{
	/**
	 * Shared instance; the class keeps no state, so any other instance logs the same way.
	 */
	public static final Log2 instance = new Log2();

	public void log(String tag, String message)
	{
		Log.d(tag, message);
	}

	public void info(String tag, String message)
	{
		Log.i(tag, message);
	}
}
