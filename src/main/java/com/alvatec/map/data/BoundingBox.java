package com.alvatec.map.data;

/**
 * An area on the map given by two opposite corners.
 */
public class BoundingBox 
{
	private final Coordinates point1;
	private final Coordinates point2;
	/**
	 * Constructs a box.
	 * @param point1 One corner.
	 * @param point2 The opposite corner.
	 */
	public BoundingBox(Coordinates point1, Coordinates point2)
	{
		this.point1 = point1;
		this.point2 = point2;
	}
	public Coordinates getPoint1() 
	{
		return point1;
	}
	public Coordinates getPoint2() 
	{
		return point2;
	}
	/**
	 * Tests whether a point lies in the box, edges included.
	 * @param point The point.
	 * @return True if the point is inside.
	 */
	public boolean containsPoint(Coordinates point)
	{
		double lat = point.getLatitude();
		double lon = point.getLongitude();
		// Min and max make the order of the corners irrelevant: corners (10, 20) and (5, 30) give
		// latitudes 5 to 10 and longitudes 20 to 30. Longitudes do not wrap, so corners at 170 and
		// -170 cover the longitudes between -170 and 170. A null point throws
		// NullPointerException.
		return lat >= Math.min(point1.getLatitude(), point2.getLatitude())
			&& lat <= Math.max(point1.getLatitude(), point2.getLatitude())
			&& lon >= Math.min(point1.getLongitude(), point2.getLongitude())
			&& lon <= Math.max(point1.getLongitude(), point2.getLongitude());
	}
}
