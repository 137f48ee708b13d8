package com.dratara.car.cargpsactivityfreetrial.location;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarVCardBuilder;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.fragment.places.PlacesList;
import com.dratara.car.cargpsactivityfreetrial.googlemap.ContextManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.Credentials;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSWrapper;
import com.dratara.car.cargpsactivityfreetrial.location.singlesearch.SingleSearchBoxView;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBINetworkListener;
import com.alvatec.common.NBIRequest;
import com.alvatec.location.Location;
import com.alvatec.location.LocationConfig;
import com.alvatec.location.LocationException;
import com.alvatec.location.LocationListener;
import com.alvatec.location.LocationProvider;
import com.alvatec.map.android.MapActivity;
import com.alvatec.map.android.MapConfiguration;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;
import com.alvatec.remote.ServiceManager;
import com.alvatec.remote.ServiceStateListener;
import com.alvatec.search.reversegeocode.ReverseGeocodeInformation;
import com.alvatec.search.reversegeocode.ReverseGeocodeListener;
import com.alvatec.search.reversegeocode.ReverseGeocodeRequest;

import java.io.File;
import java.util.List;

public class MainMapView extends MapActivity implements View.OnClickListener, ReverseGeocodeListener, PlacesList.Host {
	// Logger
	CarLogger Log = new CarLogger(MainMapView.class);
	
	private static final String TAG = "MainMapView";
    public static final String SAMPLE_APP = "vzw-ic-location";
    private static final int INIT_MAP = 7;
    
   
    private static final int CHECK_WIFI_PREFERENCES = 6;
    

    LBSWrapper mLBSWrapper = null;
    
	//center lat and long for mapping center point 
    private static final double CENTER_LAT = 35.46066; 
    private static final double CENTER_LON = -96.85547; 
    private static final int INITIAL_ZOOM_LEVEL = 3;
    
	//zoom levels
	private static final int LOCATION_FIXED_ZOOM = 15;

    public static final int MAP_VIEW = 1;
    public static final int CENTER_ON_PLACE = 1;
    public static final int HYBRID_MAP = 2;
    public static final int DISPLAY_COUPON_PLACES = 3;
    public static final int SHOW_DIRECTION_OVERLAY = 2;
    
    private int mapType;
    
    // Map view
    private MapView mapView;

    public static final int STREET_MAP = 0;
    public static final int SATELLITE_MAP = 1;
   
    private PinImage mMapPin;
    private Coordinates currentCenter;

	SharedPreferences prefs;

	private Credentials credentials;
	
    // State
	public static final int NO_DROPPED_PIN = -1;
    private int droppedPinID = NO_DROPPED_PIN;
    private Location currentLocation = null;
    private boolean followMe;
    
    private Toast mToast;

    private BroadcastReceiver mGpsListener;

	private PlacesList placesList = null;
		
	private LocationListener mLocationListener;

	private Pin mSelectedPin;
	private MapLocation mSelectedLocation;
	private SingleSearchBoxView ssbView;
	private boolean endTask;
	private int lastError = 0;
	
	private boolean doingFirstTracking;
	private long mLastLocationRequestTime = 0;
	private long mLastLocationFixTime = 0;
	private String tagThis = "MainMapViewV2";
	private boolean manualClicked = false;
	private String GPS_FILTER = "example.sampleauthor.GPS_LOCATION";

	private boolean fromSearch = false;
	public boolean isFromSearch() {
		return fromSearch;
	}

	public void setFromSearch(boolean fromSearch) {
		this.fromSearch = fromSearch;
	}
	/**
	 * @return the manualClicked
	 */
	public boolean isManualClicked() {
		return manualClicked;
	}

