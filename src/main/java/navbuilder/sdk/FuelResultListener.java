package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

/**
 * Listener a fuel search request reports to: the request events plus the fuel stations found.
 */
public interface FuelResultListener extends NavListener
{
	/**
	 * Gets the stations found; the request's own events arrive through the NavListener methods.
	 */
	void onResult(ScanResultSource results, NBRequest request);
}
