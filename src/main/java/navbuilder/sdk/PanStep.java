package navbuilder.sdk;

/**
 * Position along a pan: each step moves the given distance in metres from the start along a fixed
 * bearing (degrees clockwise from north), on a spherical earth.
 */
public final class PanStep
{
	/**
	 * Equatorial radius in metres; the pan treats the earth as a sphere of this radius.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private final double bearing;
	private double startLatitude;
	private double startLongitude;
	private double latitude;
	private double longitude;

	public PanStep(double bearing)
	{
		this.bearing = Math.toRadians(bearing);
	}

	/**
	 * Sets the point the distances are measured from; until then the steps start at 0,0.
	 */
	final void setStart(double latitude, double longitude)
	{
		startLatitude = latitude;
		startLongitude = longitude;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final void step(double distance)
	{
		// Each step is measured from the start point, not from the last step, so repeated steps do
		// not add up.
		double lat1 = Math.toRadians(startLatitude);
		double lon1 = Math.toRadians(startLongitude);
		double d = distance / EARTH_RADIUS;
		double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
		double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1),
				Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
		latitude = Math.toDegrees(lat2);
		// Brings longitude into -180..180; for example, 190 becomes (190 + 540) % 360 - 180 =
		// -170.
		longitude = ((Math.toDegrees(lon2) + 540.0) % 360.0) - 180.0;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	@Override
	public final String toString()
	{
		return "PanStep(" + latitude + ", " + longitude + ")";
	}
}
