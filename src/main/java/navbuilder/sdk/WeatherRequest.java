/*
 * Search request preset to the weather scheme with fresh forecast query parameters.
 */
package navbuilder.sdk;

public final class WeatherRequest extends SearchRequest3
{
    public WeatherRequest(final LatLonSource locationSource) {
        super(locationSource);
        super.scheme = "weather";
        super.parameters = new ForecastQuery();
    }
}
