/*
 * Shows a satellite map of the device's position, lets the user save a parking spot, and starts
 * Google Maps turn-by-turn navigation back to it by car or on foot. GPS fixes arrive as
 * broadcasts, are throttled to one every two seconds, and redraw a single marker unless a parking
 * spot is saved or the user has pinned a point by long-pressing. Search intents restart a cursor
 * loader, and every finished load calls showLocations, which rebuilds the map around the saved
 * parking pin or the last GPS fix. The selected point lives in currentLocation and
 * mSelectedLocation, whose address fields come from repeated reverse-geocode helpers. Favorites
 * and navigation history are written through the database helpers, and the favorite save finishes
 * in an event-bus handler.
 */
package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarVCardBuilder;
import com.dratara.car.cargpsactivityfreetrial.Carutils.MapUrlParser;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationNoteEditInputNoteOKEvent;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationSaveInputNoteOKEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.CallBackNotificationDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.FavoriteLocationActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.Credentials;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSWrapper;
import com.dratara.car.cargpsactivityfreetrial.googlemap.places.PlacesList;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Besides its button listeners, the activity is its own map click, long-click and marker-click
 * listener and the callback for loaders 0 (search) and 1 (place details), so most state below is
 * shared between UI callbacks, the GPS receiver and the loader results.
 */
