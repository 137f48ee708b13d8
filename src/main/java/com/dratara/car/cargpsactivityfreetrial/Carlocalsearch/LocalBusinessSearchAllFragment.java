/*
 * Shows contacts and local business search results in one list under a filter field, and turns
 * list clicks and bus button events into calls, messages, website views and map navigation.
 * ContactsLoader results reach the adapter through onLoadFinished, and a ContactDataChangedEvent
 * restarts that loader. While the adapter's search flag is 1, the list is in business mode: clicks
 * open a dialog activity and typed text waits for the search icon. Otherwise clicks expand contact
 * rows in place and typed text filters the contacts. Every bus handler reads the adapter entry at
 * currentClickedIndex, so a prior click has to have set it to a row of the matching entry type.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesDAO;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.ContactsLoader;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.CustomEditText;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.DrawableClickListener;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppConstants;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.event.CallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.ContactDataChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.MessageButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.NoteButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingNavigationButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingVolteCallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingWebsiteButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.LoaclBusinessClickedDialogActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The fragment is its own text watcher for the filter field and its own loader callback for
 * ContactItem lists.
 */
public class LocalBusinessSearchAllFragment extends ListFragment implements TextWatcher, LoaderManager.LoaderCallbacks<List<ContactItem>> {
	private static final String TAG = "LocalBusinessSearchAllFragment";
	static CarLogger Log = new CarLogger(LocalBusinessSearchAllFragment.class);
	/**
	 * Holds both contact entries and business search entries. A LocalBusinessesSearchStatusFlag of
	 * 1 switches click, text and loader handling into business mode.
	 */
	public LocalBusinessSearchAllAdapter adapter;
	public CustomEditText filterEditText;
	private ListView listView;
	/**
	 * Filled by the injection adapter's injectMembers, not by any code in this class.
	 */
	@Inject ContactsClient contactsClient;
	private Bus bus;
	private DisplayMetrics metrics;
	/**
	 * A value of -1 means no row is selected. It is set by list clicks and read by all the bus
	 * button handlers.
	 */
	private int currentClickedIndex = -1;
	private int currentDetailsEntryIndex = 0;
	/**
	 * Holds the result of the last street lookup in WriteNavigationHistory; when it is not empty,
	 * its first element is the row that gets updated.
	 */
	List<NavigationHistoryModel> navigationHistoryModels = null;
	private View parentTabView;
	private boolean tabVisible = false;
	/**
	 * The same id is used for initLoader and restartLoader, so a contact change replaces the
	 * running loader instead of adding a second one.
	 */
	private int LOADER_ID = 1;  
	SharedPreferences preferences; 
	
