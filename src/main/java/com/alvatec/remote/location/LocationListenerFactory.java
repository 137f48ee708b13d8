package com.alvatec.remote.location;

import android.content.Context;

import navbuilder.sdk.LocationSourceListener;

/**
 * Gives the network location source of a remote process when one serves this application.
 */
public class LocationListenerFactory 
{
	/**
	 * The class is static only, so the private constructor stops instances from being made here.
	 */
	private LocationListenerFactory()
	{
	}
	/**
	 * No remote location source ships with this SDK, so the answer is null and the SDK uses its
	 * own cell and Wi-Fi source.
	 * @param context The application context.
	 * @return null.
	 */
	public static LocationSourceListener getListener(Context context)
	{
		return null;
	}
}
