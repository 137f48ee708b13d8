package com.alvatec.location;

/**
 * Gets the fixes of a {@link LocationProvider}.
 */
public interface LocationListener 
{
	/**
	 * A new fix.
	 */
	void locationUpdated(Location location);
	/**
	 * No fix could be had; 9030 to 9033 mean the location is not available.
	 */
	void onLocationError(int errorCode);
	/**
	 * The provider's state changed.
	 */
	void providerStateChanged(int newState);
}
