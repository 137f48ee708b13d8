package navbuilder.sdk;

import android.util.Log;

/**
 * The platform's log for SDK error reports.
 */
public final class PluginRegistry
{
	private static final String TAG = "NBSDK";

	public final void log(String message)
	{
		Log.e(TAG, message);
	}

	public final void logException(Throwable error)
	{
		// String.valueOf turns a null message into "null", so Log always gets text.
		Log.e(TAG, String.valueOf(error.getMessage()), error);
	}
}