	/**
	 * @param manualClicked the manualClicked to set
	 */
	public void setManualClicked(boolean manualClicked) {
		this.manualClicked = manualClicked;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    
        Log.d(TAG, "onCreate(savedInstanceState) ");
        super.onCreate(savedInstanceState);
        
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
 		// If a task whose base activity has that class name already holds more than one activity,
 		// this instance finishes at once. The return skips all further setup, so mapView and the
 		// receiver stay null.
 		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
 		for(ActivityManager.RunningTaskInfo task : taskInfo) {
 			if(task.baseActivity.getClassName().equals("com.vzw.sideshare.location.MainMapView") && task.numActivities>1){
 				finish();
 				return;
 			}
 		}
 		
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
		mToast.setDuration(Toast.LENGTH_SHORT);
		
		credentials = new Credentials(this);
		mLBSWrapper = new LBSWrapper(this.getApplicationContext(),credentials.getValue(), 
				ContextManager.getSavedCarrier(this), new LBSWrapper.LBSContextListener(this));
				
		endTask = false;
		// == Pin Image ==
		// Initialize pin icon (PinImage object)
		mMapPin = new PinImage();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
		// Get device pixel ratio
		float f = getResources().getDisplayMetrics().density;
		// Image size is 48dp square
		int squareDimension = (int)f*48;
		mMapPin.setImage(Bitmap.createScaledBitmap(bm, squareDimension, squareDimension, false));
		// The pin's tip sits at the bottom centre of the image. With a 96 px square, tipX is 48
		// and tipY is 96, so the point touches the location rather than the image's corner.
		mMapPin.setTipX(squareDimension/2);
		mMapPin.setTipY(squareDimension);
		ServiceManager.setServiceListener(new ServiceStateListenerImpl());
		
		// Initialize GPS state broadcast listener.
		// The listener displays a dialog asking the user to turn on
		// location when both the GPS and network providers are off.
		mGpsListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			    LocationManager gpsState=(LocationManager)getSystemService(Context.LOCATION_SERVICE); //GPS state
			    
			    // If the network state is off and GPS state is off, display dialog prompting
				// user to turn on GPS
				if(!gpsState.isProviderEnabled(LocationManager.GPS_PROVIDER) && 
						!gpsState.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					AlertDialog alert = getGpsAlertDialog();
					alert.show();
				}
			
			}
		};
		
		// The map is never built directly here. checkWifiPreferences either calls initMap now or
		// shows a dialog whose answer leads to initMap later.
		checkWifiPreferences();
		
		
	}

	// Initializes Map View and makes call to register location listener
    void initMap() {
        setContentView(R.layout.location_map_view);

        // Check WiFi settings before obtaining location fixes so that WiFi probes are not 
        // sent unless the user has explicitly accepted
        int wifiProbesAccepted = prefs.getInt("wifiULA", WIFI_PROBES_DECLINED);

        LocationConfig config = LocationConfig.createLocationConfig();

        // If the user has accepted to send WiFi probes, send WiFi probes;
        // otherwise, send cell fixes
        config.setCollectWiFiProbes(wifiProbesAccepted == WIFI_PROBES_ACCEPTED);


		// The centre is stored as a float, so the restored position keeps only about seven
		// significant digits of what was saved in onPause.
		double latitude = prefs.getFloat("latitude", (float) CENTER_LAT);
		double longitude = prefs.getFloat("longitude", (float) CENTER_LON);
		int savedZoomLevel = prefs.getInt("zoom", INITIAL_ZOOM_LEVEL);
		
        // Create objects for rest of construction
		currentCenter = new Coordinates(latitude, longitude);
		Location location = new Location();
		location.setLatitude(latitude);
		location.setLongitude(longitude);
        mapView = (MapView) findViewById(R.id.map_view);
		MapConfiguration mapConfig = MapConfiguration.defaultConfigurationFromLocation(mLBSWrapper.getNBIContext(),location);
		if (mapConfig != null) {
			// Set properties in the configuration object
			mapConfig.setZoom(savedZoomLevel);
			mapConfig.setForce256(true);
			
			try{
				mapView.setConfiguration(mapConfig);
			} catch (OutOfMemoryError outEx) {
				displayOutOfMemoryDialog();
			}
			// Set before the center and zoom change listener is registered below
			mapView.setZoomLevel(mapConfig.getZoom(), false);
		}

        mLocationListener = new LocationListenerImpl();
		// A stored false means a fix was already shown once, so the first new fix will not force
		// the map to recentre and zoom.
		doingFirstTracking = prefs.getBoolean("first_tracking", true);
		
		// Hide location marker (arrow), which will be shown only when we have a fix on location
		mapView.mapShowLocation(false);

		mapView.setOnMapCenterAndZoomChangeListener(new MapCenterAndZoomChangeListenerImpl());
		mapView.setOnPinEventListener(new PinEventListenerImpl());
		mLBSWrapper.getNBIContext().setNetworkListener(new NetworkListenerImpl());
		
		placesList = new PlacesList(this);
		
		// When no map type is stored, 1 is used, the same value as SATELLITE_MAP.
		setMapType(prefs.getInt("map_type", 1));
		setShowTraffic(prefs.getBoolean("show_traffic", false));
		setFollowMe(prefs.getBoolean("follow_me", true));
		updateLocationButton();

        ImageButton mButtonLocate = (ImageButton) findViewById(R.id.button_locate_on);
        mButtonLocate.setOnClickListener(this);
        mButtonLocate = (ImageButton) findViewById(R.id.button_locate_off);
        mButtonLocate.setOnClickListener(this);
        Button mButtonAttach = (Button) findViewById(R.id.button_attach);
        mButtonAttach.setOnClickListener(this);
       
        ImageButton mButtonZoomIn = (ImageButton) findViewById(R.id.button_zoom_in);
        mButtonZoomIn.setOnClickListener(this);
        ImageButton mButtonZoomOut = (ImageButton) findViewById(R.id.button_zoom_out);
        mButtonZoomOut.setOnClickListener(this);
		
		ssbView = (SingleSearchBoxView) findViewById(R.id.search_info);
		ssbView.init(this, placesList, prefs);
		
		// Tracking starts only after the listener, buttons and search box exist, because fixes
		// update mapView and the toast.
		startTracking();
	}

	// Start obtaining location updates.
	private void startTracking() {
		LocationProvider restLocProvider = mLBSWrapper.getLocationProvider();
		if (restLocProvider != null) {
			try {
					restLocProvider.startReceivingFixes(mLocationListener);
					// Last tracking request time since last fix
					mLastLocationRequestTime = System.currentTimeMillis();
					mToast.setText(getString(R.string.trackingLocation));
					mToast.show();
			} catch (LocationException e) {
				e.printStackTrace();
			}
		}
	}
	// Check whether wifi preferences are set to ON and if Wifi is not enabled, notify the user and give option to turn on Wifi
	private void checkWifiPreferences(){
		
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);

		//if wifi is not enabled, we will display an alert if the always inform user preference is selected
		if (!wifiManager.isWifiEnabled()){
			if ((prefs.getBoolean("pref_key_map_wifi_prompt", false))){
				AlertDialog alert = getWifiAlertDialog();
				alert.show();
			}else{
				// The prompt preference is off, so the map is built even though WiFi is disabled.
				initMap();
			}
		}else {
			initMap();
		}
	}

	
	// Launch GPS options
	private void launchLocationOptions(){
		startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), CHECK_WIFI_PREFERENCES);
	}
	private static final int WIFI_PROBES_ACCEPTED = 2;
    private static final int WIFI_PROBES_DECLINED = 3;
	// Launch wifi options
	private void launchWifiOptions(){
		startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), INIT_MAP);
	}
  
    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // mapView is null until initMap has run, for example while the WiFi dialog is still open.
        // Tracking must not start before then.
        if (mapView != null) {
			startTracking();             
        }
        // Register GPS state broadcast listener
        registerReceiver(mGpsListener, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }
    
    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        
        LocationProvider restLocProvider = mLBSWrapper.getLocationProvider();
		if (restLocProvider != null) {
			try {
				restLocProvider.stopReceivingFixes(mLocationListener);
			} catch (LocationException e) {
				e.printStackTrace();
			}
		}        
        this.unregisterReceiver(mGpsListener);
               
        SharedPreferences.Editor ed = prefs.edit();
		// Settings are saved only once the map exists. currentCenter is set in initMap and updated
		// on every centre change.
		if (ed != null && mapView != null) {
			ed.putFloat("latitude", (float) currentCenter.getLatitude());
			ed.putFloat("longitude", (float) currentCenter.getLongitude());
			ed.putInt("zoom", mapView.getZoomLevel());
			ed.putInt("map_type", mapType);
			ed.putBoolean("show_traffic", mapView.isTrafficLayerVisible());
			ed.putBoolean("follow_me", followMe);
			// This is written back so the first-fix toast and recentring happen only once across
			// restarts.
			ed.putBoolean("first_tracking", doingFirstTracking);
			ed.commit();
		}
        
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() ");
		if (mLBSWrapper != null) {
			mLBSWrapper.destroy();
		}
		super.onDestroy();
		// When endTask is set, the whole process is killed after normal teardown, not just this
		// activity.
		if(endTask){
			finish();
	 		int pid = android.os.Process.myPid();
	 		android.os.Process.killProcess(pid);

		}
    }

    @Override
    protected NBIContext getNBIContext() {
    	return mLBSWrapper != null ? mLBSWrapper.getNBIContext() : null;
    }
    
	// =================================================================================
	// Button handling methods
	// =================================================================================
	
    @Override
	public void onClick(View v) {
	    
		switch (v.getId()) {
		
		case R.id.button_locate_off:
			// fall through
		case R.id.button_locate_on:
			getLocationClicked();
			break;
			
		case R.id.button_zoom_in:
			mapView.setZoomLevel((mapView.getZoomLevel()+1), true);
			break;
			
		case R.id.button_zoom_out:
			mapView.setZoomLevel((mapView.getZoomLevel()-1), true);
			break;

		case R.id.button_attach:
			if (mSelectedLocation == null){
				Log.w(TAG, "Selected location is null.");
				mToast.setText(getResources().getString(R.string.location_select));
				mToast.show();
				break;
			}
			
			double lat = mSelectedLocation.getLatitude();
			double lon = mSelectedLocation.getLongitude();
		
			//build address string
			String addr = mSelectedLocation.getAddress()+" "+mSelectedLocation.getStreet()+" "+
					mSelectedLocation.getCity()+", "+mSelectedLocation.getState()+" "+
					mSelectedLocation.getPostalCode();
			
			if(mSelectedPin != null){
				mSelectedPin.getPlace();
			}
			// Create the vCard file
			File f = CarVCardBuilder.createLocationVcard(this, mSelectedLocation, mapView.mapToURL());
			
			// Return data collected
			Intent i = new Intent();
			i.putExtra("uris", Uri.fromFile(f));
			i.putExtra("address", addr);
			i.putExtra("url", mapView.mapToURL());
			i.putExtra("lat", lat);
			i.putExtra("lon", lon);
			
			Log.d(TAG, lat+","+lon+":"+addr+","+mapView.mapToURL());
			// Set the result as RESULT_OK and return the data
			setResult(RESULT_OK, i);
			finish();
			break;
			
		default:
			break;
		}
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the location settings screen runs the WiFi check again if the map is not
		// built yet, which may prompt again or build the map. Returning from the WiFi settings
		// screen builds the map straight away.
		if (requestCode == CHECK_WIFI_PREFERENCES){
			if (mapView == null) {
				checkWifiPreferences();
			}
		}else if (requestCode == INIT_MAP){
			initMap();
		}
	}

	// Adds a pin for the place to the map and returns the index of the added pin
	public int addPinToMap(Place place, boolean selected){
        // Create a pin, specify icon image for pin
        Pin pin = new Pin(12, place, null);
		pin.setPinImage(mMapPin);
		
		// Remove current pins unless showing search results
		if (!isFromSearch())
			mapView.removeAllPins();

		int currentPinIndex = mapView.addPin(pin, selected, false);
		return currentPinIndex;
	}

	// Adds a pin for a place the search found; the map numbers its pins itself, whatever the count
	public int addPinToMap(Place place, boolean selected, int placeCount) {
		return addPinToMap(place, selected);
	}

	// The map keeps no list of the search's pins beside its own, so a new set starts with nothing to reset
	public void resetmMarkers() {
	}
	
	// removes all the pins in the map, and clears the dropped pin id
	public void removeAllPins() {
	    
		mapView.removeAllPins();
		droppedPinID = NO_DROPPED_PIN;
		
	}

	// clears the dropped pin id
	public void removeAllPinsFromMap() {
		// Only the dropped pin id is reset here. The pins themselves stay on the map.
		droppedPinID = NO_DROPPED_PIN;
	}

	// shows all pins on the map
	// turns follow me off
	public void showAllPins() {
	    
		// Showing all pins moves the map away from the user's position, so Follow Me is turned off
		// first to keep the button state consistent.
		setFollowMe(false);
		updateLocationButton();

		ssbView.clearSearchField();
		mapView.zoomToAllPins();
	}

	// select the pin with the pinID
	public void selectPin(int pinID) {
		mapView.selectPin(pinID);
	}

	//this zooms to the selected pin at the fixed location zoom level
	public void zoomToPin(int pinID) {
	    
		setFollowMe(false);
		updateLocationButton();
		mapView.zoomToPin(pinID, LOCATION_FIXED_ZOOM);
	}
        
    
    private void setFollowMe(boolean isOn) {
        followMe = isOn;
    }
    
    int getMapType() {
        return mapType;
    }

    void setMapType(int type) {
        mapType = type;
        mapView.setMapViewType(mapType);
    }

    private void setShowTraffic(boolean showTraffic) {
		mapView.showTrafficLayer(showTraffic);
		mapView.showTrafficIncidentsLayer(showTraffic);
	}

	private void getLocationClicked() {
	    
		// manualClicked is set only in onPinDropped, right after mSelectedPin is assigned, so
		// mSelectedPin is non-null here. Resetting it lets location fixes drive the map again.
		if(manualClicked){
			manualClicked = false;
			fromSearch = false;
			mSelectedPin.getPlace().setName("");
			mapView.removeAllPins();
		}
		
		// Before the first fix arrives this button does nothing.
		if (currentLocation != null) {
			mapView.mapUpdateLocation(currentLocation, true, true,true, true);
			// Create and start a reverse geolocation request
	        ReverseGeocodeRequest rgr = new ReverseGeocodeRequest(getNBIContext(), currentLocation.getLatitude(), 
					   currentLocation.getLongitude(), false, this);
	        rgr.startRequest();
		}
	}
	
	// Changes the visibility of the "Center on Your Location" button
	// as follows:
	// If Follow Me is on, the availability of the button + the
	// current location on the map is indicated by showing the
	// "on" version of the button (center_on)
	// If Follow Me is off, the availability of the button + the
	// tracking state is indicated by showing the "off" version
	// of the button (center)
	private void updateLocationButton() {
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
	
	
	private void showTrafficInfo(TrafficIncident info) {
		AlertDialog trafficInfo = new AlertDialog.Builder(this).create();
		trafficInfo.setTitle(info.getRoad());
		trafficInfo.setMessage(info.getDescription());
		trafficInfo.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();    
			}
		});
		trafficInfo.show();
	}

	private class NetworkListenerImpl implements NBINetworkListener {
	    
		@Override
		public void onConnectionLost() {
			mToast.setText(getString(R.string.location_lost));
			mToast.show();
		}
	}
	
	private class PinEventListenerImpl implements MapView.OnPinEventListener {

		@Override
		public boolean onPinDrop(MapView view, int x, int y) {
		    
			// Returning false leaves the drop decision to the map view.
			return false;
		}
		
		@Override
		public void onPinDropped(MapView view, int pinID) {
		    
			// The id is remembered so that onPinTouched treats this pin as selectable.
			droppedPinID = pinID;
			
			Pin pin = mapView.getPin(pinID);
			pin.setPinImage(mMapPin);
			
			mSelectedLocation = pin.getPlace().getLocation();
			mSelectedPin = mapView.getPin(pinID);
			// A reverse geocode is requested only when the dropped pin has no address.
			// manualClicked then stops live fixes from overriding the user's choice.
			if((mSelectedLocation.getAddress() == null) || (mSelectedLocation.getAddress().isEmpty())){
				// Create and start a reverse geolocation request
	            ReverseGeocodeRequest rgr = new ReverseGeocodeRequest(getNBIContext(), mSelectedLocation.getLatitude(), 
						   mSelectedLocation.getLongitude(), false, MainMapView.this);
	            rgr.startRequest();
	            manualClicked = true;
			}
			
		}
		
		@Override
		public boolean onPinDragRequest(MapView view, int pinID) {
			return false;
		}
		
		@Override
		public boolean onPinDragEnd(MapView view, int pinID, Coordinates moveTo) {
			// Reverse geocode the position the pin was dragged to
            ReverseGeocodeRequest rgr = new ReverseGeocodeRequest(getNBIContext(), moveTo.getLatitude(), 
					   moveTo.getLongitude(), false, MainMapView.this);
			rgr.startRequest();
			// Returning true accepts the drag; the address for the new position arrives through
			// onReverseGeocode.
			return true;
		}
		
		@Override
		public void onPinSelected(MapView view, int pinID) {

			placesList.setCurrentPlace(pinID);
			mSelectedLocation = mapView.getPin(pinID).getPlace().getLocation();
			mSelectedPin = mapView.getPin(pinID);
			mToast.setText(getString(R.string.location_selected));
			mToast.show();
		}

		@Override
		public boolean onPinTouched(MapView view, int pinID, boolean isBubble) {
			// setCurrentPlace returns -1 when the pin is not in the places list.
			boolean isNearbyPin = placesList.setCurrentPlace(pinID) != -1;
			
			// Selection happens only on a bubble touch, and only for a listed place, the dropped
			// pin, or pin id -1001.
			if (isBubble && (isNearbyPin ||	(pinID == droppedPinID) || (pinID == -1001))) {
				Pin pin = mapView.getPin(pinID);
				if (pin.isValidPlaceInfo()) {
					int searchType = placesList.getSearchType();
					// Listed places are selected only for search types 5 and 6. The dropped pin
					// and pin -1001 are always selected.
					if (searchType == 5 ||
							searchType == 6 ||
							(pinID == droppedPinID) || (pinID) == -1001) {
						mSelectedLocation = mapView.getPin(pinID).getPlace().getLocation();
						mSelectedPin = mapView.getPin(pinID);
						mToast.setText(getString(R.string.location_selected));
						mToast.show();
					}
				}
			}
			
			// Returning false leaves the map's own touch handling in place.
			return false;
		}

		@Override
		public Rectangle onPinBubbleGetRectangle(MapView view, int pinID, int screenWidth, int screenHeight) {
		    
			return null;
		}

		@Override
		public void onPinBubbleDraw(MapView view, Canvas canvas, int pinID, int top, int left) {
			Log.d(TAG, "testing");
		}

		@Override
		public void onPinTrafficBubbleTouched(MapView view, TrafficIncident incident) {
			showTrafficInfo(incident);
		}
	}

	private class MapCenterAndZoomChangeListenerImpl implements MapView.OnMapCenterAndZoomChangeListener {
	    
		@Override
		public boolean onMapCenterAndZoomChange(MapView view, double centerLat, double centerLon, 
				double zoomLevel, boolean animating, boolean byUserAction) {
		    
			Coordinates currLocation = mapView.mapGetLocation();
			// An exact mismatch between the map centre and the location marker while following
			// means the map moved away from the user.
			if (followMe && currLocation != null &&
				(currLocation.getLatitude() != centerLat || currLocation.getLongitude() != centerLon)) {
				// User manually moved the map, turn Follow Me off
				// (only if using animation when moving map & zooming)
				if (!animating || zoomLevel != mapView.getZoomLevel()) {
					setFollowMe(false);
					updateLocationButton();
				}
			}
			// currentCenter is updated on every change, so onPause always saves the latest centre.
			currentCenter = new Coordinates(centerLat, centerLon);
			return false;
		}
	}
		
	private class ServiceStateListenerImpl implements ServiceStateListener {
	    
		@Override
		public void onServiceError(int errorCode) {
			
			// Only error code 10001 is handled. Confirming the dialog kills the whole process.
			if (errorCode == 10001) {
				AlertDialog.Builder alertCard = new AlertDialog.Builder(MainMapView.this);
                alertCard.setMessage(getString(R.string.location_required_lost));
                alertCard.setCancelable(true);
                alertCard.setPositiveButton(getString(R.string.ok), 
                		new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                          dialog.cancel();
                          int pid = android.os.Process.myPid();
                   		  android.os.Process.killProcess(pid);
                     }
                });
                AlertDialog alert = alertCard.create();
                alert.show();
			}
		}
	}
	
	
	private class LocationListenerImpl implements LocationListener {
		@Override
		public void locationUpdated(Location newLocation) {
			// Fixes are ignored while a manually dropped pin is selected, so the user's choice is
			// not overwritten.
			if(!manualClicked){
				if(newLocation!=null){
					if(doingFirstTracking){
						mToast.setText(getString(R.string.location_found));
						mToast.show();
					}
					currentLocation = newLocation;
					// Create and start a reverse geolocation request
					ReverseGeocodeRequest rgr = new ReverseGeocodeRequest(getNBIContext(), currentLocation.getLatitude(), 
							   currentLocation.getLongitude(), false, MainMapView.this);
					rgr.startRequest();
					mapView.mapShowLocation(true);
					// The map recentres only on the first fix or while Follow Me is on.
					mapView.mapUpdateLocation(newLocation, true, doingFirstTracking || followMe, doingFirstTracking, true);
					// After this, later fixes no longer show the toast or force recentring.
					doingFirstTracking = false;
		
					long RequesttoMainLocation;
		
					long timeSinceRequest = System.currentTimeMillis() - mLastLocationRequestTime;
					long timeSinceLastFix = System.currentTimeMillis() - mLastLocationFixTime;
		
					// The shorter of the two intervals is logged. A fix time of 0 means no fix
					// yet, so the request time is used. For example, a request 2000 ms ago and a
					// fix 9000 ms ago gives 2000.
					if ((timeSinceRequest < timeSinceLastFix)||(mLastLocationFixTime == 0)){
						RequesttoMainLocation =  timeSinceRequest;
						String msg = "Time since request = " + Long.toString(RequesttoMainLocation)+" miliseconds";
						Log.d(tagThis, msg);
						
					}
					else{
		
						// Intervals under 1000 ms are not logged.
						if ((timeSinceLastFix / 1000) > 0){
							RequesttoMainLocation = timeSinceLastFix;
							String msg = "Time since last fix = " + Long.toString(RequesttoMainLocation)+" miliseconds";
							Log.d(tagThis, msg);
							
						}
					}
		
					mLastLocationFixTime = System.currentTimeMillis();	
				}
			}	
		}	
		@Override
		public void providerStateChanged(int newState) {
			Log.d(TAG, "new state: "+String.valueOf(newState));
		}
		@Override
		public void onLocationError(int errCode) {
			// Prevent error message from showing up several times
			if (  (errCode == 9030 
			   || errCode == 9031
			   || errCode == 9032 
			   || errCode == 9033) && errCode != lastError) {

				mToast.setText(getString(R.string.location_unavailable));
				mToast.show();
				lastError = errCode;
			}		
		}
	}
	private AlertDialog getGpsAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final String fNotAsked = getString(R.string.location_gps_alert);
		builder.setMessage(fNotAsked).setCancelable(true).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
					{
				    	public void onClick(DialogInterface dialog, int which)
						{
				    		// Turn on GPS in settings
				    		launchLocationOptions();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						public void onCancel(DialogInterface dialog)
						{
							// Cancelling, including through the No button or the back key, reruns
							// the WiFi check so the map still gets built if it is not built yet.
							if (mapView == null) {
								checkWifiPreferences();
							}
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener()
					{

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							// Only the back key reaches the dialog and cancels it. All other keys
							// are consumed.
							if (keyCode == KeyEvent.KEYCODE_BACK)
								return false;
							else
								return true;
						}
					});
		
		return builder.create();
	}
	private AlertDialog getWifiAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final String fNotAsked = getString(R.string.location_wifi_alert);
		
		builder.setMessage(fNotAsked).setCancelable(true).setPositiveButton(getString(R.string.yes), 
				new DialogInterface.OnClickListener()
				{
			    	public void onClick(DialogInterface dialog, int which)
					{
			    		//turn on Wifi from settings
			    		launchWifiOptions();
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					public void onCancel(DialogInterface dialog)
					{
						// Declining or backing out of the WiFi prompt builds the map without WiFi.
						initMap();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener()
				{

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK)
							return false;
						else
							return true;
					}
				});
		
		return builder.create();
	}
	
	public void onReverseGeocode(ReverseGeocodeInformation result, ReverseGeocodeRequest request) {
		int pinCount = mapView.getPinCount();
		// Select the pin matching the result's address, or add a new pin for it
		if (mSelectedPin == null || !mSelectedLocation.equals(mSelectedPin.getPlace().getLocation())) {
			boolean existingPin = false;
			Pin matchingPin = null;
			for (int i = 0; i < pinCount; i++){
				Pin pin = mapView.getPin(i);
				// Match by address
				if (pin != null){
					// Pins match on address plus street text only. Two places with null address
					// and street match each other as "null null".
					String pinAddr = pin.getPlace().getLocation().getAddress()+" "+
							pin.getPlace().getLocation().getStreet();
					String reverseGeoAddr = result.getMapLocation().getAddress()+" "+
							result.getMapLocation().getStreet();
					boolean pinsMatch = pinAddr.equals(reverseGeoAddr);
					if(pinsMatch){
						existingPin = true;
						matchingPin = pin;
					break;
					}
				}
			}
			// All pins are deselected first so that only the matched or newly added pin ends up
			// selected.
			mapView.deselectAllPins();
			if (!existingPin){
				// The new pin gets an empty name. Unless results come from search, it replaces all
				// existing pins.
				addPinToMap(new Place("",result.getMapLocation()),true);
			}else if(matchingPin != null){
				mapView.selectPin(matchingPin);
			}
		}
		
		// The result is kept even when no pin search ran, so the attach button returns the
		// geocoded address.
		mSelectedLocation = result.getMapLocation();
		mToast.setText(getString(R.string.location_selected));
		mToast.show();
	}

	public void onRequestCancelled(NBIRequest arg0) {
	}

	@Override
	public void onRequestError(NBIException arg0, NBIRequest arg1) {
	    
		mToast.setText(getString(R.string.errorRetrievingLocation));
		mToast.show();
	}

	public void onRequestProgress(int arg0, NBIRequest arg1) {
	}

	public void onRequestStart(NBIRequest arg0) {
	}

	public void onRequestTimeOut(NBIRequest arg0) {
	    
		mToast.setText(getString(R.string.location_selected_error));
		mToast.show();
	}

	public void onRequestComplete(NBIRequest arg0) {
	    
		Log.d(TAG, "request ended ");
	}
	
	public SingleSearchBoxView getSSBView(){
		return ssbView;
	}
	
	/**
	 * Convenience function to get the geographic coordinates of the current map center point.
	 */
	public Coordinates getMapCenter() {
	    
		return mapView.getMapCenter();
	}

	/**
	 * Notifies user that they are running low or out of memory.
	 * This method  handles out of memory errors and displays an "insufficient memory" dialog.
	 */
	private void displayOutOfMemoryDialog() {
	    
		// The dialog cannot be cancelled, so the only way out is OK, which closes the activity.
		AlertDialog outOfMemoryDialog = new AlertDialog.Builder(this).setCancelable(false).create();
		outOfMemoryDialog.setMessage(getString(R.string.insufficient_memory));
		outOfMemoryDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				MainMapView.this.finish();
			}
		});
		outOfMemoryDialog.show();
	    
	}
	
	private void hideSoftKeyboard(IBinder windowToken) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(windowToken, 0);
	}
}
