package com.alvatec.location;

import navbuilder.sdk.LocationConfig2;

/**
 * The location settings of the application.  They are the engine's, so a setting applies to
 * every location provider.
 */
public class LocationConfig 
{
	/**
	 * Package access, so LocationProvider can hand the engine's settings on.
	 */
	final LocationConfig2 config;
	private LocationConfig(LocationConfig2 config)
	{
		this.config = config;
	}
	/**
	 * Gets the location settings.
	 * @return The settings.
	 */
	public static LocationConfig createLocationConfig()
	{
		// Each call makes a new wrapper, but all wrappers change the same engine settings.
		return new LocationConfig(LocationConfig2.getInstance());
	}
	/**
	 * Sets whether fixes are sent to the server as Wi-Fi probes; only with the user's consent.
	 * @param collect True to send them.
	 */
	public void setCollectWiFiProbes(boolean collect)
	{
		config.setCollectWiFiProbes(collect);
	}
}