	private String currentContactName;
	private String currentNumber;
	/**
	 * Upserts a navigation history row keyed by the street name that the location resolves to. If
	 * no row has that street, a new row is inserted with the current time, the coordinates and the
	 * address parts; otherwise the first matching row is overwritten with them. Navigating twice
	 * to points on the same street therefore leaves one row holding the later time and
	 * coordinates. A SQLException during the lookup ends the method without writing anything, and
	 * one during the insert is only printed.
	 */
	public void WriteNavigationHistory(Location mLocation)
	{
		double lat = mLocation.getLatitude();
		double lng = mLocation.getLongitude();

		NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(getActivity());
		try {
			// The street is resolved again for the insert or update below, so the stored street
			// comes from a separate lookup call.
			navigationHistoryModels = navigationHistoryDBUtils.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getActivity()));
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		if (0 == navigationHistoryModels.size())
		{

			NavigationHistoryModel speek =
					new NavigationHistoryModel(System.currentTimeMillis(),
							lat,
							lng,
							CarPhoneUtils.GetStreetNameFromLocation(mLocation,getActivity()),
							CarPhoneUtils.GetCityNameFromLocation(mLocation,getActivity()),
							CarPhoneUtils.GetStateNameFromLocation(mLocation, getActivity()),
							CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getActivity()),
							"");
			try {
				try {
					navigationHistoryDBUtils.insert(speek);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} finally {
			}
		}
		else
		{
			// Only the first match is rewritten; any other rows with the same street are left as
			// they were.
			NavigationHistoryModel speek = navigationHistoryModels.get(0);
			speek.setCreatedTime(System.currentTimeMillis());
			speek.setlangtitude(lat);
			speek.setlongitude(lng);
			speek.setstreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation,getActivity()));
			speek.setcity(CarPhoneUtils.GetCityNameFromLocation(mLocation,getActivity()));
			speek.setstate(CarPhoneUtils.GetStateNameFromLocation(mLocation, getActivity()));
			speek.setzipcode(CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getActivity()));

			navigationHistoryDBUtils.update(speek);
		}

	}
	public static LocalBusinessSearchAllFragment getInstance() {
		return new LocalBusinessSearchAllFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The parent check runs before the loader starts, so hosting this fragment in any other
		// activity throws IllegalArgumentException.
		if(!(getActivity() instanceof LocalBusinessSearchAllActivity)){
			throw new IllegalArgumentException("Parent activity must be ContactsActivity");
		}
		// initLoader reuses an existing loader with this id, for example after a configuration
		// change, and delivers its last result again instead of reloading.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentTabView = inflater.inflate(R.layout.offline_fragment_master, container, false);
		if (parentTabView != null) {
			filterEditText = (CustomEditText) parentTabView.findViewById(R.id.filterEditText);
			listView = (ListView) parentTabView.findViewById(android.R.id.list);
			// Registering the fragment as the text watcher sends every edit in the filter field to
			// onTextChanged.
			filterEditText.addTextChangedListener(this);
		}
		return parentTabView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bus = CarGpsApplication.get(getActivity()).eventBus;
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()); 

		// The adapter starts empty; its rows arrive later from the contacts loader or from a
		// business search.
		adapter = new LocalBusinessSearchAllAdapter(getActivity(), new ArrayList<>(), bus);

		setListAdapter(adapter);
		metrics = getResources().getDisplayMetrics();
		initializeDetailFragment();

		// Both the adapter and the fragment receive bus events from here until onDestroy,
		// including while the fragment is paused.
		bus.register(adapter);
		bus.register(this); //For call and message events
	}

	private void initializeDetailFragment() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.unregister(adapter);
		bus.unregister(this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(TAG, "onListItemClick "+v.getClass().getName()+" "+v.getMeasuredHeight() + " "+ v.getParent().getClass().getName());
		// Business mode: a click always selects the row rather than toggling it, and hands off to
		// the dialog activity instead of expanding an action row in place.
		if (adapter.LocalBusinessesSearchStatusFlag == 1)
		{

			LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry)adapter.get(position);
			Log.d(TAG, "item"+item.getViewType());
			//if clicking on item and there is still a previous item expanded, remove the activated state
			if (currentClickedIndex != -1) {
				hideLocalBusinessSearchingActionRow(currentClickedIndex);
				if (adapter.get(currentClickedIndex) != null && adapter.get(currentClickedIndex) instanceof LocalBusinessesSearchEntry) {
					((LocalBusinessesSearchEntry)adapter.get(currentClickedIndex)).setSelected(false);
					Log.d("CallLog", "Setting "+currentClickedIndex+" to not selected.");
				}
			}
			item.setSelected(true);
			currentClickedIndex = position;
			listView.smoothScrollToPosition(position);

			LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry)adapter.get(position);
			Log.d("CallLog", "Setting "+currentClickedIndex+" to selected.");

			performNavigation();
		}
		else
		{
			// Contact mode: view types 1 and 0 increment separate analytics counters, and clicking
			// a row toggles its action row.
			ContactEntry item = (ContactEntry)adapter.get(position);
			Log.d(TAG, "item"+item.getViewType());
			if (item.getViewType() == 1) {
				CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "expand_other_contact");
			}
			if (item.getViewType() == 0) {
				CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "expand_recent_contact");
			}
			if (!item.isSelected()) {

				//if clicking on item and there is still a previous item expanded, remove the activated state
				if (currentClickedIndex != -1) {
					hideActionRow(currentClickedIndex);
					if (adapter.get(currentClickedIndex) != null && adapter.get(currentClickedIndex) instanceof ContactEntry) {
						((ContactEntry)adapter.get(currentClickedIndex)).setSelected(false);
						Log.d("CallLog", "Setting "+currentClickedIndex+" to not selected.");
					}
				}
				item.setSelected(true);

				showActionRow(position);
				currentClickedIndex = position;
				listView.smoothScrollToPosition(position);
				currentDetailsEntryIndex = position;

				ContactEntry entry = (ContactEntry)adapter.get(position);
				Log.d("CallLog", "Setting "+currentClickedIndex+" to selected.");
			} else {
				// Clicking an already expanded row collapses it and resets currentClickedIndex to
				// -1, so no row counts as selected.
				hideActionRow(position);
				item.setSelected(false);
				currentClickedIndex = -1;
				Log.d("CallLog", "Setting "+position+" to not selected.");
			}
		}
	}
	/**
	 * The dialog activity receives only the adapter position, in the position extra, and no entry
	 * data. It is started with FLAG_ACTIVITY_NEW_TASK.
	 */
	private void performNavigation(){
		Intent dialogActivity = new Intent(getActivity(), LoaclBusinessClickedDialogActivity.class);
		dialogActivity.putExtra("position",currentClickedIndex);
		dialogActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialogActivity);
	}
	private void hideActionRow(int index) {
		// ListView children cover only the visible rows, so the adapter index is shifted by the
		// first visible position. For example, index 12 with first visible position 10 gives child
		// 2. When the row is off screen, getChildAt returns null and nothing changes.
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.contact_action_row);
			if (actionRow != null) {
				actionRow.setVisibility(View.GONE);
			}
		}
	}
	private void hideLocalBusinessSearchingActionRow(int index) {
		// Same offset as hideActionRow, applied to the business row's own action view id.
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.loacl_businesses_searching_action_row);
			if (actionRow != null) {
				actionRow.setVisibility(View.GONE);
			}
		}
	}
	private void showActionRow(int index) {
		// Same offset as hideActionRow, but it makes the contact action row visible.
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.contact_action_row);
			actionRow.setVisibility(View.VISIBLE);
		}
	}
	private void showLocalBusinessesSearchingActionRow(int index) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.loacl_businesses_searching_action_row);
			actionRow.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Stores the changed contact's name and number, then restarts the loader so onLoadFinished
	 * delivers a fresh contact list.
	 */
	@Subscribe
	public void onContactDataChangedEvent(ContactDataChangedEvent contactDataChangedEvent)
	{
		if (getLoaderManager() != null) {
			currentContactName = contactDataChangedEvent.getContactName();
			currentNumber = contactDataChangedEvent.getPhoneNumber();
			getLoaderManager().restartLoader(LOADER_ID, null, this);
		}
	}
	@Subscribe
	public void  onLocalBusinessSearchingVolteCallButtonPressedEvent(LocalBusinessSearchingVolteCallButtonPressedEvent event) {
		// The entry is saved through LocalBusinessesDAO before the call starts. ACTION_CALL dials
		// directly, which requires the CALL_PHONE permission.
		LocalBusinessesSearchEntry entry = ((LocalBusinessesSearchEntry)adapter.get(currentClickedIndex));
		LocalBusinessesDAO.instance(getActivity()).addBusiness(entry);
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+ entry.getphoneNumber()));
		getActivity().startActivity(callIntent);

	}
	@Subscribe
	public void  onLocalBusinessSearchingWebsiteButtonPressedEvent(LocalBusinessSearchingWebsiteButtonPressedEvent event) {
		LocalBusinessesSearchEntry entry = ((LocalBusinessesSearchEntry)adapter.get(currentClickedIndex));
		// A missing URL shows a toast instead of opening a view intent.
		if (entry.getwebsiteUrl()!= null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse(entry.getwebsiteUrl()));
			getActivity().startActivity(intent);
		}
		else
		{
			Toast.makeText(getActivity(), "This business has no website !", Toast.LENGTH_SHORT).show();
		}


	}
	/**
	 * Geocodes the address, asking for up to 5 matches, and returns the latitude of the first one.
	 * It returns null when there is no match or when an IOException occurs.
	 */
	public Double getLatitudeFromAddress(String strAddress){
		Geocoder coder = new Geocoder(getActivity());
		List<Address> address = null;
		Address location = null;
		Double latitude = null;
		try {
			address = coder.getFromLocationName(strAddress,5);
			if (address == null || address.isEmpty()) {
				return null;
			}
			location = address.get(0);
			latitude = location.getLatitude();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return latitude;
	}

	/**
	 * Mirrors getLatitudeFromAddress but returns the longitude. Because it is a separate geocoder
	 * request, getting one coordinate pair costs two lookups.
	 */
	public Double getLongitudeFromAddress(String strAddress){

		Geocoder coder = new Geocoder(getActivity());
		List<Address> address = null;
		Address location = null;
		Double longitude = null;
		try {
			address = coder.getFromLocationName(strAddress,5);
			if (address == null || address.isEmpty()) {
				return null;
			}
			location = address.get(0);
			longitude = location.getLongitude();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return longitude;

	}

	@Subscribe
	public void  onLocalBusinessSearchingNavigationButtonPressedEvent(LocalBusinessSearchingNavigationButtonPressedEvent event) {
			LocalBusinessesSearchEntry entry = ((LocalBusinessesSearchEntry)adapter.get(currentClickedIndex));
			// Address A and city C combine into "A, C". The string is final so the dialog
			// listeners can capture it.
			final String mAddresss = entry.getaddress() + ", "+ entry.getGeographicalArea().getCityString();
			new AlertDialog.Builder(getActivity())
  .setTitle("Navigation")
  .setMessage("Navigate to this location?")

  .setNeutralButton("Route selection", new DialogInterface.OnClickListener() {
	                // Route selection geocodes again when pressed and opens a maps URL whose daddr
	                // holds the coordinates. The intent is made explicit through setClassName.
	                public void onClick(DialogInterface dialog, int which) { 

	                	// Create a Uri from an intent string. Use the result to create an Intent.
	                	Double lat = getLatitudeFromAddress(mAddresss);
	                	Double lng = getLongitudeFromAddress(mAddresss);
	                	if (lat == null || lng == null) {
	                		Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
	                		return;
	                	}
	                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+lat+","+ lng));
	                	// Make the Intent explicit by setting the Google Maps package
	                	intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");	                	

	                	// Attempt to start an activity that can handle the Intent
	                	getActivity().startActivity(intent);
	                }
	            })
	        .setPositiveButton(R.string.navigation_go, new DialogInterface.OnClickListener() 
	        {
	            // Go geocodes again when pressed and opens a navigation URI with q set to lat,lng,
	            // limited to the maps package by setPackage.
	            public void onClick(DialogInterface dialog, int which) {
	            	// Create a Uri from an intent string. Use the result to create an Intent.
	            	Double lat = getLatitudeFromAddress(mAddresss);
	            	Double lng = getLongitudeFromAddress(mAddresss);
	            	if (lat == null || lng == null) {
	            		Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
	            		return;
	            	}
	            	String mString = "google.navigation:q="+lat+","+ lng;
	 	        	Uri gmmIntentUri = Uri.parse(mString);           
	 	        
	 	        	// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
	 	        	Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	 	        	mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 	        	// Make the Intent explicit by setting the Google Maps package
	 	        	mapIntent.setPackage("com.google.android.apps.maps");

	 	        	// Attempt to start an activity that can handle the Intent
	 	        	getActivity().startActivity(mapIntent);
	            }
	        })
	        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) {
	                // do nothing
	            }
	        })
	        .show();
			// show() returns at once, so the preference write and the history record below happen
			// as soon as the dialog appears, whichever button is pressed later, Cancel included.
			// commit() writes synchronously.
			SharedPreferences.Editor ed = preferences.edit();
            if (null != ed) { 
            	ed.putInt("SpeedFloatWindowFlag", 1);
            	ed.commit();
            } 
			Double latitude = getLatitudeFromAddress(mAddresss);
			Double longitude = getLongitudeFromAddress(mAddresss);
			// History is recorded only when both coordinates resolve; a failed geocode skips it
			// without a message.
			if (latitude != null && longitude != null) {
				Location mLocation = new Location("");
				mLocation.setLatitude(latitude);
				mLocation.setLongitude(longitude);
				WriteNavigationHistory(mLocation);
			}


	}
	private void updateDetailsFragmentIfNeeded(ContactEntry firstContactEntry) {
	}

	@Subscribe
	public void onCallButtonPressed(CallButtonPressedEvent event) {
		CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "contact_list_call_pressed");
		// An index of 0 is replaced by the position carried in the event
		if(currentClickedIndex == 0){
			currentClickedIndex = event.getPosition();
		}
		ContactEntry entry =  ((ContactEntry)adapter.get(currentClickedIndex));
		if(entry != null){
			// An entry with two or more numbers opens SelectionDialogFragment in mode 1 so one
			// number can be chosen. Otherwise its first number is called directly.
			if (entry.getNumberCount() > 1) {
				SelectionDialogFragment callFragment = SelectionDialogFragment.newInstance(entry, 1);
				callFragment.show(getFragmentManager(), null);
			} else {
				CarPhoneUtils.makePhoneCalls(getActivity(), entry.getFirstNumber().getPhoneNumber());
			}
		}
	}

	@Subscribe
	public void onMessageButtonPressed(MessageButtonPressedEvent event) {
		CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "contact_list_message_pressed");
		// An index of 0 is replaced by the position carried in the event
		if(currentClickedIndex == 0){
			currentClickedIndex = event.getPosition();
		}
		ContactEntry entry =  ((ContactEntry)adapter.get(currentClickedIndex));
		// Mode 2 opens the number chooser for messaging; a single-number entry goes straight to
		// sendSms with no message body.
		if(entry.getNumberCount() > 1){
			SelectionDialogFragment callFragment = SelectionDialogFragment.newInstance(entry, 2);
			callFragment.show(getFragmentManager(), null);
		} else {
			CarAppUtils.sendSms(getActivity(), null,  entry.getFirstNumber().getPhoneNumber());
		}
	}

	@Subscribe
	public void onNoteButtonPressed(NoteButtonPressedEvent event) {
	}

	private void hideTabs() {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Contact filtering runs only outside business mode; in business mode the typed text is
		// used only when the search icon is tapped.
		if (1 != adapter.getLocalBusinessesSearchStatusFlag())
		{
			adapter.getFilter().filter(s);
		}
		// With text present, the right-hand drawable becomes a search action in business mode and
		// a clear action otherwise. With empty text it shows the search icon and has no click
		// action.
		if (null != s && s.length()>0) {
			Log.d(TAG, "s is not null and length > 0 ");
			if (adapter.getLocalBusinessesSearchStatusFlag() == 1)
			{
				filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,  getResources().getDrawable(R.drawable.ic_action_search), null);

				filterEditText.setDrawableClickListener(new DrawableClickListener() {
					public void onClick(DrawablePosition target) {
						switch (target) {
						case RIGHT:
							//Execute search
							Log.d(TAG, "Search is clicked");
							adapter.setLocalBusinessesSearchStatusFlag(1);
							// The field text is copied into filterString_global before
							// executeLocalBusinessSearching is called.
							adapter.filterString_global =filterEditText.getText().toString();
							adapter.executeLocalBusinessSearching();
							break;

						default:
							break;
						}
					}
				});
			}
			else
			{
				filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,  getResources().getDrawable(R.drawable.ic_launcher22), null);

				filterEditText.setDrawableClickListener(new DrawableClickListener() {
					public void onClick(DrawablePosition target) {
						switch (target) {
						case RIGHT:
							//Clear the search
							Log.d(TAG, "X is clicked");
							// Setting the flag to 0 first means the setText("") that follows
							// re-enters onTextChanged outside business mode. That call refilters
							// the contacts with empty text and restores the plain search icon.
							adapter.setLocalBusinessesSearchStatusFlag(0);
							filterEditText.setText("");

							break;

						default:
							break;
						}
					}
				});
			}

		} else {
			Log.d(TAG, "no text ");
			filterEditText.setDrawableClickListener(null);
			filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,  getResources().getDrawable(R.drawable.ic_action_search), null);
			
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {		
	}

	@Override
	public Loader<List<ContactItem>> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "create Loader");
		// Ignores the id and arguments and always returns a new ContactsLoader.
		return new ContactsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<ContactItem>> loader, List<ContactItem> recentContactEntries) {
		Log.d(TAG, "loader finished");
		Log.d(TAG, "recent contact entries received " + recentContactEntries.size());
		// Not while a business search is on: arriving after its answer the contacts would replace
		// the results.
		if (adapter.getLocalBusinessesSearchStatusFlag() != 1)
			adapter.update((List<ContactItem>) recentContactEntries);
	}

	private boolean containPhoneNumber(String number, List<PhoneProperties> numberList) {
		// Linear scan using equals on each stored number. An empty list returns false, and so does
		// a null number, since equals(null) is false.
		for (int i = 0; i < numberList.size(); i ++) {
			PhoneProperties phone = (PhoneProperties) numberList.get(i);
			if (phone.getPhoneNumber().equals(number)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onLoaderReset(Loader<List<ContactItem>> loader) { }

}
