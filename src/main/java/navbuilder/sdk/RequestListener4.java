package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Listener of a geocode request. A single result is reported as onGeocodeResult, which passes it
 * on to dispatch; the results delivered to the application arrive as onGeocodeResults.
 */
public interface RequestListener4 extends NavListener
{
	default void onGeocodeResult(GeocodeResult result, GeocodeRequest request)
	{
		dispatch(result, request);
	}

	/**
	 * Empty by default, so a single result goes nowhere unless dispatch is overridden.
	 */
	default void dispatch(GeocodeResult result, AbstractCallback request)
	{
	}

	default void onGeocodeResults(GeocodeResults results, AbstractCallback request)
	{
	}
}
