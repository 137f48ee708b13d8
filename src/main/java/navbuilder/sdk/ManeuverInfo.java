package navbuilder.sdk;

/**
 * One maneuver of a route: command, geometry, roads and timing.
 */
public interface ManeuverInfo extends RouteInstruction, DirectedLeg
{
	@Override
	String getCommand();

	@Override
	double getDistance();

	@Override
	double getTotalDelay();

	double getSpeed();

	double getActualTripTime();

	double getFreeFlowTripTime();

	double getDistanceFromStart();

	boolean isCountryUnknown();

	/**
	 * True for a "DT." command other than "DT.U".
	 */
	boolean isDynamic();

	boolean hasStackAdvise();

	Polyline getPolyline();

	GeoPoint2 getPoint();

	PlaceName getCurrentRoad();

	PlaceName getTurnRoad();

	/**
	 * The travel time is the trip time including delays.
	 */
	@Override
	default double getTravelTime()
	{
		// The actual trip time, not the free-flow one, as it includes the delays.
		return getActualTripTime();
	}

	/**
	 * A destination maneuver is one with a "DT." command.
	 */
	default boolean isDestination()
	{
		// isDynamic leaves out "DT.U", so that command is checked on its own; together they cover
		// every "DT." command.
		return isDynamic() || "DT.U".equals(getCommand());
	}

	/**
	 * A maneuver is flagged when it carries stack advice.
	 */
	default boolean isFlagged()
	{
		return hasStackAdvise();
	}

	/**
	 * The road the maneuver is entered from.
	 */
	default PlaceName getPreviousRoad()
	{
		return getCurrentRoad();
	}

	default Polyline getShape()
	{
		return getPolyline();
	}
}
