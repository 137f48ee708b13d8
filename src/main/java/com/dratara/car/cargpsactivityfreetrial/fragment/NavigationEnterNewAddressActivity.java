/*
 * Screen that pairs a Google map with a single search box for finding places to go to. It acts as
 * the PlacesList host: the search box and places list built in onCreate call back into it to drop
 * pins, clear them, read the search centre and reach the search box. Searches travel through an
 * LBS session that is opened in onCreate and destroyed in onDestroy. Pins are numbered by a
 * running counter, and only resetmMarkers sets it back to zero.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.openCarDockExpertFloatingIconEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.places.PlacesList;
import com.dratara.car.cargpsactivityfreetrial.fragment.singlesearch.SingleSearchBoxView;
import com.dratara.car.cargpsactivityfreetrial.googlemap.ContextManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.Credentials;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSWrapper;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Place;
import com.squareup.otto.Bus;

public class NavigationEnterNewAddressActivity extends FragmentActivity implements PlacesList.Host {
	GoogleMap mGoogleMap;
	SharedPreferences prefs;
    private Bus bus;
    private boolean fromSearch = false;
    private SingleSearchBoxView ssbView;
    private PlacesList placesList = null;
    private LBSWrapper mLBSWrapper;
    /**
     * NO_DROPPED_PIN (-1) marks that no pin is currently dropped.
     */
    private int droppedPinID = NO_DROPPED_PIN;
    public static final int NO_DROPPED_PIN = -1;
    public boolean multiMarkerSelectionAfterDisplay = false;
    public boolean isFromSearch() {
        return fromSearch;
    }
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }
    int googleMapV2PinIndex = 0;
    /**
     * Clears every marker from the map and the dropped-pin id but leaves googleMapV2PinIndex
     * unchanged, so numbering continues unless resetmMarkers is also called.
     */
    public void removeAllPins(){
        mGoogleMap.clear();
        droppedPinID = -1;
    }
    public void  resetmMarkers(){
        googleMapV2PinIndex = 0;
    }
    /**
     * Pins a place the search found and returns the pin's index; the selected place shows its
     * info window and the map centres on it.
     */
    public int addPinToMap(Place place, boolean selected, int placeCount) {
        // Example: after resetmMarkers, three calls return 0, 1 and 2, and the next returns 3. The
        // camera moves to zoom 14 only for the selected place, so several selected pins leave the
        // view on the last one.
        LatLng position = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
        Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(position));
        if (selected) {
            marker.showInfoWindow();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
        }
        return googleMapV2PinIndex++;
    }
    /**
     * Resets only the dropped-pin id; markers already on the map stay.
     */
    public void removeAllPinsFromMap() {
        droppedPinID = NO_DROPPED_PIN;
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_navigation_enter_new_address_layout);

		bus = CarGpsApplication.get(this).eventBus;
		
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mGoogleMap = fragment.getMap();
		prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The search box and the places list send their requests in the LBS session, which this
		// screen opens as the other map screens do.
		mLBSWrapper = new LBSWrapper(getApplicationContext(), new Credentials(this).getValue(),
				ContextManager.getSavedCarrier(this), new LBSWrapper.LBSContextListener(this));
        // The places list is created only after the map, preferences and LBS session exist, and it
        // is handed to ssbView.init together with prefs, so this order has to hold.
        placesList = new PlacesList(this);
        ssbView = (SingleSearchBoxView) findViewById(R.id.navigation_enteraddress_search_info);
        ssbView.init(this, placesList, prefs);

        // Posted once each time this screen is created.
        bus.post(new openCarDockExpertFloatingIconEvent());

	}
    
    /**
     * The search centre is the device position stored statically on CarGpsActivity, not the map
     * camera. The constructor and the two setters write the same values.
     */
    public Coordinates getMapCenter() {
        Location mCurrentLocation = CarGpsActivity.mStaticCurrentLocation;

        Coordinates c = new Coordinates(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
        c.setLatitude(mCurrentLocation.getLatitude());
        c.setLongitude(mCurrentLocation.getLongitude());
        return c;
    }
    
    @Override
    protected void onDestroy() {
        // Ends the LBS session opened in onCreate before the activity is torn down.
        mLBSWrapper.destroy();
        super.onDestroy();
    }

    public SingleSearchBoxView getSSBView() {
        return ssbView;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_navigation_enter_new_address, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
