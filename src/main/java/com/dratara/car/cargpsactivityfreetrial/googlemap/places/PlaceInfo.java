package com.dratara.car.cargpsactivityfreetrial.googlemap.places;

import com.alvatec.map.data.Place;

/**
 * One place of a search result list.
 */
public class PlaceInfo {
	private final Place place;

	public PlaceInfo(Place place) {
		this.place = place;
	}

	public Place getPlace() {
		return place;
	}
}
