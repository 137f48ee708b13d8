package navbuilder.sdk;

/**
 * A parsed route: its maneuvers, end points, totals and identity. Legs and instructions are the
 * route's maneuvers under the names the guidance code uses.
 */
public interface RouteProvider
{
	ManeuverInfo getManeuver(int index);

	int getManeuverCount();

	FormattedTextList getFormattedText(int index, boolean flag, boolean extended);

	long getRemainingDelayMinutes(int index);

	double getRouteDelay(int index);

	long getRouteTravelTime(int index);

	boolean isSignificantManeuver(int index);

	short getRouteError();

	byte[] getRouteID();

	double getTotalDistance();

	GeoLocatable[] getExtents();

	String getManeuverImageId(int index, int option);

	Place2 getDestination();

	Place2 getOrigin();

	/**
	 * This compiles only because a ManeuverInfo is a RouteInstruction; both names return the same
	 * object.
	 */
	default RouteInstruction getInstruction(int index)
	{
		return getManeuver(index);
	}

	default int getInstructionCount()
	{
		return getManeuverCount();
	}

	/**
	 * These aliases forward to getManeuver and getManeuverCount, so overriding those two changes
	 * every alias.
	 */
	default ManeuverInfo getLeg(int index)
	{
		return getManeuver(index);
	}

	default int getLegCount()
	{
		return getManeuverCount();
	}

	/**
	 * Travel time of one leg in seconds; 0 for an index outside the route.
	 */
	default long getLegTime(int index)
	{
		// A null maneuver means the index is outside the route, and the check returns 0 instead of
		// throwing.
		ManeuverInfo leg = getManeuver(index);
		// The cast truncates: 90.9 seconds becomes 90.
		return leg == null ? 0L : (long)leg.getTravelTime();
	}

	/**
	 * A leg is marked when its maneuver is flagged; an index outside the route is not marked.
	 */
	default boolean isLegMarked(int index)
	{
		ManeuverInfo leg = getManeuver(index);
		return leg != null && leg.isFlagged();
	}

	default ManeuverInfo selectManeuver(int index)
	{
		return getManeuver(index);
	}
}
