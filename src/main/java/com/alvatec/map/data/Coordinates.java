package com.alvatec.map.data;

/**
 * A point on the map, latitude and longitude in degrees.
 */
public class Coordinates 
{
	private double latitude;
	private double longitude;
	/**
	 * Constructs a point.
	 * @param latitude Latitude in degrees.
	 * @param longitude Longitude in degrees.
	 */
	public Coordinates(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	/**
	 * Gets the latitude.
	 * @return Latitude in degrees.
	 */
	public double getLatitude() 
	{
		return latitude;
	}
	/**
	 * Gets the longitude.
	 * @return Longitude in degrees.
	 */
	public double getLongitude() 
	{
		return longitude;
	}
	/**
	 * Sets the latitude.
	 * @param latitude Latitude in degrees.
	 */
	public void setLatitude(double latitude) 
	{
		this.latitude = latitude;
	}
	/**
	 * Sets the longitude.
	 * @param longitude Longitude in degrees.
	 */
	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}
	/**
	 * Tests whether another point has the same latitude and longitude.
	 * @param other The other point; may be null.
	 * @return True if both values are equal.
	 */
	public boolean equal(Coordinates other)
	{
		// Exact double comparison: 0.1 + 0.2 and 0.3 differ, 0.0 and -0.0 are equal, and a NaN
		// value is never equal, not even to itself. Object.equals is not overridden, so hash
		// tables compare points by identity.
		return other != null && latitude == other.latitude && longitude == other.longitude;
	}
}
