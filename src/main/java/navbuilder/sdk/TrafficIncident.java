package navbuilder.sdk;

/**
 * A traffic incident: the place it happened at, what and how bad it is, when it holds, and where
 * it lies along the route.
 */
public final class TrafficIncident extends Place2
{
	private int incidentType;
	private int type;
	/**
	 * Stored as given, with no range checked.
	 */
	private int criticality;
	/**
	 * Start, end, entry and created times are kept as given, with no unit conversion or order
	 * check.
	 */
	private long startTime;
	private long endTime;
	private long entryTime;
	private long createdTime;
	private String road;
	private String description;
	private int incidentId;
	/**
	 * True only for incidents from current traffic data, where the age is 0.
	 */
	private boolean current;
	/**
	 * The two distances have different origins: this one the start of the incident's segment, the
	 * next the start of the route.
	 */
	private double distance;
	private double distanceFromStart;
	/**
	 * The route segment along which distance is measured.
	 */
	private int segmentIndex;

	public final void setIncidentType(int incidentType)
	{
		this.incidentType = incidentType;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setCriticality(int criticality)
	{
		this.criticality = criticality;
	}

	public final void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public final void setEntryTime(long entryTime)
	{
		this.entryTime = entryTime;
	}

	public final void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}

	public final void setRoad(String road)
	{
		this.road = road;
	}

	public final String getRoad()
	{
		return road;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getDescription()
	{
		return description;
	}

	/**
	 * The id of the incident at its provider; 0 when it has none.
	 */
	public final void setIncidentId(int incidentId)
	{
		this.incidentId = incidentId;
	}

	/**
	 * Whether the incident comes from current (age 0) traffic data.
	 */
	public final void setCurrent(boolean current)
	{
		this.current = current;
	}

	/**
	 * Distance from the start of the route segment the incident lies on.
	 */
	public final void setDistance(double distance)
	{
		this.distance = distance;
	}

	public final double getDistance()
	{
		return distance;
	}

	/**
	 * Distance from the start of the route.
	 */
	public final void setDistanceFromStart(double distanceFromStart)
	{
		this.distanceFromStart = distanceFromStart;
	}

	public final void setSegmentIndex(int segmentIndex)
	{
		this.segmentIndex = segmentIndex;
	}
}
