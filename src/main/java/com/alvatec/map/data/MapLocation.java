package com.alvatec.map.data;

/**
 * A location on the map: its point and its postal address.  The address is split into the 
 * house number or whole address line, street, city, state and postal code; unset parts are null.
 */
public class MapLocation 
{
	private double latitude;
	private double longitude;
	private String address;
	private String street;
	private String city;
	private String state;
	private String postalCode;
	/**
	 * Constructs a location at 0, 0 with no address.
	 */
	public MapLocation()
	{
	}
	public double getLatitude() 
	{
		return latitude;
	}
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
	 * Gets the address line.
	 * @return The address, or null.
	 */
	public String getAddress() 
	{
		return address;
	}
	public void setAddress(String address) 
	{
		this.address = address;
	}
	public String getStreet() 
	{
		return street;
	}
	public void setStreet(String street) 
	{
		this.street = street;
	}
	public String getCity() 
	{
		return city;
	}
	public void setCity(String city) 
	{
		this.city = city;
	}
	public String getState() 
	{
		return state;
	}
	public void setState(String state) 
	{
		this.state = state;
	}
	/**
	 * Gets the postal code, as set by {@link #setPostal(String)}.
	 * @return The postal code, or null.
	 */
	public String getPostalCode() 
	{
		return postalCode;
	}
	public void setPostal(String postalCode) 
	{
		this.postalCode = postalCode;
	}
}
