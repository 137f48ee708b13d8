package navbuilder.sdk;

/**
 * A position with accuracy and time (position type 4), as a GPS fix is.
 */
public interface GeographicPosition extends LatLonSource
{
	/**
	 * The units of accuracy and time are those of the implementing fix.
	 */
	int getAccuracy();

	long getTime();
}
