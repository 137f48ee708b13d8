package navbuilder.sdk;

/**
 * Current weather conditions of a place, as read from "weather-conditions". A value the reply does
 * not carry keeps its default of 0 (null for the texts).
 */
public final class SearchResultData
{
	/**
	 * A value missing from the reply stays 0 and cannot be told apart from a real reading of 0.
	 */
	public double temperature;
	public double dewPoint;
	public long relHumidity;
	public double windSpeed;
	public long windDirection;
	public double windGust;
	public double pressure;
	public String condition;
	public long conditionCode;
	public String sky;
	public double ceiling;
	public long visibility;
	public double heatIndex;
	public double windChill;
	public double snowDepth;
	public double maxTemp6hr;
	public double maxTemp24hr;
	public double minTemp6hr;
	public double minTemp24hr;
	public double precipitation3hr;
	public double precipitation6hr;
	public double precipitation24hr;
	public long updateTime;
	public int utcOffset;
}
