package com.alvatec.map.data;

/**
 * Where a search looks: around a center point.
 */
public class SearchRegion 
{
	/**
	 * Single search reads the center each time a request starts.
	 */
	private final Coordinates center;
	/**
	 * Constructs a region around a point.
	 * @param center The center of the search.
	 */
	public SearchRegion(Coordinates center)
	{
		this.center = center;
	}
	/**
	 * Gets the center of the search.
	 * @return The center.
	 */
	public Coordinates getCenter() 
	{
		return center;
	}
}
