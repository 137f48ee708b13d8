package navbuilder.sdk;

/**
 * The latitude and longitude of a "point" element, in degrees.
 */
final class LatLon
{
	final double latitude;
	final double longitude;

	LatLon(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Reads a "point" element's "lat" and "lon".
	 */
	LatLon(XmlNode point)
	{
		// Reads "lat" then "lon"; a missing value is whatever XmlDoubles.getDouble returns for it.
		this(XmlDoubles.getDouble(point, "lat"), XmlDoubles.getDouble(point, "lon"));
	}
}
