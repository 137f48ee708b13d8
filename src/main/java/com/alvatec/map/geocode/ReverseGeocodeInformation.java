package com.alvatec.map.geocode;

import com.alvatec.map.data.MapLocation;

/**
 * The address a reverse geocode found for a point.
 */
public class ReverseGeocodeInformation
{
	private final MapLocation location;

	protected ReverseGeocodeInformation(MapLocation location)
	{
		// The constructor is protected, so only this package and subclasses make one.
		this.location = location;
	}

	public MapLocation getMapLocation()
	{
		return location;
	}
}
