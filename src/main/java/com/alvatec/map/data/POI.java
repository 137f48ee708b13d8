package com.alvatec.map.data;

/**
 * A point of interest found by a search: the place and its distance from the search center.
 */
public class POI 
{
	/**
	 * Both values are fixed at construction, but the Place can still be renamed through setName.
	 */
	private final Place place;
	private final double distance;
	/**
	 * Constructs a point of interest.
	 * @param place The place.
	 * @param distance Its distance from the search center.
	 */
	public POI(Place place, double distance)
	{
		this.place = place;
		this.distance = distance;
	}
	public Place getPlace() 
	{
		return place;
	}
	public double getDistance() 
	{
		return distance;
	}
}
