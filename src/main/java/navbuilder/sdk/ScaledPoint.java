/*
 * Holds a latitude and longitude fixed at construction. scale starts at 1.0 and has no setter
 * here.
 */
package navbuilder.sdk;

public final class ScaledPoint
{

	public ScaledPoint(double d, double d1)
	{
		scale = 1.0F;
		flagged = false;
		latitude = d;
		longitude = d1;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	public final float getScale()
	{
		return scale;
	}

	private double latitude;
	private double longitude;
	private float scale;
	private boolean flagged; /* unused */
}
