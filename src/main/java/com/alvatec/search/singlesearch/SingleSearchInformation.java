package com.alvatec.search.singlesearch;

import com.alvatec.map.data.POI;
import com.alvatec.map.data.Place;

import navbuilder.sdk.RouteResult;
import navbuilder.sdk.RouteState;

/**
 * One page of single search results. It is also the position a request for the next or the
 * previous page continues from.
 */
public class SingleSearchInformation
{
	private final RouteResult result;

	/**
	 * Package-private, so only single search requests make one from an engine result.
	 */
	SingleSearchInformation(RouteResult result)
	{
		this.result = result;
	}

	public int getResultCount()
	{
		return result.getResultCount();
	}

	/**
	 * @return the place of the result with its distance from the search center
	 * @throws IndexOutOfBoundsException if index is outside 0 to getResultCount() - 1
	 */
	public POI getPOI(int index)
	{
		RouteState state = result.getResult(index);
		// A new POI is built on each call, so repeated calls for one index give separate objects.
		return new POI(new Place(state.getRoute()), state.getDistance());
	}

	/**
	 * Package access lets a next-page or previous-page request continue from this exact result.
	 */
	RouteResult getResult()
	{
		return result;
	}
}
