package com.alvatec.location;

import java.util.Hashtable;

import navbuilder.sdk.GpsFix;
import navbuilder.sdk.LocationCallback;
import navbuilder.sdk.LocationProvider2;

/**
 * Gives location fixes to listeners until they stop them.
 */
public class LocationProvider 
{
	private final LocationProvider2 provider;
	/** The engine callback of each listener receiving fixes. */
	private final Hashtable<LocationListener, LocationCallback> callbacks = new Hashtable<LocationListener, LocationCallback>();
	/**
	 * Constructs a provider with the given settings.
	 * @param config The settings, or null for the application's.
	 */
	public LocationProvider(LocationConfig config)
	{
		provider = new LocationProvider2(config == null ? null : config.config);
	}
	/**
	 * Starts sending fixes to a listener.
	 * @param listener The listener.
	 * @throws LocationException if the request is refused.
	 */
	public void startReceivingFixes(final LocationListener listener) throws LocationException
	{
		// A listener already started keeps its callback, so starting it again hands the engine the
		// same callback, and one stop ends it. A null listener makes the Hashtable throw
		// NullPointerException.
		LocationCallback callback = callbacks.get(listener);
		if (callback == null)
		{
			callback = new LocationCallback()
			{
				public void onLocationChanged(GpsFix fix)
				{
					listener.locationUpdated(new Location(fix));
				}
				public void onFixStatus(int status)
				{
				}
				public void onLocationError(int errorCode)
				{
					listener.onLocationError(errorCode);
				}
				public void providerStateChanged(int state)
				{
					listener.providerStateChanged(state);
				}
			};
		}
		try
		{
			provider.beginTracking(callback);
		}
		catch (navbuilder.sdk.LocationException e)
		{
			// The engine's message is read as the error code; a message that is not a number
			// throws NumberFormatException instead.
			throw new LocationException(Integer.parseInt(e.getMessage()));
		}
		// Stored only after the engine accepted the callback; a refused start leaves no entry, and
		// a stop for it returns at once.
		callbacks.put(listener, callback);
	}
	/**
	 * Stops sending fixes to a listener.
	 * @param listener The listener.
	 * @throws LocationException if the request is refused.
	 */
	public void stopReceivingFixes(LocationListener listener) throws LocationException
	{
		// Removed before the engine is asked; if endTracking is refused, the listener is forgotten
		// anyway and a later stop returns at once.
		LocationCallback callback = callbacks.remove(listener);
		if (callback == null)
			return;
		try
		{
			provider.endTracking(callback);
		}
		catch (navbuilder.sdk.LocationException e)
		{
			throw new LocationException(Integer.parseInt(e.getMessage()));
		}
	}
}
