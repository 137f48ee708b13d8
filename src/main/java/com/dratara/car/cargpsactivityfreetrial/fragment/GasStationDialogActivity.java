/*
 * Shows a small full-screen gas-station menu where one button looks up nearby service stations
 * through the Yelp search, one opens the navigation history screen and one closes the menu. The
 * lookup runs in DownloadRestaurantsFromYelpTask. In the background it reads the last saved
 * position from the default shared preferences and stores the parsed results in recentRestaurants.
 * Back on the UI thread it offers to navigate to the first result, geocodes that result's address
 * with getAddressFromAddress and records the geocoded point through WriteNavigationHistory. Any
 * exception during the lookup is swallowed and shows up only as a toast.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.Restaurant;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp.YelpAPI;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp.YelpDataParser;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class GasStationDialogActivity extends Activity {
	EditText mEditText ;
	private Bus bus;
	private String mRequesterPhoneNumber = null;
	/**
	 * Replaced by each successful lookup and left as it was when a lookup fails; onPostExecute
	 * reads only its first entry.
	 */
	private List<Restaurant> recentRestaurants;
	private YelpAPI mYelpApi;
	List<NavigationHistoryModel> navigationHistoryModels = null;
	private final Handler mainThreadHandler = new Handler();
	public LatLng mLatLng = null;
	public float mDistance[] = new float[20];
	SharedPreferences preferences;
	/**
	 * Lets the task and the dialog listeners use this activity as the window context for showing
	 * dialogs and starting activities.
	 */
	public GasStationDialogActivity mGasStationDialogActivity;
	/**
	 * Saves a location in the navigation history, keyed by street. When findByStreet returns no
	 * record for the location's street, a new record is inserted. Otherwise the first match gets
	 * the current time, the new coordinates and a fresh street, city, state and postal code. A
	 * repeat visit to a street that findByStreet matches therefore refreshes that record instead
	 * of adding another. Insert failures are only printed.
	 */
	public void WriteNavigationHistory(Location mLocation){
		double mlangtitude = mLocation.getLatitude();
		double mlongitude = mLocation.getLongitude();

		NavigationHistoryDBUtils mNavigationHistoryDBUtils = new NavigationHistoryDBUtils(getApplicationContext());
		try {
			// If this lookup throws, nothing is written for this call.
			navigationHistoryModels = mNavigationHistoryDBUtils
					.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()));
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		if (navigationHistoryModels.size() == 0) {
			NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(System.currentTimeMillis(),
					mlangtitude, mlongitude,
					CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()),
					CarPhoneUtils.GetCityNameFromLocation(mLocation, getApplicationContext()),
					CarPhoneUtils.GetStateNameFromLocation(mLocation, getApplicationContext()),
					CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getApplicationContext()), "");

			try {
				try {
					mNavigationHistoryDBUtils.insert(navigationHistoryModel);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} finally {
			}

		} else {
			NavigationHistoryModel navigationHistoryModel;
			navigationHistoryModel = navigationHistoryModels.get(0);
			navigationHistoryModel.setCreatedTime(System.currentTimeMillis());
			navigationHistoryModel.setlangtitude(mlangtitude);
			navigationHistoryModel.setlongitude(mlongitude);
			navigationHistoryModel
					.setstreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()));
			navigationHistoryModel.setcity(CarPhoneUtils.GetCityNameFromLocation(mLocation, getApplicationContext()));
			navigationHistoryModel.setstate(CarPhoneUtils.GetStateNameFromLocation(mLocation, getApplicationContext()));
			navigationHistoryModel.setzipcode(
					CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getApplicationContext()));
			mNavigationHistoryDBUtils.update(navigationHistoryModel);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Feature requests must come before setContentView, so this call sits at the very start of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mGasStationDialogActivity = this;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gasstationdialoglayout);

		// The bus, preferences and Yelp client are set up before any button can be pressed,
		// because the task and onPostExecute use preferences and mYelpApi.
		bus = CarGpsApplication.get(this).eventBus;
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mYelpApi = YelpAPI.getInstance(getApplicationContext());
		
		TextView mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText("Gas station");
		
		Button mNearestGasStation = (Button)findViewById(R.id.nearest);
		Button mMoreGas = (Button) findViewById(R.id.moregas);
		Button mClose = (Button) findViewById(R.id.close);
	   
		mNearestGasStation.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// Each press starts a new task. The string passed here only reaches the Yelp data
            	// parser as its location argument; the search itself uses the saved position.
            	new DownloadRestaurantsFromYelpTask().execute("Worcester");
            }
        });
        
        mMoreGas.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// Starting an activity from the application context requires
            	// FLAG_ACTIVITY_NEW_TASK; this menu then closes.
            	Intent mIntent = new Intent(getApplicationContext(), NavigationHistoryActivity.class);
            	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	getApplicationContext().startActivity(mIntent);
            	finish();
            }
        });
        
        mClose.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs one Yelp lookup per execution. gotData and LatLngEmptyFlag are reset in onPreExecute
	 * and decide which toast onPostExecute shows when no data arrives. A missing saved position or
	 * a null reply gives the location-initializing message, and any other failure gives the
	 * Yelp-data message.
	 */
	private class DownloadRestaurantsFromYelpTask extends AsyncTask<String, Integer, Void> {
		private static final int MAX_RESTAURANTS = 20;

		private boolean gotData;
		private ProgressDialog progressDialog;
		private  boolean LatLngEmptyFlag = false;
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(mGasStationDialogActivity, "Loading...", "Getting a bunch of restaurant data...", true,
					false);
			gotData = false;
			LatLngEmptyFlag = false;
		}

		@Override
		protected Void doInBackground(String... locations) {
			try {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// The position is read from floats saved under "latitude" and "longitude"; when
				// none has been saved the location is still initializing.
				if (!sharedPreferences.contains("latitude")) {
					LatLngEmptyFlag = true;
					return null;
				}
				// Both values are stored as floats and widened to double here; if only the
				// latitude key exists, the longitude defaults to 0.
				double latitude = sharedPreferences.getFloat("latitude", 0);
				double longitude = sharedPreferences.getFloat("longitude", 0);
				 mLatLng = new LatLng(latitude,longitude);
				// Asks for up to MAX_RESTAURANTS (20) results in the servicestations category
				// around the saved point. A null reply is handled the same way as a missing
				// position.
				String result = mYelpApi.queryAPIWithLatLng(getApplicationContext(), "",mLatLng, "servicestations",
						MAX_RESTAURANTS);
				if (result == null) {
					LatLngEmptyFlag = true;
				} else {
					List<Restaurant> restaurants = YelpDataParser.parseRestaurantData(result, locations[0]);
					
					recentRestaurants = null;
					if (recentRestaurants == null) {
						recentRestaurants = restaurants;
					} else {
						for (Restaurant r : restaurants) {
							if (!recentRestaurants.contains(r)) {
								recentRestaurants.add(r);
							}
						}
					}

					gotData = true;
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			// Only the first result is offered, and its address is built from the street address
			// plus the city string of its geographical area.
			if(recentRestaurants != null && recentRestaurants.size() > 0){		
				String mAddresss = recentRestaurants.get(0).getAddress() + ", " +recentRestaurants.get(0).getGeographicalArea().getCityString();
				new AlertDialog.Builder(mGasStationDialogActivity).setTitle("Navigation")
				.setMessage("Navigate to this location?").setNeutralButton("Route selection", new DialogInterface.OnClickListener() {
					 // Route selection geocodes the address again and opens a maps directions URL
					 // with that point as the destination, addressing the Maps activity by class
					 // name. If geocoding returns nothing, the click does nothing.
					 public void onClick(DialogInterface dialog, int which) {
				            Address mTarget = getAddressFromAddress(mAddresss);
				            if (mTarget == null) {
				            	return;
				            }
				            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				                    Uri.parse("http://maps.google.com/maps?daddr="+String.valueOf(
				                    		mTarget.getLatitude()) + "," 
				                    + String.valueOf(mTarget.getLongitude())));
				            intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				            mGasStationDialogActivity.startActivity(intent);            	
				    }
				})
				.setPositiveButton(R.string.navigation_go, new DialogInterface.OnClickListener() {
					// Go hands the geocoded point to the Maps app as a google.navigation URI and
					// starts it in a new task.
					public void onClick(DialogInterface dialog, int whichButton) {
						Address mTarget = getAddressFromAddress(mAddresss);
						if (mTarget == null) {
							return;
						}
						String mString = "google.navigation:q="+String.valueOf(
	                    		mTarget.getLatitude()) + "," 
	                    + String.valueOf(mTarget.getLongitude());
						Uri gmmIntentUri = Uri.parse(mString);
						Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
						mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mapIntent.setPackage("com.google.android.apps.maps");
						mGasStationDialogActivity.startActivity(mapIntent);
				}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					// No action is taken beyond the dialog closing.
					public void onClick(DialogInterface dialog, int whichButton) {
				}
				}).show();

			 // SpeedFloatWindowFlag is set to 1 whenever a result is shown, before the user has
			 // picked any button.
			 SharedPreferences.Editor ed ;			
			 ed = preferences.edit();
			if(ed!= null) {
				ed.putInt("SpeedFloatWindowFlag", 1);
				ed.commit();
			}

			// The history entry is written as soon as the dialog appears, whichever button is
			// later chosen, using a separate geocode of the same address; a failed geocode skips
			// it. The Location gets an empty provider name because only its coordinates are used.
			Address mGeocoded = getAddressFromAddress(mAddresss);
			if (mGeocoded != null) {
			Location mLocation = new Location("");
			mLocation.setLatitude(mGeocoded.getLatitude());
			mLocation.setLongitude(mGeocoded.getLongitude());
			WriteNavigationHistory (mLocation);
			}
		}
		// This check also runs when older results were shown above, because gotData reflects only
		// the current execution.
		if (!gotData) {
			if(LatLngEmptyFlag){
				Toast.makeText(getApplicationContext(), "Please try later ! Location initializing !", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(getApplicationContext(), "Could not obtain Yelp data!", Toast.LENGTH_SHORT).show();
		}
	}

	}
	/**
	 * Geocodes a free-text address and returns the first of up to 5 candidates. Returns null when
	 * the geocoder gives back null or an empty list, or fails with IOException.
	 */
	public Address getAddressFromAddress(String strAddress){
		Geocoder coder = new Geocoder(this);
		try {

			List<Address> address;
			Address location = null;
			try{
				address = coder.getFromLocationName(strAddress,5);
				if (address == null || address.isEmpty()) {
					return null;
				}
                location = address.get(0);		     
            } catch (IOException e) {
				e.printStackTrace();
			} 
			return location;
		} finally{
		}
	}
}
