/*
 * A list fragment that shows contacts from a loader or, when the adapter's
 * LocalBusinessesSearchStatusFlag is 1, local business search results. Contacts come from a
 * ContactsLoader through the LoaderManager and go into RestaurantSearchAdapter unless business
 * mode is on. Typing either filters the contacts or sets up a search icon that starts the
 * adapter's business search. currentClickedIndex is set by list clicks and read by the event-bus
 * handlers to pick the entry that call, message, website and navigation buttons act on. Bus
 * registration in onCreate is matched by unregistration in onDestroy, and onActivityCreated
 * requires a RestaurantSearchActivity parent before it starts the loader.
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

public class RestaurantSearchFragment extends ListFragment implements
		TextWatcher, LoaderManager.LoaderCallbacks<List<ContactItem>> {

	/**
	 * Holds the result of the last street lookup in WriteNavigationHistory, of which only the
	 * first element is used.
	 */
	List<NavigationHistoryModel> navigationHistoryModels = null;

	/**
	 * Finds history rows by the street name of the location. If there are none it inserts a new
	 * row with the current time, the coordinates, street, city, state, postal code and an empty
	 * last field. Otherwise it overwrites those fields on the first match. A SQLException from the
	 * lookup returns without writing anything, and one from the insert is printed and ignored.
	 * Every CarPhoneUtils call needs getActivity(), so the fragment must be attached.
	 */
	public void WriteNavigationHistory(Location mLocation) {
		double lat = mLocation.getLatitude();
		double lng = mLocation.getLongitude();
		NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(
				getActivity());
		try {
			navigationHistoryModels = navigationHistoryDBUtils.findByStreet(
					CarPhoneUtils.GetStreetNameFromLocation(mLocation,
							getActivity()));
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// For example, a second navigation to the same street refreshes the existing row's time
		// and coordinates rather than adding a second row.
		if (navigationHistoryModels.size() == 0) {
			NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(
					System.currentTimeMillis(), lat, lng, CarPhoneUtils
							.GetStreetNameFromLocation(mLocation,
									getActivity()), CarPhoneUtils
							.GetCityNameFromLocation(mLocation,
									getActivity()), CarPhoneUtils
							.GetStateNameFromLocation(mLocation,
									getActivity()), CarPhoneUtils
							.GetPostalCodeNameFromLocation(mLocation,
									getActivity()), "");

			try {
				navigationHistoryDBUtils.insert(navigationHistoryModel);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {

			}
		} else {
			NavigationHistoryModel navigationHistoryModel = navigationHistoryModels
					.get(0);
			navigationHistoryModel.setCreatedTime(System.currentTimeMillis());
			// setlangtitude is given the latitude.
			navigationHistoryModel.setlangtitude(lat);
			navigationHistoryModel.setlongitude(lng);
			navigationHistoryModel.setstreet(CarPhoneUtils
					.GetStreetNameFromLocation(mLocation,
							getActivity()));
			navigationHistoryModel.setcity(CarPhoneUtils
					.GetCityNameFromLocation(mLocation,
							getActivity()));
			navigationHistoryModel.setstate(CarPhoneUtils
					.GetStateNameFromLocation(mLocation,
							getActivity()));
			navigationHistoryModel.setzipcode(CarPhoneUtils
					.GetPostalCodeNameFromLocation(mLocation,
							getActivity()));
			navigationHistoryDBUtils.update(navigationHistoryModel);
		}
	}

	/**
	 * This CarLogger hides android.util.Log, so every Log.d in this class goes through it.
	 */
	static final CarLogger Log = new CarLogger(RestaurantSearchFragment.class);

	public static RestaurantSearchFragment getInstance() {
		return new RestaurantSearchFragment();
	}

	/**
	 * Default shared preferences, written by the navigation-button handler.
	 */
	SharedPreferences preferences;

	/**
	 * One adapter serves both contact entries and business entries, and its
	 * LocalBusinessesSearchStatusFlag decides which kind the positions hold.
	 */
	public RestaurantSearchAdapter adapter;

	private ListView listView;
	public CustomEditText filterEditText;
	private View parentTabView;
	private DisplayMetrics metrics;
	private Bus bus;
	@Inject
	ContactsClient contactsClient;

	/**
	 * Adapter position of the selected row, or -1 when none is selected, which is the initial
	 * value.
	 */
	private int currentClickedIndex = -1;
	private int currentDetailsEntryIndex = 0;// index of the contact whose
												// detail entry is shown

	private boolean tabVisible = false;

	/** Keep track of currently selected contact for call or sms **/
	private String currentContactName;
	private String currentNumber;

	private static final String TAG = "ContactsFragment";

	/**
	 * The same id is used by initLoader and restartLoader, so a restart replaces this fragment's
	 * one loader instead of adding another.
	 */
	private int LOADER_ID = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The check runs before initLoader, so a wrong host throws before any loading starts.
		if (!(getActivity() instanceof RestaurantSearchActivity)) {
			throw new IllegalArgumentException(
					"Parent activity must be ContactsActivity");
		}
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.parentTabView = inflater.inflate(
				R.layout.offline_fragment_master, container, false);
		// If inflation returned null, filterEditText and listView stay null, and later methods use
		// them without checking.
		if (this.parentTabView != null) {
			filterEditText = (CustomEditText) this.parentTabView
					.findViewById(R.id.filterEditText);
			listView = (ListView) this.parentTabView
					.findViewById(android.R.id.list);
			filterEditText.addTextChangedListener(this);
		}
		return this.parentTabView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter gets this same bus, so button events it posts reach the @Subscribe handlers
		// below.
		this.bus = CarGpsApplication.get(getActivity()).eventBus;

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		adapter = new RestaurantSearchAdapter(getActivity(),
				new ArrayList<>(), bus);
		setListAdapter(adapter);
		metrics = getResources().getDisplayMetrics();

		initializeDetailFragment();

		// Both subscribers are unregistered in onDestroy, which keeps registrations paired for
		// each fragment instance.
		bus.register(adapter);
		bus.register(this);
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

	/**
	 * There are two modes, chosen by the adapter flag. In business mode every click selects the
	 * row, deselects the previous one, and opens the dialog activity, and clicking the same row
	 * again does not toggle it off. In contact mode a click on an unselected row shows its action
	 * row and deselects the previous row, while a click on the selected row hides it and resets
	 * the index to -1.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(TAG, "onListItemClick " + v.getClass().getName() + " "
				+ v.getMeasuredHeight() + " " + v.getParent().getClass().getName());
		if (adapter.LocalBusinessesSearchStatusFlag == 1){
			LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) adapter
					.get(position);
			Log.d(TAG, "item" + item.getViewType());
			if (currentClickedIndex != -1) {
				hideLocalBusinessSearchingActionRow(currentClickedIndex);
				// The type check guards against the old index holding a different entry type after
				// the list switched between contacts and businesses.
				if(adapter.get(currentClickedIndex)!=null && adapter.get(currentClickedIndex) instanceof LocalBusinessesSearchEntry){
					LocalBusinessesSearchEntry temp = (LocalBusinessesSearchEntry) adapter
							.get(currentClickedIndex);
					temp.setSelected(false);
					Log.d("CallLog", "Setting " + currentClickedIndex
							+ " to not selected.");
				}
			}

			item.setSelected(true);
			currentClickedIndex = position;
			listView.smoothScrollToPosition(position);
			LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter
					.get(position);
			Log.d("CallLog", "Setting " + currentClickedIndex + " to selected.");
			
			performNavigation();
		}else{
		
		ContactEntry item = (ContactEntry) adapter.get(position);
		Log.d(TAG, "item" + item.getViewType());
		// Only view types 0 and 1 are counted, each under its own analytics key.
		if (item.getViewType() == 1) {
			CarAppConstants.incrementOfflineCallAnalytics(getActivity(),
					"expand_other_contact");
		}
		if (item.getViewType() == 0) {
			CarAppConstants.incrementOfflineCallAnalytics(getActivity(),
					"expand_recent_contact");
		}

		if (!item.isSelected()) {

			// Example: with row 3 selected, clicking row 7 hides row 3's action row, clears its
			// flag, shows row 7's and stores 7.
			if (currentClickedIndex != -1) {
				hideActionRow(currentClickedIndex);
				if(adapter.get(currentClickedIndex)!=null && adapter.get(currentClickedIndex) instanceof ContactEntry){
				ContactEntry temp = (ContactEntry) adapter
						.get(currentClickedIndex);
				temp.setSelected(false);
				Log.d("CallLog", "Setting " + currentClickedIndex
						+ " to not selected.");
				}
			}

			item.setSelected(true);
			showActionRow(position);
			currentClickedIndex = position;
			listView.smoothScrollToPosition(position);
			currentDetailsEntryIndex = position;
			ContactEntry entry = (ContactEntry) adapter.get(position);
			Log.d("CallLog", "Setting " + currentClickedIndex + " to selected.");
		} else {
			hideActionRow(position);
			item.setSelected(false);
			currentClickedIndex = -1;
			Log.d("CallLog", "Setting " + position + " to not selected.");
		}
		}
	}

	/**
	 * The dialog activity receives only the selected index, as the "position" extra.
	 */
	private void performNavigation() {
		Intent intent = new Intent(getActivity(),
				LoaclBusinessClickedDialogActivity.class);
		intent.putExtra("position", currentClickedIndex);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Converts an adapter position into a child index of the visible rows. For example, position
	 * 12 with first visible position 10 gives child 2. A row that is off screen gives null and
	 * nothing changes.
	 */
	private void hideActionRow(int index) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.contact_action_row);
			if (actionRow != null) {
				actionRow.setVisibility(View.GONE);
			}
		}
	}

	private void hideLocalBusinessSearchingActionRow(int index) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row
					.findViewById(R.id.loacl_businesses_searching_action_row);
			if (actionRow != null) {
				actionRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the same position-to-child mapping as hideActionRow, and expects the row layout to
	 * contain contact_action_row.
	 */
	private void showActionRow(int index) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row.findViewById(R.id.contact_action_row);
			actionRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same mapping, for the business row's action area.
	 */
	private void showLocalBusinessesSearchingActionRow(int index) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row != null) {
			View actionRow = row
					.findViewById(R.id.loacl_businesses_searching_action_row);
			actionRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the changed contact's name and number, then restarts the loader so that
	 * onLoadFinished delivers a fresh list.
	 */
	@Subscribe
	public void onContactDataChangedEvent(
			ContactDataChangedEvent contactDataChangedEvent) {
		if (getLoaderManager() != null) {
			currentContactName = contactDataChangedEvent.getContactName();
			currentNumber = contactDataChangedEvent.getPhoneNumber();
			getLoaderManager().restartLoader(LOADER_ID, null, this);

		}
	}
	
	/**
	 * Works on the entry at currentClickedIndex, so a business row must have been clicked first.
	 * The entry is saved through LocalBusinessesDAO before the call is started.
	 */
	@Subscribe
	public void onLocalBusinessSearchingVolteCallButtonPressedEvent(LocalBusinessSearchingVolteCallButtonPressedEvent event) {
		
		LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter
				.get(currentClickedIndex);
		LocalBusinessesDAO.instance(getActivity()).addBusiness(entry);
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + entry.getphoneNumber()));
		getActivity().startActivity(intent);
	}

	@Subscribe
	public void onLocalBusinessSearchingWebsiteButtonPressedEvent(LocalBusinessSearchingWebsiteButtonPressedEvent event) {
		// A null website URL shows a toast instead of opening a browser.
		LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter
				.get(currentClickedIndex);
		if(entry.getwebsiteUrl()!=null){
			Intent intent = new Intent();                 
	        intent.setAction(Intent.ACTION_VIEW);          
	        intent.setData(Uri.parse(entry.getwebsiteUrl()));  
	        getActivity().startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "This business has no website !",
					Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/**
	 * Takes the first of up to five geocoder matches. An empty result list or an IOException gives
	 * null.
	 */
	public Double getLatitudeFromAddress(String strAddress) {
		Geocoder coder = new Geocoder(getActivity());
		Address location = null;

		try {

			// May throw an IOException
			List<Address> address = coder.getFromLocationName(strAddress, 5);
			if (address == null || address.isEmpty()) {
				return null;
			}
			location = address.get(0);

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return location.getLatitude();

	}

	/**
	 * Runs its own geocoder query, separate from getLatitudeFromAddress. It takes the first of up
	 * to five matches and returns null on an empty result or an IOException.
	 */
	public Double getLongitudeFromAddress(String strAddress) {
		Address location = null;
		Geocoder geocoder = new Geocoder(getActivity());
		try {
			// May throw an IOException
			List<Address> address = geocoder.getFromLocationName(strAddress, 5);
			if (address == null || address.isEmpty()) {
				return null;
			}
			location = address.get(0);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return location.getLongitude();

	}
	
	/**
	 * Builds the address as "address, city" from the selected entry and shows a three-button
	 * dialog. show() does not block, so the preference write and history write below run at once,
	 * whichever button is later pressed, including No.
	 */
	@Subscribe
	public void onLocalBusinessSearchingNavigationButtonPressedEvent(LocalBusinessSearchingNavigationButtonPressedEvent event) {
		LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter
				.get(currentClickedIndex);
		final String mAddresss = entry.getaddress()
				+ ", " + entry.getGeographicalArea().getCityString();
		
		new AlertDialog.Builder(getActivity())
				.setTitle("Navigation")
				.setMessage(
						"Navigate to this location?")
				.setNeutralButton("Route selection",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Each button geocodes again when clicked. If either coordinate is
								// null, a toast is shown and nothing is launched.
								Double lat = getLatitudeFromAddress(mAddresss);
								Double lng = getLongitudeFromAddress(mAddresss);
								if (lat == null || lng == null) {
									Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
									return;
								}
								// Example: lat 40.5 and lng -74.2 give "...maps?daddr=40.5,-74.2",
								// which is sent to an explicit activity class in the maps package.
								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps?daddr="
												+ lat
												+ ","
												+ lng));
								intent.setClassName("com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								getActivity().startActivity(intent);

							}
						})
				.setPositiveButton(R.string.navigation_go,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Double lat = getLatitudeFromAddress(mAddresss);
								Double lng = getLongitudeFromAddress(mAddresss);
								if (lat == null || lng == null) {
									Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
									return;
								}
								// The positive button builds a turn-by-turn URI
								// "google.navigation:q=lat,lng" instead of the daddr URL, and
								// limits it to the maps package.
								String mString = "google.navigation:q="
										+lat
										+","
										+ lng;
								Uri gmmIntentUri = Uri.parse(mString);
								Intent mapIntent = new Intent(Intent.ACTION_VIEW,
										gmmIntentUri);
								mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// open
																					// Navigation
																					// in
																					// a
																					// new
																					// Task
								mapIntent.setPackage("com.google.android.apps.maps");
								getActivity().startActivity(mapIntent);

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		
		// SpeedFloatWindowFlag is stored as 1 each time this handler runs. commit writes
		// synchronously.
		SharedPreferences.Editor ed = preferences.edit();
		if (ed != null) {
			ed.putInt("SpeedFloatWindowFlag", 1);
			ed.commit();
		}
		
		// Location setters take primitive doubles, so history is written only when both geocoder
		// helpers return a value.
		Double mLat = getLatitudeFromAddress(mAddresss);
		Double mLng = getLongitudeFromAddress(mAddresss);
		if (mLat != null && mLng != null) {
			Location mLocation = new Location("");
			mLocation.setLatitude(mLat);
			mLocation.setLongitude(mLng);
			WriteNavigationHistory(mLocation);
		}
	}

	private void updateDetailsFragmentIfNeeded(ContactEntry entry) {

	}

	/**
	 * When currentClickedIndex is 0 it is replaced by the event's position. Any other value,
	 * including -1, is used as it is. A null entry returns early. More than one number opens
	 * SelectionDialogFragment with mode 1, and otherwise the first number is called directly.
	 */
	@Subscribe
	public void onCallButtonPressed(CallButtonPressedEvent e) {
		CarAppConstants.incrementOfflineCallAnalytics(getActivity(),
				"contact_list_call_pressed");
		if (currentClickedIndex == 0)
			currentClickedIndex = e.getPosition();
		ContactEntry entry = (ContactEntry) adapter.get(currentClickedIndex);
		if (entry == null) {
			return;
		}
		if (entry.getNumberCount() > 1) {
			// show selection dialog
			SelectionDialogFragment callFragment = SelectionDialogFragment
					.newInstance(entry, 1);
			callFragment.show(getFragmentManager(), null);
		} else {
			CarPhoneUtils.makePhoneCalls(
					getActivity(),
					entry.getFirstNumber().getPhoneNumber());
		}

	}

	/**
	 * Uses the same index rule as onCallButtonPressed. Several numbers open the selection dialog
	 * with mode 2, and one number goes straight to sendSms.
	 */
	@Subscribe
	public void onMessageButtonPressed(MessageButtonPressedEvent e) {
		CarAppConstants.incrementOfflineCallAnalytics(getActivity(),
				"contact_list_message_pressed");
		if (currentClickedIndex == 0)
			currentClickedIndex = e.getPosition();
		ContactEntry entry = (ContactEntry) adapter.get(currentClickedIndex);
		if (entry.getNumberCount() > 1) {
			// show selection dialog
			SelectionDialogFragment callFragment = SelectionDialogFragment
					.newInstance(entry, 2);
			callFragment.show(getFragmentManager(), null);
		} else {
			CarAppUtils.sendSms(getActivity(), null, entry.getFirstNumber()
					.getPhoneNumber());
		}
	}

	@Subscribe
	public void onNoteButtonPressed(NoteButtonPressedEvent e) {

	}

	private void hideTabs() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Filtering applies only outside business mode. When there is text, the right drawable and its
	 * click listener depend on the mode. In business mode a search icon, when clicked, copies the
	 * text into filterString_global and runs the business search. Otherwise an ic_launcher22 icon,
	 * when clicked, clears the flag and the text. Empty text removes the listener and leaves a
	 * search icon that does nothing when clicked.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    if(adapter.getLocalBusinessesSearchStatusFlag()!=1){
	    	adapter.getFilter().filter(s);
	    }

		if (s != null && s.length() > 0) {
			Log.d(TAG, "s is not null and length > 0 ");

			if(adapter.getLocalBusinessesSearchStatusFlag()==1){
				filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources()
						.getDrawable(R.drawable.ic_action_search), null);
				filterEditText.setDrawableClickListener(new DrawableClickListener() {

					@Override
					public void onClick(DrawablePosition target) {
						switch (target) {
						case RIGHT:
							Log.d(TAG, "Search is clicked");
							adapter.setLocalBusinessesSearchStatusFlag(1);
							adapter.filterString_global = RestaurantSearchFragment.this.filterEditText.getText().toString();
							adapter.executeLocalBusinessSearching();
							break;
						default:
							break;
						}

					}

				});
			}else{
			filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources()
							.getDrawable(R.drawable.ic_launcher22), null);
			filterEditText.setDrawableClickListener(new DrawableClickListener() {

				@Override
				public void onClick(DrawablePosition target) {
					switch (target) {
					case RIGHT:
						Log.d(TAG, "X is clicked");
						adapter.setLocalBusinessesSearchStatusFlag(0);
						// setText("") calls onTextChanged again with empty text. Since the flag is
						// now 0, that call re-filters with an empty string and resets the icon and
						// listener.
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
			filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.ic_action_search), null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * The id and args are ignored, and each call makes a new ContactsLoader.
	 */
	@Override
	public Loader<List<ContactItem>> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "create Loader");
		return new ContactsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<ContactItem>> listLoader,
			List<ContactItem> recentContactEntries) {

		Log.d(TAG, "loader finished");
		Log.d(TAG, "recent contact entries received "
				+ recentContactEntries.size());

		// Hands the loaded contacts to the adapter, unless a business search is on: arriving after
		// its answer they would replace the results. A null list would fail at the size() logging
		// line above first.
		if (adapter.getLocalBusinessesSearchStatusFlag() != 1)
			adapter.update(recentContactEntries);
	}

	/**
	 * Linear scan using equals on each stored number. An empty list gives false, and an element
	 * whose getPhoneNumber() is null throws a NullPointerException.
	 */
	private boolean containPhoneNumber(String currentNumber,
			List<PhoneProperties> numberList) {
		for (int i = 0; i < numberList.size(); i++) {
			PhoneProperties phone = numberList.get(i);
			if (phone.getPhoneNumber().equals(currentNumber)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing is cleared here, so the adapter keeps the last list it was given.
	 */
	@Override
	public void onLoaderReset(Loader<List<ContactItem>> listLoader) {

	}
}
