package com.alvatec.map.data;

import navbuilder.sdk.Location2;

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
	private String areaName;
	private String crossStreet;
	private String county;
	private String country;
	private int type;
	/**
	 * Constructs a location at 0, 0 with no address.
	 */
	public MapLocation()
	{
	}
	/**
	 * Constructs a location from the engine's location.
	 * @param location The engine's location.
	 */
	public MapLocation(Location2 location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		address = location.getAddress();
		street = location.getStreet();
		city = location.getCity();
		state = location.getState();
		postalCode = location.getPostalCode();
		areaName = location.getAreaName();
		crossStreet = location.getCrossStreet();
		county = location.getCounty();
		country = location.getCountry();
		type = location.getType();
	}
	/**
	 * Makes the engine's location with the same values.
	 */
	Location2 toLocation2()
	{
		Location2 location = new Location2();
		location.setAddress(areaName, address, street, city, county, state, postalCode, country, latitude, longitude);
		location.setCrossStreet(crossStreet);
		location.setType(type);
		return location;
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
	 * Sets latitude and longitude.
	 */
	public void setLatLon(double latitude, double longitude) 
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	/**
	 * Gets the name of the area, such as a landmark or airport name.
	 * @return The area name, or null.
	 */
	public String getAreaName() 
	{
		return areaName;
	}
	/**
	 * Gets the cross street of an intersection.
	 * @return The cross street, or null.
	 */
	public String getCrossStreet() 
	{
		return crossStreet;
	}
	/**
	 * Gets the type of the location, as the engine numbers it; 2 is an intersection.
	 * @return The type.
	 */
	public int getType() 
	{
		return type;
	}
	/**
	 * Sets the parts that a stored place keeps besides its address.
	 */
	void setParts(String areaName, String crossStreet, String county, String country, int type)
	{
		this.areaName = areaName;
		this.crossStreet = crossStreet;
		this.county = county;
		this.country = country;
		this.type = type;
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
