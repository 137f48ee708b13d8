package navbuilder.sdk;

/**
 * The transverse Mercator parameters the enhanced content of a route is projected with. They are
 * global: the last route segment that names a transverse projection sets them.
 */
public final class MapProjection
{
	/** Scale factor on the central meridian of UTM. */
	private static final double UTM_SCALE_FACTOR = 0.9996D;
	/** False easting of UTM, in meters. */
	private static final double UTM_FALSE_EASTING = 500000.0D;

	/**
	 * Scale 1 and no offsets until a route segment sets a transverse projection.
	 */
	private static double scaleFactor = 1.0D;
	private static double falseEasting;
	private static double falseNorthing;
	private static double originLatitude;
	private static double centralMeridian;

	private MapProjection()
	{
	}

	/**
	 * All five values are set under the class lock, so one call's values are never mixed with
	 * another's.
	 */
	public static synchronized void setTransverseMercator(double scale, double easting, double northing,
			double originLat, double meridian)
	{
		scaleFactor = scale;
		falseEasting = easting;
		falseNorthing = northing;
		originLatitude = originLat;
		centralMeridian = meridian;
	}

	/**
	 * UTM is the transverse Mercator with the fixed UTM scale factor and false easting, and no false
	 * northing.
	 */
	public static void setUniversalTransverseMercator(double originLat, double meridian)
	{
		// 0.9996 and 500000 m are fixed for UTM; only the origin latitude and central meridian
		// vary.
		setTransverseMercator(UTM_SCALE_FACTOR, UTM_FALSE_EASTING, 0.0D, originLat, meridian);
	}
}
