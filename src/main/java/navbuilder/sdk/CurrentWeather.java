/*
 * Plain mutable holder for weather readings, times and position, with public fields and no
 * behaviour.
 */
package navbuilder.sdk;

public final class CurrentWeather {
	public float temperatureLow;
	public float temperatureHigh;
	public String description;
	public float windSpeed;
	public float feelsLike;
	public float precipitation;
	public String iconName;
	/**
	 * visibilityKm, windDirection, cloudCover and rainChance start at -1 instead of the zero
	 * default of the other numeric fields.
	 */
	public float visibilityKm = -1;
	public long validUntil;
	public long expiresTime;
	public float humidity;
	public float dewPoint;
	public float pressure;
	public float windDirection = -1;
	public float windGust;
	public float cloudCover = -1;
	public float uvIndex;
	public float rainChance = -1;
	public long validFrom;
	public long observedTime;
	public int weatherCode;
	public long createdTime;
	public float latitude;
	public float longitude;
}