public class ParkingLocatorActivity extends FragmentActivity implements
		View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMarkerClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private Bus bus;
	/**
	 * Zoom level used by the public zoomToPin(int).
	 */
	private static final int LOCATION_FIXED_ZOOM = 12;
	/**
	 * Replaced by each voice alert; the onInit callbacks read this field, so they speak through
	 * whichever engine was created last.
	 */
	private TextToSpeech tts;
	private boolean manualClicked = false;
	private boolean fromSearch = false;
	/**
	 * Written only through setFollowMe; updateLocationButton reads it to choose which of the two
	 * locate buttons is visible.
	 */
	private boolean followMe;
	/**
	 * Fallback centre used by updateGoogleMapLocations when preferences hold no
	 * "latitude"/"longitude" values.
	 */
	private static final double CENTER_LAT = 35.46066;
	private static final double CENTER_LON = -96.85547;
	/**
	 * The point that actions apply to. It is overwritten by GPS broadcasts, long presses, single
	 * search results, parking-pin selection and showLocations. The parking, navigation and
	 * view-in-map buttons do nothing while it is null.
	 */
	Location currentLocation = null;
	LocationManager locationManager;
	/**
	 * Zoom kept across redraws. It starts at 18, the zoom buttons step it, and after the first
	 * finished load the camera listener copies the camera's real zoom back into it.
	 */
	private float currentZoom = 18;
	private BroadcastReceiver receiver;
	/**
	 * Broadcast action the GPSReceiver is registered for in onCreate.
	 */
	private String GPS_FILTER = "org.example.gpssource.GPS_LOCATION";
	private PinImage mMapPin;
	private Credentials credentials;
	Context mContext;
	/**
	 * Holds the coordinates and geocoded address of the selected point; the bookmark, attach and
	 * zoom buttons and the history writer read it.
	 */
	public MapLocation mSelectedLocation = null;
	/**
	 * Receives the saved parking spot's coordinates and geocoded address whenever the parking pin
	 * is drawn.
	 */
	public MapLocation mParkingSelectedLocation = null;
	/**
	 * While true, GPS broadcasts and updateGoogleMapLocations leave the map alone, so a
	 * user-placed pin or search pins survive. It is set by long presses and addPinToMap, and
	 * cleared by each finished load and by the locate buttons.
	 */
	Boolean mGoogleMapLongClickSelected = false;
	/**
	 * Search results the info-window adapter matches by coordinates to title markers when
	 * multiMarkerSelectionAfterDisplay is true.
	 */
	PlacesList placesList = null;
	/**
	 * Extra keys for the intent that the attach button builds and locationPicked_Gps unpacks.
	 */
	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LON = "lon";
	public static final String EXTRA_URIS = "uris";
	public static final String EXTRA_ADDRESS = "address";
	public static final String HTC_EXTRA_ADDRESS = "dest";
	/**
	 * Same -1 value that droppedPinID is reset to.
	 */
	public static final int NO_DROPPED_PIN = -1;

	public boolean isFromSearch() {
		return fromSearch;
	}

	public void setFromSearch(boolean fromSearch) {
		this.fromSearch = fromSearch;
	}

	public boolean isManualClicked() {
		return manualClicked;
	}

	public void setManualClicked(boolean manualClicked) {
		this.manualClicked = manualClicked;
	}

	/**
	 * Reset to -1 by both removeAllPins methods.
	 */
	private int droppedPinID = -1;
	private Toast mToast;
	LBSWrapper mLBSWrapper = null;
	SharedPreferences prefs;
	/**
	 * When true, info windows take their title from placesList instead of reverse geocoding;
	 * resetmMarkers sets it, and the locate buttons and the attach button clear it.
	 */
	public boolean multiMarkerSelectionAfterDisplay = false;

	/* LBS Implement Related */

	private class GPSReceiver extends BroadcastReceiver {
		/**
		 * Turns each GPS broadcast into a Location and hands it to storeGPSData, dropping
		 * broadcasts that come too soon after the last one accepted.
		 */
		@Override
		public void onReceive(Context ctx, Intent intent) {

			// Any coordinate, altitude, speed or accuracy extra that is missing reads as -1.
			double lat = intent.getDoubleExtra("latitude", -1);
			double lon = intent.getDoubleExtra("longitude", -1);
			double alt = intent.getDoubleExtra("altitude", -1);
			float speed = intent.getFloatExtra("speed", -1);
			float accuracy = intent.getFloatExtra("accuracy", -1);

			// The first broadcast only records its time and raises firstTimeFlag, so the first
			// redraw zooms to 18. A later broadcast is dropped if it comes less than 2000 ms after
			// the stored time; otherwise the stored time moves to now. Example: first at T is
			// handled, T+1.5 s is dropped, T+2.1 s is handled, and the next cutoff becomes T+4.1
			// s.
			long currentTime = 0;
			if (mPreviousBroadcastTimeInMilliSecond == 0) {
				mPreviousBroadcastTimeInMilliSecond = System
						.currentTimeMillis();
				firstTimeFlag = 1;
			} else {
				currentTime = System.currentTimeMillis();
				if ((currentTime - mPreviousBroadcastTimeInMilliSecond) < (1000*2)) {
					return;
				} else if ((currentTime - mPreviousBroadcastTimeInMilliSecond) >= (1000*2)) {
					mPreviousBroadcastTimeInMilliSecond = System
							.currentTimeMillis();
				}
			}

			Location targetLocation = new Location("");
			targetLocation.setLatitude(lat);
			targetLocation.setLongitude(lon);
			targetLocation.setAltitude(alt);
			targetLocation.setSpeed(speed);
			targetLocation.setAccuracy(accuracy);
			storeGPSData(targetLocation);
		}
	}

	/**
	 * currentLocation is set before the redraw, so every button acting on currentLocation now
	 * targets the latest fix; the completion flag is raised only after the redraw returns.
	 */
	public void storeGPSData(Location mTargetLocation) {
		currentLocation = mTargetLocation;
		updateGoogleMapLocationsFromBroadcast(mTargetLocation);
		mGpsLocationReceivedCompletedFlag = 1;
	}

	/* LBS Implement Related END */
	GoogleMap mGoogleMap;
	/**
	 * Same default preferences as prefs; here it stores SpeedFloatWindowFlag after navigation is
	 * launched.
	 */
	SharedPreferences preferences;

	/**
	 * Clears every marker, the parking flag included, but leaves mMarkers and googleMapV2PinIndex
	 * as they were.
	 */
	public void removeAllPins() {
		mGoogleMap.clear();
		droppedPinID = -1;
	}

	/**
	 * Resets only the pin id; markers already on the map stay.
	 */
	public void removeAllPinsFromMap() {
		droppedPinID = -1;
	}

	/**
	 * Returns the camera target, that is the point at the centre of the map view.
	 */
	public Coordinates getMapCenter() {
		LatLng mLatLng = mGoogleMap.getCameraPosition().target;
		Coordinates mCoordinates = new Coordinates(mLatLng.latitude,
				mLatLng.longitude);
		mCoordinates.setLatitude(mLatLng.latitude);
		mCoordinates.setLongitude(mLatLng.longitude);
		return mCoordinates;

	}

	/**
	 * Markers added by addPinToMap, in order, so a marker's list position equals the index
	 * addPinToMap returned; selectPin and zoomToPin look markers up by that index.
	 */
	ArrayList<Marker> mMarkers;

	/**
	 * The list and the counter are cleared together so the next addPinToMap returns 0 and indexes
	 * stay aligned with list positions.
	 */
	public void resetmMarkers() {
		mMarkers.clear();
		googleMapV2PinIndex = 0;
		// The markers that follow are the places list's, which name their info windows.
		multiMarkerSelectionAfterDisplay = true;
	}

	/**
	 * Adds one search-result marker and returns its index. When not from search the map is cleared
	 * first. With placeCount 1 the pin also becomes the selected point, and in navigation-entry
	 * mode the activity launches navigation, records history and finishes. With placeCount above 1
	 * it only adds the marker. Below 1, mMarker stays null and null is still appended, so indexes
	 * stay in step with the counter.
	 */
	public int addPinToMap(Place place, boolean selected, int placeCount) {
		Marker mMarker = null;
		if (isFromSearch()) {

		} else {
			mGoogleMap.clear();
		}

		Location location = new Location("");
		location.setLatitude(place.getLocation().getLatitude());
		location.setLongitude(place.getLocation().getLongitude());

		if (placeCount == 1) {

			// Each of the geocode helpers below does its own reverse lookup, so filling one
			// MapLocation costs five lookups of the same point.
			mMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(
					location.getLatitude(), location.getLongitude())));
			mSelectedLocation.setLatitude(location.getLatitude());
			mSelectedLocation.setLongitude(location.getLongitude());
			currentLocation = location;
			mSelectedLocation
					.setAddress(GetWholeAddressNameFromLocation(currentLocation));
			mSelectedLocation
					.setStreet(GetStreetNameFromLocation(currentLocation));

			mSelectedLocation.setCity(GetCityNameFromLocation(currentLocation));
			mSelectedLocation
					.setState(GetStateNameFromLocation(currentLocation));
			mSelectedLocation
					.setPostal(GetPostalCodeNameFromLocation(currentLocation));

			// Navigation-entry mode: a single result is treated as the chosen destination.
			if (mNavigationEnterAddressFlag == 1) {

				if (currentLocation != null) {

					// Builds the navigation URI from the decimal coordinates; for latitude 35.5
					// and longitude -96.8 it is "google.navigation:q=35.5,-96.8".
					String mString = "google.navigation:q="
							+ String.valueOf(currentLocation.getLatitude())
							+ "," + String.valueOf(currentLocation.getLongitude());
					Uri gmmIntentUri = Uri.parse(mString);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW,
							gmmIntentUri);
					// Restricts the intent to the Google Maps app rather than letting the system
					// offer a chooser.
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);
					SharedPreferences.Editor ed = preferences.edit();
					if (ed != null) {
						ed.putInt("SpeedFloatWindowFlag", 1);
						ed.commit();
					}
				}

				if (currentLocation != null) {
					double lat = currentLocation.getLatitude();
					double lng = currentLocation.getLongitude();
					// History is keyed by street: an empty lookup inserts a new row, otherwise the
					// first match gets the new time, coordinates and address.
					navigationHistoryDBUtils = new NavigationHistoryDBUtils(
							getApplicationContext());
					try {
						navigationHistoryModels = navigationHistoryDBUtils
								.findByStreet(mSelectedLocation.getStreet());
					} catch (SQLException e) {
						e.printStackTrace();
						// Nothing is written when the lookup fails.
						navigationHistoryModels = null;
					}
					// A null list, from a failed lookup, skips both the insert and the update.
					if (navigationHistoryModels != null && navigationHistoryModels.size() == 0) {
						NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(
								System.currentTimeMillis(), lat, lng,
								mSelectedLocation.getStreet(),
								mSelectedLocation.getCity(),
								mSelectedLocation.getState(),
								mSelectedLocation.getPostalCode(), "");
						try {
							navigationHistoryDBUtils.insert(navigationHistoryModel);
						} catch (SQLException e) {
							e.printStackTrace();
						} finally {
						}
					} else if (navigationHistoryModels != null) {
						NavigationHistoryModel navigationHistoryModel = navigationHistoryModels
								.get(0);
						navigationHistoryModel.setCreatedTime(System
								.currentTimeMillis());
						navigationHistoryModel.setlangtitude(lat);
						navigationHistoryModel.setlongitude(lng);
						navigationHistoryModel.setstreet(mSelectedLocation
								.getStreet());
						navigationHistoryModel.setcity(mSelectedLocation
								.getCity());
						navigationHistoryModel.setstate(mSelectedLocation
								.getState());
						navigationHistoryModel.setzipcode(mSelectedLocation
								.getPostalCode());
						navigationHistoryDBUtils.update(navigationHistoryModel);
					}
				}
				// Reached in navigation-entry mode whether or not a history write happened.
				finish();
			}

		} else if (placeCount > 1) {

			mMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(
					location.getLatitude(), location.getLongitude())));
		}
		mMarkers.add(mMarker);
		// Sets the flag so that later GPS broadcasts do not clear the search pins.
		mGoogleMapLongClickSelected = true;

		// Post-increment: the first pin after resetmMarkers gets 0, the second 1, and so on.
		return googleMapV2PinIndex++;
	}

	int googleMapV2PinIndex = 0;

	/**
	 * Frames every marker in mMarkers. With exactly one marker the camera jumps to it at zoom 14.
	 * Otherwise it animates to the markers' bounds with 100 px padding.
	 * LatLngBounds.Builder.build() throws if nothing was included, so at least one marker must be
	 * present.
	 */
	public void GoogleMapV2ZoomToAllPins() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (Marker marker : mMarkers) {
			builder.include(marker.getPosition());
		}

		LatLngBounds bounds = builder.build();

		if (mMarkers.size() == 1) {
			LatLng mLatLng = mMarkers.get(0).getPosition();
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14));
		} else {
			int padding = 100; // offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					padding);
			mGoogleMap.animateCamera(cu);
		}

	}

	public String mMarkeredPlaceNameAfterSearch = null;

	/**
	 * Turns following off and syncs the locate buttons before framing, so the view shows the pins
	 * rather than the user's position.
	 */
	public void showAllPins() {
		setFollowMe(false);
		updateLocationButton();
		GoogleMapV2ZoomToAllPins();
	}

	/**
	 * In navigation-entry mode both locate buttons were hidden in onCreate, so they are left
	 * untouched.
	 */
	private void updateLocationButton() {
		if (mNavigationEnterAddressFlag == 1) {

		} else {
			View locateOnButton = findViewById(R.id.button_locate_on);
			View locateOffButton = findViewById(R.id.button_locate_off);
			if (followMe) {
				locateOffButton.setVisibility(View.GONE);
				locateOnButton.setVisibility(View.VISIBLE);
			} else {
				locateOnButton.setVisibility(View.GONE);
				locateOffButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * pinID is an index returned by addPinToMap; the marker's bubble comes from
	 * CustomInfoWindowAdapter.
	 */
	public void selectPin(int pinID) {
		mMarkers.get(pinID).showInfoWindow();
	}

	private int MAP_ZOOM = 0;

	/**
	 * Animates the camera to marker pinID at the given zoom and turns on the map's my-location
	 * layer.
	 */
	private void zoomToPin(int pinID, int zoom) {
		LatLng mLatLng = null;
		mGoogleMap.setMyLocationEnabled(true);
		Location location = new Location("");
		location.setLatitude(mMarkers.get(pinID).getPosition().latitude);
		location.setLongitude(mMarkers.get(pinID).getPosition().longitude);
		if (location != null) {
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoom));
	}

	/**
	 * Stops following the user first, so the locate buttons show the off state while the camera
	 * moves to the pin at zoom 12.
	 */
	public void zoomToPin(int pinID) {
		setFollowMe(false);
		updateLocationButton();
		zoomToPin(pinID, LOCATION_FIXED_ZOOM);
	}

	private void setFollowMe(boolean isOn) {
		followMe = isOn;
	}

	/**
	 * Opens the system location-source settings screen.
	 */
	private void enableLocationSettings() {
		Intent settingsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(settingsIntent);
	}

	/**
	 * Called after onCreate, including an onCreate that returned early. In that case the wrapper
	 * is null and no receiver was registered, so the null check and the catch around
	 * unregisterReceiver keep teardown from failing.
	 */
	@Override
	protected void onDestroy() {
		if (mLBSWrapper != null) {
			mLBSWrapper.destroy();
		}
		super.onDestroy();
		bus.unregister(this);
		try {
			this.unregisterReceiver(receiver);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Set to 1 only when the launching intent's "navigation_enter_address" extra equals "yes",
	 * ignoring case. Mode 1 hides most controls and makes a single search result launch navigation
	 * and finish.
	 */
	public int mNavigationEnterAddressFlag = 0;
	/**
	 * Raised by the first accepted broadcast and consumed by the next redraw, which then zooms to
	 * 18 instead of currentZoom.
	 */
	public int firstTimeFlag = 0;
	/**
	 * Set to 1 after each stored GPS fix and reset to 0 in onCreate.
	 */
	public int mGpsLocationReceivedCompletedFlag = 0;

	/**
	 * Order matters here. The layout must be set before any findViewById. The bus is registered
	 * before the early-exit check, which is why onDestroy can always unregister it. mMarkers and
	 * the map listeners exist before handleIntent starts a loader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_locator_activity_framelayout);
		mContext = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		/* for receiving from caller */
		if (getIntent().getStringExtra("navigation_enter_address") == null) {
			mNavigationEnterAddressFlag = 0;
		} else if (getIntent().getStringExtra("navigation_enter_address")
				.equalsIgnoreCase("yes")) {
			mNavigationEnterAddressFlag = 1;
		} else {

		}
		// Initialize SharedPreferences
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		bus = CarGpsApplication.get(this).eventBus;
		bus.register(this);

		mGpsLocationReceivedCompletedFlag = 0;
		mSelectedLocation = new MapLocation();
		mParkingSelectedLocation = new MapLocation();
		SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		mGoogleMap = fragment.getMap();
		{
			// If any running task is based on the named map activity and holds more than one
			// activity, this screen finishes at once. It returns before the receiver, the wrapper
			// and the button listeners are set up.
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = manager
					.getRunningTasks(Integer.MAX_VALUE);

			for (RunningTaskInfo task : taskList) {
				if (task.baseActivity
						.getClassName()
						.equals("in.wptrafficanalyzer.googlemap.MainGoogleMapActivity")
						&& task.numActivities > 1) {
					finish();
					return;
				}
			}
		}
		// Created before handleIntent, whose search results may add markers to it.
		mMarkers = new ArrayList<Marker>();
		credentials = new Credentials(this);
		mLBSWrapper = new LBSWrapper(this.getApplicationContext(),
				credentials.getValue(), ContextManager.getSavedCarrier(this),
				new LBSWrapper.LBSContextListener(this));

		multiMarkerSelectionAfterDisplay = false;
		mGoogleMap.setOnMapClickListener(this);
		mGoogleMap.setOnMapLongClickListener(this);
		// Every marker bubble on this map is drawn by CustomInfoWindowAdapter.getInfoWindow.
		mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

		// Starts the search loader(s) for the launching intent; their results come back in
		// onLoadFinished.
		handleIntent(getIntent());

		getApplicationContext();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		FrameLayout mNavigation_enter_address_blank_bg = (FrameLayout) this
				.findViewById(R.id.navigation_enter_address_blank_bg);

		// Mode 1 shows a blank overlay frame; otherwise it is removed from layout.
		if (mNavigationEnterAddressFlag == 1) {
			mNavigation_enter_address_blank_bg.setVisibility(View.VISIBLE);
		} else {
			mNavigation_enter_address_blank_bg.setVisibility(View.GONE);
		}

		ImageButton button = (ImageButton) findViewById(R.id.button_locate_on);
		button.setOnClickListener(this);

		ImageButton buttonOff = (ImageButton) findViewById(R.id.button_locate_off);
		buttonOff.setOnClickListener(this);

		ImageButton attach = (ImageButton) findViewById(R.id.button_attach);
		attach.setOnClickListener(this);

		ImageButton attach2 = (ImageButton) findViewById(R.id.button_zoom_in);
		attach2.setOnClickListener(this);

		ImageButton attach3 = (ImageButton) findViewById(R.id.button_zoom_out);
		attach3.setOnClickListener(this);

		// Declared final because the parking, unparking and go listeners toggle these buttons from
		// inner classes.
		final ImageButton mUnParking = (ImageButton) findViewById(R.id.unparking);
		final ImageButton mGo = (ImageButton) findViewById(R.id.go);

		// Offers car or walk mode. Both choices read the saved spot and do nothing unless
		// "parking" is true. The coordinates were stored as floats: near latitude 35 one float
		// step is 2^-18, about 3.8e-6 degrees or roughly 0.4 m, and near longitude -96 it is twice
		// that.
		mGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(mContext)
						.setTitle("Confirmation")
						.setMessage("Please select your current mode!")
						.setPositiveButton(R.string.car_mode,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Car mode: a plain navigation URI, so Google Maps uses
										// its default driving mode.
										SharedPreferences mSharePreference = PreferenceManager
												.getDefaultSharedPreferences(mContext);
										boolean mParkingFlag = mSharePreference
												.getBoolean("parking", false);

										if (mParkingFlag) {
											float mParkinglatitude = mSharePreference
													.getFloat("parkinglatitude",
															0.0F);

											float mParkinglongitude = mSharePreference
													.getFloat("parkinglongitude",
															0.0F);

											Location ParkingLocation = new Location(
													"");
											ParkingLocation
													.setLatitude(mParkinglatitude);
											ParkingLocation
													.setLongitude(mParkinglongitude);

											// Driving
											// Navigation
											String mString = "google.navigation:q="
													+ String.valueOf(ParkingLocation
															.getLatitude())
													+ ","
													+ String.valueOf(ParkingLocation
															.getLongitude());
											Uri gmmIntentUri = Uri
													.parse(mString);
											Intent mapIntent = new Intent(
													Intent.ACTION_VIEW,
													gmmIntentUri);
											mapIntent.setPackage("com.google.android.apps.maps");
											startActivity(mapIntent);

											SharedPreferences.Editor ed = mSharePreference
													.edit();
											if (ed != null) {
												ed.putInt(
														"SpeedFloatWindowFlag",
														1);
												ed.commit();
											}

										}
									}
								})
						.setNegativeButton(R.string.walk_mode,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// Walk mode: same as car mode plus "&mode=w". Example:
										// "google.navigation:q=35.46,-96.85&mode=w".
										SharedPreferences mSharePreference = PreferenceManager
												.getDefaultSharedPreferences(mContext);
										boolean mParkingFlag = mSharePreference
												.getBoolean("parking", false);

										if (mParkingFlag) {
											float mParkinglatitude = mSharePreference
													.getFloat("parkinglatitude",
															0.0F);

											float mParkinglongitude = mSharePreference
													.getFloat("parkinglongitude",
															0.0F);

											Location ParkingLocation = new Location(
													"");
											ParkingLocation
													.setLatitude(mParkinglatitude);
											ParkingLocation
													.setLongitude(mParkinglongitude);

											// Walking navigation
											String mString = "google.navigation:q="
													+ String.valueOf(ParkingLocation
															.getLatitude())
													+ ","
													+ String.valueOf(ParkingLocation
															.getLongitude())
													+ "&mode=w";

											Uri gmmIntentUri = Uri
													.parse(mString);
											Intent mapIntent = new Intent(
													Intent.ACTION_VIEW,
													gmmIntentUri);
											mapIntent.setPackage("com.google.android.apps.maps");
											startActivity(mapIntent);

											SharedPreferences.Editor ed = mSharePreference
													.edit();
											if (ed != null) {
												ed.putInt(
														"SpeedFloatWindowFlag",
														1);
												ed.commit();
											}

										}

									}
								}).setIcon(R.drawable.other22).show();

			}
		});

		final ImageButton mViewDetailInGoogleMap = (ImageButton) findViewById(R.id.button_view_location_in_googlemap);

		// Saving works only once currentLocation is known. Confirming stores the flag and both
		// coordinates, switches the button set to the parked state, and redraws the map with the
		// parking flag pin.
		final ImageButton mParking = (ImageButton) findViewById(R.id.parking);
		mParking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentLocation != null) {

					new AlertDialog.Builder(mContext)
							.setTitle("Confirmation")
							.setMessage("Parking here?")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											SharedPreferences mSharePreferenc = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											// Three separate edits, each committed synchronously;
											// commit() writes to storage before returning.
											mSharePreferenc.edit().putBoolean("parking", true).commit();

											mSharePreferenc.edit().putFloat("parkinglatitude", (float) currentLocation.getLatitude()).commit();

											mSharePreferenc.edit().putFloat("parkinglongitude", (float) currentLocation.getLongitude()).commit();

											mParking.setVisibility(View.GONE);
											mUnParking.setVisibility(View.VISIBLE);
											mGo.setVisibility(View.VISIBLE);
											attach.setVisibility(View.VISIBLE);
											mViewDetailInGoogleMap.setVisibility(View.VISIBLE);
											// addParkingPinToMap clears the map, so the GPS marker
											// disappears until the parking spot is cancelled.
											addParkingPinToMap();

											Toast.makeText(getApplicationContext(), "Parking successfully!", Toast.LENGTH_SHORT).show();

										}
									}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show();
				}
			}

		});

		// Cancelling sets "parking" to false but keeps the stored coordinates; they are read again
		// only after a new parking save overwrites them.
		mUnParking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(mContext)
						.setTitle("Confirmation")
						.setMessage("Cancel this parking?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										SharedPreferences mSharePreferenc = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										mSharePreferenc.edit().putBoolean("parking", false).commit();
										mParking.setVisibility(View.VISIBLE);
										mUnParking.setVisibility(View.GONE);
										mGo.setVisibility(View.GONE);
										attach.setVisibility(View.GONE);
										mViewDetailInGoogleMap.setVisibility(View.GONE);
										// With "parking" now false, the next GPS broadcast redraws
										// the position marker.
										mGoogleMap.clear();

										Toast.makeText(getApplicationContext(),
												"Cancel Parking successfully!",
												Toast.LENGTH_SHORT).show();
										voiceAlertCancelParkingSuccessfully();
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}

		});

		// Starts driving navigation to currentLocation and then raises SpeedFloatWindowFlag; the
		// button itself is hidden just below.
		final Button mNavigationButton = (Button) this.findViewById(R.id.navigation_button);
		mNavigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentLocation != null) {

					String mString = "google.navigation:q="
							+ String.valueOf(currentLocation.getLatitude())
							+ ","
							+ String.valueOf(currentLocation.getLongitude());
					Uri gmmIntentUri = Uri.parse(mString);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW,
							gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);

					SharedPreferences.Editor ed = preferences.edit();
					if (ed != null) {
						ed.putInt("SpeedFloatWindowFlag", 1);
						ed.commit();
					}
				}
			}
		});

		mNavigationButton.setVisibility(View.GONE);
		// Opens the point in any app that handles geo URIs, for example "geo:0,0?q=35.5,-96.8&z=16
		// (Marked Location Label)", with 16 as the zoom.
		mViewDetailInGoogleMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentLocation != null) {
					double lat = currentLocation.getLatitude();
					double lng = currentLocation.getLongitude();
					String maplLabel = "Marked Location Label";

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("geo:0,0?q=" + lat + "," + lng + "&z=16 ("
									+ maplLabel + ")"));
					startActivity(intent);

				}
			}
		});

		// Opens the favorites screen in a new task; hidden right after its listener is set.
		final Button mfavorityhistorylist = (Button) this
				.findViewById(R.id.favorityhistorylist);
		mfavorityhistorylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentLocation != null) {
					Intent intent = new Intent(getApplicationContext(),
							FavoriteLocationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		mfavorityhistorylist.setVisibility(View.GONE);

		final Button mBookMarkLocation = (Button) this
				.findViewById(R.id.bookmark);
		// Looks up favorites by the selected street into the shared fields that the save handler
		// later reads, so this click must come before that handler runs. With no match it opens
		// the note dialog activity. Otherwise it posts the save event itself with the note
		// "update", which takes the handler's update branch.
		mBookMarkLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				favorityLoactionDBUtils = new FavorityLoactionDBUtils(
						getApplicationContext());
				try {
					favorityLocations = favorityLoactionDBUtils
							.findByStreet(mSelectedLocation.getStreet());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (favorityLocations.size() == 0) {
					Intent intent = new Intent(getApplicationContext(),
							CallBackNotificationDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					bus.post(new favoritelocationSaveInputNoteOKEvent("update"));
				}

			}
		});
		mBookMarkLocation.setVisibility(View.GONE);

		// Satellite imagery is set once here; later clear() calls remove markers but keep the map
		// type.
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

		/* LBS Implement Related */
		IntentFilter filter = new IntentFilter(GPS_FILTER);
		receiver = new GPSReceiver();
		registerReceiver(receiver, filter);
		/* LBS Implement Related */

		if (mNavigationEnterAddressFlag == 1) {
			// Navigation-entry mode hides every control except the search flow, so the only way
			// forward is choosing a result.
			mBookMarkLocation.setVisibility(View.GONE);
			mfavorityhistorylist.setVisibility(View.GONE);
			mViewDetailInGoogleMap.setVisibility(View.GONE);
			mNavigationButton.setVisibility(View.GONE);
			attach.setVisibility(View.GONE);
			attach2.setVisibility(View.GONE);
			attach3.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
			buttonOff.setVisibility(View.GONE);
		}

	}

	/**
	 * Same as addParkingPinToMap but without clearing the map or speaking; showLocations uses it
	 * after it has already cleared the map and maybe drawn the GPS marker. onMarkerClickForParking
	 * then copies the parking spot into mSelectedLocation and currentLocation.
	 */
	public void addParkingPinToMapInit() {
		SharedPreferences mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		float mParkinglatitude = mSharePreference.getFloat("parkinglatitude",
				0.0F);

		float mParkinglongitude = mSharePreference.getFloat("parkinglongitude",
				0.0F);

		Location location = new Location("");
		location.setLatitude(mParkinglatitude);
		location.setLongitude(mParkinglongitude);

		Marker mMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(
				location.getLatitude(), location.getLongitude())));
		// The bubble is opened before the icon is swapped to the parking flag drawable.
		mMarker.showInfoWindow();
		mMarker.setIcon(BitmapDescriptorFactory.fromResource((R.drawable.parking_flag)));
		mParkingSelectedLocation.setLatitude(location.getLatitude());
		mParkingSelectedLocation.setLongitude(location.getLongitude());
		mParkingSelectedLocation.setAddress(GetWholeAddressNameFromLocation(location));
		mParkingSelectedLocation.setStreet(GetStreetNameFromLocation(location));
		mParkingSelectedLocation.setCity(GetCityNameFromLocation(location));
		mParkingSelectedLocation.setState(GetStateNameFromLocation(location));
		mParkingSelectedLocation.setPostal(GetPostalCodeNameFromLocation(location));
		onMarkerClickForParking(mMarker);
	}

	/**
	 * Clears the map, draws the flag at the stored parking coordinates, makes it the selected
	 * point and announces the save by voice.
	 */
	public void addParkingPinToMap() {
		mGoogleMap.clear();
		SharedPreferences mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		float mParkinglatitude = mSharePreference.getFloat("parkinglatitude", 0.0F);

		float mParkinglongitude = mSharePreference.getFloat("parkinglongitude",0.0F);

		Location location = new Location("");
		location.setLatitude(mParkinglatitude);
		location.setLongitude(mParkinglongitude);

		Marker mMarker = mGoogleMap
				.addMarker(new MarkerOptions().position(new LatLng(
						location.getLatitude(), location.getLongitude())));
		mMarker.showInfoWindow();
		mMarker.setIcon(BitmapDescriptorFactory
				.fromResource((R.drawable.parking_flag)));

		mParkingSelectedLocation.setLatitude(location.getLatitude());
		mParkingSelectedLocation.setLongitude(location.getLongitude());
		mParkingSelectedLocation
				.setAddress(GetWholeAddressNameFromLocation(location));
		mParkingSelectedLocation
				.setStreet(GetStreetNameFromLocation(location));

		mParkingSelectedLocation.setCity(GetCityNameFromLocation(location));
		mParkingSelectedLocation.setState(GetStateNameFromLocation(location));
		mParkingSelectedLocation
				.setPostal(GetPostalCodeNameFromLocation(location));

		onMarkerClickForParking(mMarker);
		voiceAlertParkingSuccessfully();
	}

	/**
	 * Builds a new engine on each call and speaks once onInit is called, queuing behind any speech
	 * already pending.
	 */
	private void voiceAlertParkingSuccessfully() {
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				tts.setLanguage(Locale.ENGLISH);
				HashMap<String, String> myHashAlarm = new HashMap<String, String>();
				myHashAlarm.put("networkTts", "true");
				tts.speak("Parking complete", TextToSpeech.QUEUE_ADD,
						myHashAlarm);
			}
		});
	}

	/**
	 * Same pattern as the parking alert, with the cancel phrase.
	 */
	private void voiceAlertCancelParkingSuccessfully() {
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				tts.setLanguage(Locale.ENGLISH);
				HashMap<String, String> myHashAlarm = new HashMap<String, String>();
				myHashAlarm.put("networkTts", "true");
				tts.speak("Parking cancel", TextToSpeech.QUEUE_ADD,
						myHashAlarm);
			}
		});
	}

	/**
	 * Draws the whole bubble for every marker; because getInfoWindow returns a view,
	 * getInfoContents is not consulted.
	 */
	public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {

			// The bubble content depends on the mode. In multi-marker mode the title is the
			// matching place's name and the snippet is the geocoded street. Otherwise the title is
			// the street and the snippet is "city,state". Each draw runs fresh reverse lookups.
			View v = getWindow().getLayoutInflater().inflate(
					R.layout.text_bubble, null);
			TextView mTitleText = (TextView) v.findViewById(R.id.marker_title);
			TextView mSnippetText = (TextView) v.findViewById(R.id.marker_snippet);

			final Location mLocation = new Location("");
			mLocation.setLatitude(marker.getPosition().latitude);
			mLocation.setLongitude(marker.getPosition().longitude);
			if (multiMarkerSelectionAfterDisplay) {
				int index = 0;
				// Compares coordinates with exact double equality. The last matching entry wins,
				// and with no match the title falls back to entry 0.
				for (int i = 0; i < placesList.placesList.size(); i++) {
					double LatitudeTemp = placesList.placesList.get(i)
							.getPlace().getLocation().getLatitude();
					double LongitudeTemp = placesList.placesList.get(i)
							.getPlace().getLocation().getLongitude();

					if ((LatitudeTemp == marker.getPosition().latitude)
							&& (LongitudeTemp == marker.getPosition().longitude)) {
						index = i;
					}
				}
				mTitleText.setText(placesList.placesList.get(index).getPlace()
						.getName());

			} else {
				mTitleText.setText(GetStreetNameFromLocation(mLocation));
			}
			mTitleText.setTextSize(18.0F);
			mTitleText.setTextColor(Color.BLACK);
			mTitleText.setVisibility(View.VISIBLE);

			if (multiMarkerSelectionAfterDisplay) {
				mSnippetText
						.setText(GetStreetNameFromLocation(mLocation));
			} else {
				mSnippetText.setText(GetCityNameFromLocation(mLocation) + ","
						+ GetStateNameFromLocation(mLocation));
			}
			mSnippetText.setTextSize(14.0F);
			mSnippetText.setTextColor(Color.BLACK);
			mSnippetText.setVisibility(View.VISIBLE);

			return v;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

	}

	/**
	 * Makes the given marker the selected point. Both branches run the same steps: open its
	 * bubble, copy its position into mSelectedLocation and currentLocation, and geocode the
	 * address fields. Returns false like onMarkerClick.
	 */
	public boolean onMarkerClickForParking(Marker marker) {
		if (multiMarkerSelectionAfterDisplay) {
			marker.showInfoWindow();
			mSelectedLocation.setLatitude(marker.getPosition().latitude);
			mSelectedLocation.setLongitude(marker.getPosition().longitude);
			Location mLocationTemp = new Location("");
			mLocationTemp.setLatitude(mSelectedLocation.getLatitude());
			mLocationTemp.setLongitude(mSelectedLocation.getLongitude());
			currentLocation = mLocationTemp;
			mSelectedLocation
					.setAddress(GetWholeAddressNameFromLocation(currentLocation));
			mSelectedLocation
					.setStreet(GetStreetNameFromLocation(currentLocation));
			mSelectedLocation.setCity(GetCityNameFromLocation(currentLocation));
			mSelectedLocation
					.setState(GetStateNameFromLocation(currentLocation));
			mSelectedLocation
					.setPostal(GetPostalCodeNameFromLocation(currentLocation));

		} else {
			marker.showInfoWindow();
			mSelectedLocation.setLatitude(marker.getPosition().latitude);
			mSelectedLocation.setLongitude(marker.getPosition().longitude);
			Location mLocationTemp = new Location("");
			mLocationTemp.setLatitude(mSelectedLocation.getLatitude());
			mLocationTemp.setLongitude(mSelectedLocation.getLongitude());
			currentLocation = mLocationTemp;

			mSelectedLocation
					.setAddress(GetWholeAddressNameFromLocation(currentLocation));
			mSelectedLocation
					.setStreet(GetStreetNameFromLocation(currentLocation));
			mSelectedLocation.setCity(GetCityNameFromLocation(currentLocation));
			mSelectedLocation
					.setState(GetStateNameFromLocation(currentLocation));
			mSelectedLocation
					.setPostal(GetPostalCodeNameFromLocation(currentLocation));
		}

		return false;
	}

	/**
	 * Shared between the bookmark click, which fills them, and the two favorite event handlers,
	 * which read or refill them.
	 */
	FavorityLoactionDBUtils favorityLoactionDBUtils;
	List<FavorityLoactionModel> favorityLocations = null;
	NavigationHistoryDBUtils navigationHistoryDBUtils;
	List<NavigationHistoryModel> navigationHistoryModels = null;

	/**
	 * A street with no favorite yet is inserted with the dialog's note; the success toast sits in
	 * finally, so it shows even if the insert throws. Otherwise the first match gets the new time,
	 * coordinates and address but keeps its old note.
	 */
	@Subscribe
	public void onfavoritelocationSaveInputNoteOKEvent(
			favoritelocationSaveInputNoteOKEvent event) {
		if (currentLocation != null) {
			double lat = currentLocation.getLatitude();
			double lng = currentLocation.getLongitude();
			if (favorityLocations.size() == 0) {
				FavorityLoactionModel favorityLoactionModel = new FavorityLoactionModel(
						System.currentTimeMillis(), lat, lng,
						mSelectedLocation.getStreet(),
						mSelectedLocation.getCity(),
						mSelectedLocation.getState(),
						mSelectedLocation.getPostalCode(), event.getNoteString());
				try {
					favorityLoactionDBUtils.insert(favorityLoactionModel);
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					Toast.makeText(getApplicationContext(),
							"Save this location as favorite successfully!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				FavorityLoactionModel favorityLoactionModel = favorityLocations
						.get(0);
				favorityLoactionModel.setCreatedTime(System
						.currentTimeMillis());
				favorityLoactionModel.setlangtitude(lat);
				favorityLoactionModel.setlongitude(lng);
				favorityLoactionModel.setstreet(mSelectedLocation.getStreet());
				favorityLoactionModel.setcity(mSelectedLocation.getCity());
				favorityLoactionModel.setstate(mSelectedLocation.getState());
				favorityLoactionModel.setzipcode(mSelectedLocation
						.getPostalCode());
				favorityLoactionDBUtils.update(favorityLoactionModel);
				Toast.makeText(getApplicationContext(),
						"This location had been saved already!",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Finds favorites by the event's street, puts the new note on the first match, saves it, and
	 * posts favoritelocationChangedEvent so listeners can refresh.
	 */
	@Subscribe
	public void onfavoritelocationNoteEditInputNoteOKEvent(
			favoritelocationNoteEditInputNoteOKEvent event) {
		if (currentLocation != null) {
			double lat = currentLocation.getLatitude();
			double lng = currentLocation.getLongitude();
			favorityLoactionDBUtils = new FavorityLoactionDBUtils(
					getApplicationContext());
			try {
				favorityLocations = favorityLoactionDBUtils.findByStreet(event
						.getStreet());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			FavorityLoactionModel favorityLoactionModel = favorityLocations
					.get(0);
			favorityLoactionModel.setNote(event.getNoteString());
			favorityLoactionDBUtils.update(favorityLoactionModel);
			bus.post(new favoritelocationChangedEvent());
			Toast.makeText(getApplicationContext(), "Note update successfully!",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Returning false lets the map also run its default marker handling after the bubble is shown.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();

		return false;
	}

	/**
	 * Replaces everything on the map with a pin at the pressed point and makes it the current and
	 * selected location. The long-click flag then keeps GPS broadcasts from clearing it until a
	 * locate button is tapped or a load finishes.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {

		Location mlocation = new Location("");
		mlocation.setLatitude(latLng.latitude);
		mlocation.setLongitude(latLng.longitude);

		mGoogleMap.clear();
		mGoogleMap.addMarker(new MarkerOptions().position(latLng)).showInfoWindow();
		mSelectedLocation.setLatitude(latLng.latitude);
		mSelectedLocation.setLongitude(latLng.longitude);

		Toast.makeText(getApplicationContext(), "Current location.",
				Toast.LENGTH_SHORT).show();

		currentLocation = mlocation;
		mGoogleMapLongClickSelected = true;
		mSelectedLocation
				.setAddress(GetWholeAddressNameFromLocation(currentLocation));
		mSelectedLocation.setStreet(GetStreetNameFromLocation(currentLocation));

		mSelectedLocation.setCity(GetCityNameFromLocation(currentLocation));
		mSelectedLocation.setState(GetStateNameFromLocation(currentLocation));
		mSelectedLocation
				.setPostal(GetPostalCodeNameFromLocation(currentLocation));

	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	/**
	 * ACTION_SEARCH starts loader 0 and ACTION_VIEW starts loader 1 with the suggestion's data
	 * key. The QUERY extra then restarts loader 0 in every case, so a suggestion click runs both
	 * loaders, and an intent with no action still starts loader 0, possibly with a null query.
	 */
	private void handleIntent(Intent intent) {
		if (intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
				// handles a search query
				doSearch(intent.getStringExtra(SearchManager.QUERY));
			} else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				// handles a click on a search suggestion
				getPlace(intent
						.getStringExtra(SearchManager.EXTRA_DATA_KEY));
			}
		}
		doSearch(intent.getStringExtra(SearchManager.QUERY));
	}

	/**
	 * setIntent makes later getIntent() calls see this intent rather than the one that created the
	 * activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * restartLoader drops any earlier load with id 0, so only the newest query's result reaches
	 * onLoadFinished.
	 */
	private void doSearch(String query) {
		Bundle data = new Bundle();
		data.putString("query", query);
		getSupportLoaderManager().restartLoader(0, data, this);
	}

	/**
	 * Uses id 1, so a details load and a search load can both be active at once.
	 */
	private void getPlace(String query) {
		Bundle data = new Bundle();
		data.putString("query", query);
		getSupportLoaderManager().restartLoader(1, data, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_main, menu);
		return true;
	}

	/**
	 * The search item opens the system search dialog; every item still reaches the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			onSearchRequested();
			break;

		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The query is passed as the only selection argument: id 0 goes to the search URI and id 1 to
	 * the details URI. Any other id returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cLoader = null;
		if (id == 0)
			cLoader = new CursorLoader(getBaseContext(),
					PlaceProvider.SEARCH_URI, null, null,
					new String[] { args.getString("query") }, null);
		else if (id == 1)
			cLoader = new CursorLoader(getBaseContext(),
					PlaceProvider.DETAILS_URI, null, null,
					new String[] { args.getString("query") }, null);
		return cLoader;
	}

	/**
	 * Clears the long-click flag so GPS broadcasts redraw again, rebuilds the map, and then
	 * installs a camera listener that keeps currentZoom equal to the camera's zoom. Each load
	 * replaces the previous listener.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		mGoogleMapLongClickSelected = false;
		showLocations(c);

		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				if (position.zoom != currentZoom) {
					currentZoom = position.zoom;
				}

			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Takes the first reverse-geocoding result and formats it as "line0, locality, adminArea".
	 * String.format prints a null locality or admin area as "null". Failures come back as message
	 * text rather than as an exception.
	 */
	private String GetAddressNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// Format the first line of address
			String addressText = String.format(
					"%s, %s, %s",
					// If there's a street address, add it
					address.getMaxAddressLineIndex() >= 0 ? address
							.getAddressLine(0) : "",
					// Locality is usually a city
					address.getLocality(),
					address.getAdminArea());
			// Return the text
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	/**
	 * Same lookup as GetAddressNameFromLocation with a different separator: lines A, B and C give
	 * "A ,B, C". Its text is stored as the MapLocation address.
	 */
	private String GetWholeAddressNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			// Every helper below repeats this same lookup for one result. An IOException returns a
			// fixed message, invalid coordinates return a message naming them, and no result
			// returns "No address found". Those texts then flow into the MapLocation fields and
			// database rows like real address parts.
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// Format the first line of address
			String addressText = String.format(
					"%s ,%s, %s",
					// If there's a street address, add it
					address.getMaxAddressLineIndex() >= 0 ? address
							.getAddressLine(0) : "",
					// Locality is usually a city
					address.getLocality(),
					address.getAdminArea());
			// Return the text
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	/**
	 * Returns the first address line, or "" when the result has none; getMaxAddressLineIndex is -1
	 * in that case.
	 */
	private String GetStreetNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// First address line, if there is one
			String addressText = (address.getMaxAddressLineIndex() >= 0 ? address
					.getAddressLine(0) : "");
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	/**
	 * Returns the locality, falling back to the sub-locality and then to "No address found".
	 */
	private String GetCityNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// Locality, else sub-locality
			String addressText = address.getLocality() != null ? address
					.getLocality()
					: address.getSubLocality() != null ? address
							.getSubLocality() : "No address found";
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	private String GetStateNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// May be null when the result carries no admin area.
			String addressText = address.getAdminArea();
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	private String GetPostalCodeNameFromLocation(Location mLocation) {
		// Create a new Geocoder object
		Geocoder geocoder = new Geocoder(getApplicationContext(),
				Locale.getDefault());

		List<Address> addresses = null;
		Location loc = mLocation;

		try {
			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Error message to post in the log
			String errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0) {
			// Get the first address
			Address address = addresses.get(0);
			// May be null when the result carries no postal code.
			String addressText = address.getPostalCode();
			return addressText;

		}

		else {
			return "No address found";
		}
	}

	/**
	 * Rebuilds the map after a load. With a saved parking spot it shows the parked button set, a
	 * marker at the last GPS fix if there is one, and the flag pin, then centres on the spot at
	 * zoom 18. Without one it shows the parking button and centres a marker on the last GPS fix at
	 * currentZoom. With no fix it returns leaving the map empty.
	 */
	private void showLocations(Cursor c) {
		SharedPreferences mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		ImageButton mUnParking = (ImageButton) findViewById(R.id.unparking);
		ImageButton mGo = (ImageButton) findViewById(R.id.go);
		ImageButton mParking = (ImageButton) findViewById(R.id.parking);
		ImageButton attach = (ImageButton) findViewById(R.id.button_attach);
		ImageButton mViewDetailInGoogleMap = (ImageButton) findViewById(R.id.button_view_location_in_googlemap);

		boolean mParkingFlag = mSharePreference.getBoolean("parking", false);

		if (mParkingFlag) {

			// Check current location for judgement
			mGoogleMap.clear();
			// getLastKnownLocation returns null when the GPS provider has no cached fix.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
			}

			SharedPreferences mParkingSharePreferenc = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			float mParkinglatitude = mParkingSharePreferenc.getFloat("parkinglatitude", 0.0F);

			float mParkinglongitude = mParkingSharePreferenc.getFloat("parkinglongitude", 0.0F);

			mParking.setVisibility(View.GONE);
			mUnParking.setVisibility(View.VISIBLE);
			mGo.setVisibility(View.VISIBLE);
			attach.setVisibility(View.VISIBLE);
			mViewDetailInGoogleMap.setVisibility(View.VISIBLE);
			// Also makes the parking spot the current and selected location, so the navigation and
			// view buttons act on it.
			addParkingPinToMapInit();

			// Show location
			Location ParkingLocation = new Location("");
			ParkingLocation.setLatitude(mParkinglatitude);
			ParkingLocation.setLongitude(mParkinglongitude);

			LatLng mLatLng = new LatLng(ParkingLocation.getLatitude(),
					ParkingLocation.getLongitude());
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18.0F));

		} else {
			mGoogleMap.clear();
			mParking.setVisibility(View.VISIBLE);
			mUnParking.setVisibility(View.GONE);
			mGo.setVisibility(View.GONE);
			attach.setVisibility(View.GONE);
			mViewDetailInGoogleMap.setVisibility(View.GONE);

			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				return;
			}
			// The cached GPS fix becomes the current point for the parking button.
			currentLocation = location;

			mSelectedLocation
					.setAddress(GetWholeAddressNameFromLocation(currentLocation));
			mSelectedLocation
					.setStreet(GetStreetNameFromLocation(currentLocation));
			mSelectedLocation.setCity(GetCityNameFromLocation(currentLocation));
			mSelectedLocation
					.setState(GetStateNameFromLocation(currentLocation));
			mSelectedLocation
					.setPostal(GetPostalCodeNameFromLocation(currentLocation));

			LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))).showInfoWindow();

			if (mLatLng != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, currentZoom));
			}
			
			mSelectedLocation.setLatitude(location.getLatitude());
			mSelectedLocation.setLongitude(location.getLongitude());

			// Mode 1 skips the toast.
			if (mNavigationEnterAddressFlag == 1) {
			} else {
				Toast.makeText(getApplicationContext(), "Location selected.",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/* Update Google map locations. */
	private void updateGoogleMapLocations() {
		// Reads stored float coordinates, falling back to the centre constants, and redraws one
		// marker there unless a long-click or search pin is being kept.
		double latitude = prefs.getFloat("latitude", (float) CENTER_LAT);
		double longitude = prefs.getFloat("longitude", (float) CENTER_LON);

		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);

		if (!mGoogleMapLongClickSelected) {
			mGoogleMap.clear();
			LatLng mLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			mGoogleMap.addMarker(
					new MarkerOptions().position(
							new LatLng(location.getLatitude(),
									location.getLongitude()))).showInfoWindow();

			if (mLatLng != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, currentZoom));
			}
		}

	}

	/**
	 * Does nothing while a parking spot is saved, so the flag pin stays. Otherwise, unless a user
	 * pin is being kept, it replaces all markers with one at the fix. The first fix zooms to 18
	 * and later ones keep currentZoom.
	 */
	private void updateGoogleMapLocationsFromBroadcast(
			Location currentLocationParam) {
		SharedPreferences mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean mParkingFlag = mSharePreference
				.getBoolean("parking", false);
		if (mParkingFlag) {

		} else {

			Location location = currentLocationParam;
			if (!mGoogleMapLongClickSelected) {
				LatLng mLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				mGoogleMap.clear();
				mGoogleMap.addMarker(
						new MarkerOptions().position(new LatLng(
								location.getLatitude(), location.getLongitude())))
						.showInfoWindow();

				if (mLatLng != null) {
					if (firstTimeFlag == 1) {
						firstTimeFlag = 0;
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18.0F));
					} else {
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, currentZoom));
					}

				}
			}
		}
	}

	/**
	 * Opens an SMS compose screen whose body is the address, a newline, the map-URL prefix and
	 * "lat,lon)". For example, address A at 35.5,-96.8 gives "A", newline, then the prefix
	 * followed by "35.5,-96.8)". Missing coordinates default to 0, and the file URI is only
	 * logged.
	 */
	private void locationPicked_Gps(Intent data) {

		Uri uris = (Uri) data.getParcelableExtra(EXTRA_URIS);
		String address = data.getStringExtra(EXTRA_ADDRESS);
		Double lat = data.getDoubleExtra(EXTRA_LAT, 0);
		Double lon = data.getDoubleExtra(EXTRA_LON, 0);

		if (uris != null) {
			Log.d("on result", uris.getPath());
		}

		String mapString = address + "\n" + MapUrlParser.GOOGLE_MAP_HEADER2
				+ lat + "," + lon + ")";

		Intent intentt = new Intent(Intent.ACTION_VIEW);

		intentt.setData(Uri.parse("sms:"));
		intentt.setType("vnd.android-dir/mms-sms");

		intentt.putExtra("sms_body", mapString);
		startActivity(intentt);
	}

	/**
	 * Zero means no broadcast has been accepted yet; GPSReceiver updates it.
	 */
	long mPreviousBroadcastTimeInMilliSecond = 0;

	/**
	 * Both locate buttons do the same thing. They clear both flags, so broadcasts redraw again and
	 * bubbles fall back to geocoded text, then move to the last GPS fix and add a marker there
	 * without clearing the others. With no cached fix they do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_locate_off:
		case R.id.button_locate_on:
			mGoogleMapLongClickSelected = false;
			multiMarkerSelectionAfterDisplay = false;
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				break;
			}
			LatLng mLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (mLatLng != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, currentZoom));
				mGoogleMap.addMarker(
						new MarkerOptions().position(
								new LatLng(location.getLatitude(),
										location.getLongitude()))).showInfoWindow();
			}
			break;

		// Centres on the selected point and changes currentZoom before it is used, so from 18
		// zoom-in asks for 19 and zoom-out for 17.
		case R.id.button_zoom_in:

			Location location2 = new Location("");
			location2.setLatitude(mSelectedLocation.getLatitude());
			location2.setLongitude(mSelectedLocation.getLongitude());
			LatLng mLatLng2 = new LatLng(location2.getLatitude(),
					location2.getLongitude());
			if (mLatLng2 != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng2, currentZoom += 1));
			}
			break;

		case R.id.button_zoom_out:
			Location location3 = new Location("");
			location3.setLatitude(mSelectedLocation.getLatitude());
			location3.setLongitude(mSelectedLocation.getLongitude());
			LatLng mLatLng3 = new LatLng(location3.getLatitude(),location3.getLongitude());
			if (mLatLng3 != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng3, currentZoom -= 1));
			}
			break;

		// Re-geocodes the selected point and builds "street city, state postal", for example "X Y,
		// Z P". It then writes a location vCard and passes the file URI, the text and the
		// coordinates to locationPicked_Gps, which opens the SMS composer.
		case R.id.button_attach:
			if (mSelectedLocation == null) {
				mToast.setText(getResources().getString(R.string.location_select));
				mToast.show();
			} else {
				String addr;
				double lat = mSelectedLocation.getLatitude();
				double lon = mSelectedLocation.getLongitude();

				Location location1 = new Location("");
				location1.setLatitude(lat);
				location1.setLongitude(lon);
				mSelectedLocation
						.setAddress(GetWholeAddressNameFromLocation(location1));
				mSelectedLocation
						.setStreet(GetStreetNameFromLocation(location1));

				mSelectedLocation
						.setCity(GetCityNameFromLocation(location1));
				mSelectedLocation
						.setState(GetStateNameFromLocation(location1));
				mSelectedLocation
						.setPostal(GetPostalCodeNameFromLocation(location1));

				addr = mSelectedLocation.getStreet() + " "
						+ mSelectedLocation.getCity() + ", "
						+ mSelectedLocation.getState() + " "
						+ mSelectedLocation.getPostalCode();

				File file = CarVCardBuilder.createLocationVcard(
						getApplicationContext(), mSelectedLocation, " ");
				final Intent i = new Intent();

				i.putExtra(EXTRA_URIS, Uri.fromFile(file));
				i.putExtra(EXTRA_ADDRESS, addr);
				i.putExtra("url", " ");
				i.putExtra(EXTRA_LAT, lat);
				i.putExtra(EXTRA_LON, lon);

				locationPicked_Gps(i);

				// for not duplicate with google map multimarkerselection
				multiMarkerSelectionAfterDisplay = false;

			}
			break;
		}
	}

	boolean gpsEnabled;

	String providerName;
}
