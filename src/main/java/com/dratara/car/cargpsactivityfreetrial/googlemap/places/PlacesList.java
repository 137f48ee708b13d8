package com.dratara.car.cargpsactivityfreetrial.googlemap.places;

import android.app.Activity;

/**
 * The places list of the Google map screen. The search and its results are those of
 * fragment.places.PlacesList, which every map screen shares.
 */
public class PlacesList extends com.dratara.car.cargpsactivityfreetrial.fragment.places.PlacesList {

	/**
	 * The type bound makes the map screen both an Activity and a Host.
	 */
	public <T extends Activity & Host> PlacesList(T mapView) {
		super(mapView);
	}
}
