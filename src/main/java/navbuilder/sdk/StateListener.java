package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Request listener of the analytics upload that also receives the configuration the server returns.
 */
public interface StateListener extends NavListener
{
	/**
	 * Receives the configuration the server sent back in reply to the analytics upload.
	 */
	void onConfigUpdate(AnalyticsData config);
}
