package navbuilder.sdk;

/**
 * Brackets an update of the traffic incidents placed along a session's route: the old incidents
 * are cleared before the new ones are placed, and the route totals are recomputed afterwards.
 */
public final class RouteDistanceCalculator
{
	private RouteSession session;

	public RouteDistanceCalculator(RouteSession session)
	{
		this.session = session;
	}

	/**
	 * Removes the incidents from every maneuver of the route.
	 */
	public final void beginUpdate()
	{
		RouteProvider route = session.getPreferences();
		int count = route.getManeuverCount();
		for (int i = 0; i < count; i++)
		{
			ManeuverInfo maneuver = route.getManeuver(i);
			// Only Maneuver instances are cleared; other ManeuverInfo types are left as they are.
			if (maneuver instanceof Maneuver)
			{
				((Maneuver)maneuver).clearEvents();
			}
		}
	}

	public final void endUpdate()
	{
		RouteProvider route = session.getPreferences();
		// Totals are recomputed only for RouteData2 routes; for any other route, endUpdate does
		// nothing.
		if (route instanceof RouteData2)
		{
			((RouteData2)route).computeTotals();
		}
	}
}
