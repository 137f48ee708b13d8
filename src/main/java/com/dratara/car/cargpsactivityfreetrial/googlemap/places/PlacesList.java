package com.dratara.car.cargpsactivityfreetrial.googlemap.places;

import java.util.ArrayList;

/**
 * The places found by the last search of the Google map screen, in result order, and the category
 * of the last sub search, which the multiple-address dialog shows as its subtitle.
 */
public class PlacesList {
	public static String mSubSearchCategory = null;
	public ArrayList<PlaceInfo> placesList = new ArrayList<PlaceInfo>();
}
