package navbuilder.sdk;

/**
 * The device location service: one listener gets the fixes of the platform's GPS.
 */
public interface LocationProvider
{
	/**
	 * One listener only: setting one replaces the previous one.
	 */
	boolean setListener(LocationCallback listener);

	void destroy();

	int getGpsStatus();

	boolean requestLocationFix();

	void getOneFix(long minAccuracy);

	boolean stopLocationFix();

	boolean isGpsWarm();

	boolean isEnabled();

	long getTimeSinceLastFix();

	boolean isMockLocationEnabled();

	/**
	 * Makes the listener the one that gets fixes and asks for a fix.
	 * @return false if the listener was refused or no fix could be asked for.
	 */
	default boolean requestLocation(LocationCallback listener)
	{
		// No fix is asked for when setListener refuses the listener.
		return setListener(listener) && requestLocationFix();
	}
}
