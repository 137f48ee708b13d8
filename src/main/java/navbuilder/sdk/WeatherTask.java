package navbuilder.sdk;

/**
 * Proximity POI request built from a weather request.
 */
final class WeatherTask extends ProxPoiRequest {
	/**
	 * Passes the weather request and listener to ProxPoiRequest unchanged.
	 */
	WeatherTask(WeatherRequest request, RequestListener listener) {
		super(request, listener);
	}
}
