package com.alvatec.remote.location;

import android.content.Context;

import navbuilder.sdk.LocationProvider;

/**
 * Gives the location service of a remote process when one serves this application.
 */
public class LocationCacheFactory 
{
	/**
	 * The class is static only; the private constructor stops instances from being made.
	 */
	private LocationCacheFactory()
	{
	}
	/**
	 * No remote location service ships with this SDK, so the answer is null and the SDK uses
	 * its own location service.
	 * @param context The application context.
	 * @return null.
	 */
	public static LocationProvider getLocationCache(Context context)
	{
		return null;
	}
}
