package navbuilder.sdk;

import java.util.Vector;

/**
 * What a route request knows about a route: its origin cells, and for a route to detour around,
 * its id, label, the stretch to avoid and the traffic it wants.
 */
public interface RouteDetails
{
	/**
	 * @return the origin cell groups; never null
	 */
	Vector getOrigins();

	CellGroup getOriginGroup();

	CellGroup getDestinationGroup();

	/**
	 * @return the start of the stretch, or a negative value when there is none
	 */
	double getStart();

	/**
	 * @return the length of the stretch, or a negative value when there is none
	 */
	double getLength();

	String getLabel();

	byte[] getRouteID();

	/**
	 * The two traffic flags are separate, so a request may ask for both.
	 */
	boolean wantsHistoricalTraffic();

	boolean wantsRealtimeTraffic();
}
