package com.alvatec.location;

import navbuilder.sdk.GpsFix;

/**
 * A location fix: latitude and longitude in degrees, heading in degrees, accuracy in meters,
 * and a mask of the values it has (4 position, 8 heading, 0x10 speed, 0x20 time,
 * 0x80 accuracy).
 */
public class Location 
{
	private double latitude;
	private double longitude;
	private double heading;
	private int accuracy;
	/**
	 * 0 means no value is set, not even the position, so a fix at 0, 0 is told apart from a real
	 * one.
	 */
	private int valid;
	/**
	 * Constructs a fix at 0, 0 with no values set.
	 */
	public Location()
	{
	}
	/**
	 * Constructs a fix from the engine's fix.
	 */
	Location(GpsFix fix)
	{
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		heading = fix.getHeading();
		accuracy = fix.getAccuracy();
		valid = fix.getValid();
	}
	public double getLatitude() 
	{
		return latitude;
	}
	/**
	 * The setters change values but never the mask; a fix made with the no-argument constructor
	 * keeps a mask of 0.
	 */
	public void setLatitude(double latitude) 
	{
		this.latitude = latitude;
	}
	public double getLongitude() 
	{
		return longitude;
	}
	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}
	/**
	 * Gets the heading, valid when the mask has 8.
	 * @return Degrees clockwise from north.
	 */
	public double getHeading() 
	{
		return heading;
	}
	/**
	 * Gets the accuracy, valid when the mask has 0x80.
	 * @return Meters.
	 */
	public int getAccuracy() 
	{
		return accuracy;
	}
	/**
	 * Gets the mask of the values the fix has.
	 * @return The mask.
	 */
	public int getValid() 
	{
		return valid;
	}
}
