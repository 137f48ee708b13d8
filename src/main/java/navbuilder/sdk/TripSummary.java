package navbuilder.sdk;

import java.util.Vector;

/**
 * This object represents a trip summary: start and end time, distance,
 * duration, optional raw data and a list of items.
 */
public final class TripSummary
{
	/**
	 * The version starts as "1.1" and the items as an empty list, so getItems is non-null until
	 * setItems is given null.
	 */
	public TripSummary()
	{
		this.items = new Vector();
		this.version = "1.1";
	}
	
	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	/**
	 * The given vector is kept as is, not copied.
	 */
	public void setItems(Vector items)
	{
		this.items = items;
	}

	/**
	 * The array is kept as is, so later changes by the caller show here.
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setDuration(double duration)
	{
		this.duration = duration;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public double getDistance()
	{
		return this.distance;
	}

	public Vector getItems()
	{
		return this.items;
	}

	public long getStartTime()
	{
		return this.startTime;
	}

	public double getDuration()
	{
		return duration;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/** Duration of the trip. */
	private double duration;

	/** Distance traveled during this trip. */
	private double distance;

	/** Time of the start of the trip. */
	private long startTime;

	/** Time of the end of the trip. */
	private long endTime;

	/** Raw data of the trip. (optional) */
	private byte[] data;

	/** Version string, "1.1" by default. */
	private String version;

	/** Items of the trip. */
	private Vector items;
}
