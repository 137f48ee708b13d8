package navbuilder.sdk;

/**
 * Progress along the route: the distance still to go and what remains of the current segment.
 */
public final class RouteProgress
{
	private double remainingDistance;
	/**
	 * What is left of the current segment only, apart from the route total.
	 */
	private double segmentRemaining;

	public final double getRemainingDistance()
	{
		return remainingDistance;
	}

	public final double getSegmentRemaining()
	{
		return segmentRemaining;
	}
}
