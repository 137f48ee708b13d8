package com.alvatec.search.reversegeocode;

import com.alvatec.map.data.MapLocation;

/**
 * The address a reverse geocode found for a point.
 */
public class ReverseGeocodeInformation extends com.alvatec.map.geocode.ReverseGeocodeInformation
{
	/**
	 * Package-private, so only this package's ReverseGeocodeRequest makes one.
	 */
	ReverseGeocodeInformation(MapLocation location)
	{
		super(location);
	}
}
