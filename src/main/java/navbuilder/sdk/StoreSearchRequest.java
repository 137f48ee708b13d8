package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

/**
 * A store-data request, started with the settings of the stores to fetch.
 */
public interface StoreSearchRequest extends NBRequest
{
	/**
	 * Starts the request with the settings that name the stores to fetch.
	 */
	void start(SettingsHolder settings);
}
