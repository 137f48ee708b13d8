package navbuilder.sdk;

/**
 * The shape of a route piece: points of latitude and longitude. A "polyline" attachment holds
 * the points one after the other, each as latitude then longitude, 4-byte big-endian signed
 * integers in units of 180/2^25 degrees (about 5.364e-6), the fixed-point unit the engine uses
 * for coordinates. Segment i runs from point i to point i + 1; the last point has no segment.
 */
public final class Polyline
{
	/** Degrees per fixed-point unit. */
	private static final double UNIT = 180.0 / (1 << 25);

	private final double[] latitudes;
	private final double[] longitudes;

	public Polyline()
	{
		this(new double[0], new double[0]);
	}

	/**
	 * Reads a "polyline" attachment; a trailing part shorter than a point is ignored.
	 * @param packed The attachment, or null for no points.
	 */
	public Polyline(byte[] packed)
	{
		// Eight bytes per point. For example, 20 bytes give 2 points and the last 4 bytes are
		// dropped.
		int count = packed == null ? 0 : packed.length / 8;
		latitudes = new double[count];
		longitudes = new double[count];
		for (int i = 0; i < count; i++)
		{
			// A raw value of 1 << 24 gives 16777216 * 180 / 33554432 = 90 degrees.
			latitudes[i] = readInt(packed, i * 8) * UNIT;
			longitudes[i] = readInt(packed, i * 8 + 4) * UNIT;
		}
	}

	private Polyline(double[] latitudes, double[] longitudes)
	{
		// The arrays are kept as given; only this class calls this constructor, each time with new
		// arrays.
		this.latitudes = latitudes;
		this.longitudes = longitudes;
	}

	private static int readInt(byte[] b, int offset)
	{
		// Masking each byte stops sign extension, so only the top byte carries the sign.
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
			| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	/**
	 * Makes the polyline of this one followed by another; where the other starts at this one's
	 * last point, that point is kept once.
	 */
	public final Polyline append(Polyline other)
	{
		int n = latitudes.length;
		// The comparison is exact, so only an identical joint point is dropped, not a nearby one.
		int skip = (n > 0 && other.latitudes.length > 0 && latitudes[n - 1] == other.latitudes[0]
			&& longitudes[n - 1] == other.longitudes[0]) ? 1 : 0;
		int m = other.latitudes.length - skip;
		double[] lat = new double[n + m];
		double[] lon = new double[n + m];
		System.arraycopy(latitudes, 0, lat, 0, n);
		System.arraycopy(longitudes, 0, lon, 0, n);
		System.arraycopy(other.latitudes, skip, lat, n, m);
		System.arraycopy(other.longitudes, skip, lon, n, m);
		return new Polyline(lat, lon);
	}

	public final int getPointCount()
	{
		return latitudes.length;
	}

	public final double getLatitude(int index)
	{
		return latitudes[index];
	}

	public final double getLongitude(int index)
	{
		return longitudes[index];
	}

	/**
	 * Gives the start point of segment index, its length in meters and its heading in degrees;
	 * the last point has length 0 and heading 0. Any of the arrays may be null.
	 * @return false if there is no such point.
	 */
	public final boolean getSegmentPoint(int index, double[] latitude, double[] longitude,
		double[] length, double[] heading)
	{
		if (index < 0 || index >= latitudes.length)
		{
			return false;
		}
		if (latitude != null)
		{
			latitude[0] = latitudes[index];
		}
		if (longitude != null)
		{
			longitude[0] = longitudes[index];
		}
		double segmentLength = 0.0;
		// An array so greatCircleDistance can hand back the bearing; it stays 0 for the last
		// point.
		double bearing[] = { 0.0 };
		if (index + 1 < latitudes.length)
		{
			segmentLength = LocationFix.greatCircleDistance(latitudes[index], longitudes[index],
				latitudes[index + 1], longitudes[index + 1], bearing);
		}
		if (length != null)
		{
			length[0] = segmentLength;
		}
		if (heading != null)
		{
			heading[0] = bearing[0];
		}
		return true;
	}

	/**
	 * Same as {@link #getSegmentPoint}.
	 */
	public final boolean getSegment(int index, double[] latitude, double[] longitude,
		double[] length, double[] heading)
	{
		return getSegmentPoint(index, latitude, longitude, length, heading);
	}

	/**
	 * Same as {@link #getSegmentPoint}.
	 */
	public final boolean fillPoint(int index, double[] latitude, double[] longitude,
		double[] length, double[] heading)
	{
		return getSegmentPoint(index, latitude, longitude, length, heading);
	}

	/**
	 * Tells whether a point lies within tolerance meters of segment index (of the last point
	 * itself, for the last index).
	 */
	public final boolean isNearSegment(int index, double latitude, double longitude, double tolerance)
	{
		if (index < 0 || index >= latitudes.length)
		{
			return false;
		}
		if (index + 1 == latitudes.length)
		{
			return LocationFix.greatCircleDistance(latitudes[index], longitudes[index], latitude,
				longitude, null) <= tolerance;
		}
		// flat projection around the segment start: x east, y north, in meters
		double metersPerDegree = 6378155.0 * Math.PI / 180.0;
		// A degree of longitude shrinks with the cosine of latitude; at 60 degrees it is about
		// 55660 m.
		double scaleX = Math.cos(Math.toRadians(latitudes[index])) * metersPerDegree;
		double bx = (longitudes[index + 1] - longitudes[index]) * scaleX;
		double by = (latitudes[index + 1] - latitudes[index]) * metersPerDegree;
		double px = (longitude - longitudes[index]) * scaleX;
		double py = (latitude - latitudes[index]) * metersPerDegree;
		double lengthSquared = bx * bx + by * by;
		// t is how far along the segment the nearest point lies. It is clamped to 0..1, so points
		// past either end are measured to that end, and a zero-length segment uses its start.
		double t = lengthSquared == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, (px * bx + py * by) / lengthSquared));
		double dx = px - t * bx;
		double dy = py - t * by;
		return Math.sqrt(dx * dx + dy * dy) <= tolerance;
	}

	/**
	 * Tells whether a point lies within tolerance meters of the polyline.
	 */
	public final boolean isNear(double latitude, double longitude, double tolerance)
	{
		// An empty polyline is near nothing.
		for (int i = 0; i < latitudes.length; i++)
		{
			if (isNearSegment(i, latitude, longitude, tolerance))
			{
				return true;
			}
		}
		return false;
	}
}
