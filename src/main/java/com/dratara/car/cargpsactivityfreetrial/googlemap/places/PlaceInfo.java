package com.dratara.car.cargpsactivityfreetrial.googlemap.places;

import android.app.Activity;

import com.alvatec.map.data.POI;
import com.alvatec.map.data.Place;

/**
 * One place of a search result list, and the id of its pin while the place is on the map (-1
 * when it is not).
 */
public class PlaceInfo {
	private final Place place;
	/**
	 * Starts at -1, so a new place has no pin until setPinID gives it one.
	 */
	private int pinID = -1;

	public PlaceInfo(POI poi, Activity activity) {
		this.place = poi.getPlace();
	}

	public Place getPlace() {
		return place;
	}

	public int getPinID() {
		return pinID;
	}

	public void setPinID(int pinID) {
		this.pinID = pinID;
	}
}
