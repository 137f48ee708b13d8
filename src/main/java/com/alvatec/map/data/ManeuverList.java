package com.alvatec.map.data;

import navbuilder.sdk.GeoLocatable;
import navbuilder.sdk.RouteProvider;

/**
 * A route as the map shows it: its identity and the box it fits in.
 */
public class ManeuverList 
{
	/**
	 * Every call goes to this route, so the id and the box always follow the route given here.
	 */
	private final RouteProvider route;
	/**
	 * Constructs the list over a route the engine parsed.
	 * @param route The route.
	 */
	public ManeuverList(RouteProvider route)
	{
		this.route = route;
	}
	/**
	 * Gets the identity of the route.
	 * @return The route id.
	 */
	public byte[] getRouteID()
	{
		return route.getRouteID();
	}
	/**
	 * Gets the box around the whole route, from the extents in the route reply.
	 * @return The box, or null if the reply had no extents.
	 */
	public BoundingBox routeBoundingBox()
	{
		GeoLocatable[] extents = route.getExtents();
		// A reply with fewer than two extents gives null rather than an exception, so callers must
		// check for it.
		if (extents == null || extents.length < 2)
			return null;
		// The first two extents become the box's two corners, in that order; any further entries
		// are ignored.
		return new BoundingBox(new Coordinates(extents[0].getLatitude(), extents[0].getLongitude()),
			new Coordinates(extents[1].getLatitude(), extents[1].getLongitude()));
	}
}
