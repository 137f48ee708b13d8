/*
 * A Place2 that adds current conditions and daily forecasts kept in the order added;
 * currentConditions stays null until set.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class WeatherData extends Place2 {
    private Vector forecasts = new Vector(1);
    private SearchResultData currentConditions;

    public final void addForecast(ForecastDay day) {
        forecasts.addElement(day);
    }

    public final void setCurrentConditions(SearchResultData cc) {
        currentConditions = cc;
    }

    /**
     * Valid offsets run from 0 to getWeatherForecastCount() - 1; any other offset makes
     * Vector.elementAt throw.
     */
    public final ForecastDay getForecast(int offset) throws IndexOutOfBoundsException {
        return (ForecastDay) forecasts.elementAt(offset);
    }

    public final int getWeatherForecastCount() {
        return forecasts.size();
    }

    public final SearchResultData getCurrentConditions() {
        return currentConditions;
    }
}
