package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.fragment.EnterAddressMultiAddressSelectedDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.places.PlacesList;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.SingleSearchBoxView;
import com.alvatec.map.data.Place;

/**
 * The Google map screen, started from the Map tile and, with the extra
 * "navigation_enter_address" = "yes", from "new address" in the navigation dialog.
 * ParkingLocatorActivity is a renamed copy of it and holds the map's code; this screen adds the
 * search box, whose places are pinned on the map. In address-entry mode one place found is
 * navigated to at once (addPinToMap), and several are offered in the multiple-address dialog.
 */
public class MainGoogleMapActivity extends ParkingLocatorActivity implements PlacesList.Host {
	private SingleSearchBoxView ssbView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// placesList is a field of the parent class, and it must exist before the search box is
		// initialised with it.
		placesList = new PlacesList(this);
		ssbView = (SingleSearchBoxView) findViewById(R.id.search_info);
		ssbView.setVisibility(View.VISIBLE);
		ssbView.init(this, placesList, prefs, mNavigationEnterAddressFlag);
	}

	public SingleSearchBoxView getSSBView() {
		return ssbView;
	}

	@Override
	public int addPinToMap(Place place, boolean selected, int placeCount) {
		int pinIndex = super.addPinToMap(place, selected, placeCount);
		// In address-entry mode the map is covered: once the last of several places is pinned,
		// they are offered in the multiple-address dialog, where a pick navigates.
		if (mNavigationEnterAddressFlag == 1 && placeCount > 1 && pinIndex == placeCount - 1) {
			Intent intent = new Intent(this, EnterAddressMultiAddressSelectedDialogActivity.class);
			// Extras are numbered from 1. With 3 places the dialog gets "number" = 3, latitude1 to
			// latitude3 and longitude1 to longitude3.
			intent.putExtra("number", placeCount);
			for (int i = 0; i < placeCount; i++) {
				intent.putExtra("latitude" + (i + 1), mMarkers.get(i).getPosition().latitude);
				intent.putExtra("longitude" + (i + 1), mMarkers.get(i).getPosition().longitude);
			}
			startActivity(intent);
		}
		return pinIndex;
	}
}
