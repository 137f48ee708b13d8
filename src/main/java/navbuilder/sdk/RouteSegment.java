/*
 * Value holder for one route segment: time, type, distance, a flag, a step index, and start, mid
 * and end maneuver points. The values are fixed at construction and there are no setters.
 */
package navbuilder.sdk;

public final class RouteSegment
{
	
	/**
	 * Values are stored as given with no checks, so null maneuver points come back null from their
	 * getters.
	 */
	public RouteSegment(double time, int type, double distance, boolean isFlagged,
			ManeuverInfo start_point, ManeuverInfo end_point, int stepIndex,
			double ZeroTimeDistance, int loopCount, double scale, boolean isUTurn,
			ManeuverInfo mid_point, int visitCount)
	{
		this.time = time;
		this.type = type;
		this.distance = distance;
		flagged = isFlagged;
		startPoint = start_point;
		endPoint = end_point;
		this.stepIndex = stepIndex;
		midPoint = mid_point;
	}

	public final int getStepIndex()
	{
		return stepIndex;
	}

	public final boolean isFlagged()
	{
		return flagged;
	}

	public final double getDistance()
	{
		return distance;
	}

	public final int getType()
	{
		return type;
	}

	public final double getTime()
	{
		return time;
	}

	public final ManeuverInfo getStartPoint()
	{
		return startPoint;
	}

	public final ManeuverInfo getEndPoint()
	{
		return endPoint;
	}

	public final ManeuverInfo getMidPoint()
	{
		return midPoint;
	}

	private double time;
	private int type;
	private double distance;
	private boolean flagged;
	private ManeuverInfo startPoint;
	private ManeuverInfo endPoint;
	private ManeuverInfo midPoint;
	private int stepIndex;
}
