package com.alvatec.map.data;

import navbuilder.sdk.Place2;

/**
 * A traffic incident shown on the map: the road it is on and what happened.
 */
public class TrafficIncident 
{
	private final String road;
	private final String description;
	/**
	 * Constructs an incident from the engine's place of the incident pin.  A plain place, not
	 * parsed as an incident, gives its name as the road and no description.
	 * @param place The engine's place.
	 */
	public TrafficIncident(Place2 place)
	{
		// An engine incident is a kind of Place2. Testing for it first takes road and description
		// from the incident, while any other pin still gives a road.
		if (place instanceof navbuilder.sdk.TrafficIncident)
		{
			navbuilder.sdk.TrafficIncident incident = (navbuilder.sdk.TrafficIncident)place;
			road = incident.getRoad();
			description = incident.getDescription();
		}
		else
		{
			// For a plain place, its name stands in for the road, so getRoad can be null when the
			// place has no name.
			road = place.getName();
			description = null;
		}
	}
	/**
	 * Gets the road.
	 * @return The road, or null.
	 */
	public String getRoad() 
	{
		return road;
	}
	/**
	 * Gets the description of the incident.
	 * @return The description, or null.
	 */
	public String getDescription() 
	{
		return description;
	}
}
