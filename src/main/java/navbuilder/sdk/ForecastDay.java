package navbuilder.sdk;

/**
 * One day of a weather forecast. The fields keep the generic names the parser fills
 * (PlaceResult.parseWeatherResult); the comments say what each holds. Fields whose element is
 * missing keep their Java default.
 */
public final class ForecastDay
{
    /** Date of the day. */
    public long time;
    /** High temperature. */
    public double speed;
    /** Low temperature. */
    public double accuracy;
    /**
     * A missing element leaves 0 here, or null in the String fields, so 0 cannot be told from
     * absent.
     */
    public long relHumidity;
    public double windSpeed;
    public long windDirection;
    /** Precipitation probability. */
    public long id;
    /**
     * Null when the reply has no element for it.
     */
    public String condition;
    public long conditionCode;
    /** UV index. */
    public long satellites;
    /** UV description. */
    public String label;
    /** Sunrise. */
    public String source;
    /** Sunset. */
    public String status;
    /** Moonrise. */
    public String detail;
    /** Moonset. */
    public String note;
    /** Moon phase. */
    public long startTime;
    public long updateTime;
}
