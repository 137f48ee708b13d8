package navbuilder.sdk;

/**
 * A search result near the search point: the place with its events and its distance.
 */
public final class Proximity extends RouteState
{
	/**
	 * The place and distance are passed on to RouteState unchanged.
	 */
	public Proximity(CouponList place, double distance)
	{
		super(place, distance);
	}
}
