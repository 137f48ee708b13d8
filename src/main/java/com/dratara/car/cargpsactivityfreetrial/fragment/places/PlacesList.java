/*
 * Runs paged place searches through SingleSearchRequest, keeps the results in placesList, tracks a
 * selected place and pins the selected place's page of 10 on a Host map. doSearch,
 * doSingleSubSearch and doAnotherSearch back up the search state, clear the pins, start a request
 * and show a cancellable progress dialog. PlacesSearchListener then dismisses the dialog and
 * either stores the page and pins it, or restores the backup. A non-null dialog marks a request in
 * flight. Paging with doAnotherSearch reuses the request and result info that the listener saved
 * from the last non-empty page, so a search must complete first. The constructor publishes the
 * newest instance through getSingleton.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.places;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.places.PlaceInfo;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.POI;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.search.singlesearch.SingleSearchInformation;
import com.alvatec.search.singlesearch.SingleSearchListener;
import com.alvatec.search.singlesearch.SingleSearchRequest;
import com.alvatec.search.singlesearch.SuggestMatch;
import com.alvatec.search.singlesearch.SuggestionSearchInformation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds the result pages of the current search and the cursor over them. Results arrive in pages
 * of 10, and placesListNumber is the offset of the latest page, e.g. 20 after two forward loads. A
 * backup of the search state is taken before each request and restored on cancel, error, timeout,
 * or an empty page.
 */
public class PlacesList {
	/**
	 * doSearch builds no request for STORE_SEARCH. The type only switches off page loading in
	 * canPreviousLoadPin and canNextLoadPin.
	 */
	public static final int STORE_SEARCH = 4;
	public static final int SINGLE_SEARCH = 5;
	public static final int SINGLE_SUB_SEARCH = 6;
	/**
	 * These keys index the backup table, which backupSearchState writes and restoreSearchState
	 * reads back.
	 */
	private static final String BACKUP_SEARCH_STRING = "search_string";
	private static final String BACKUP_PLACES_LIST_NUMBER = "places_list_number";
	private static final String BACKUP_COORDINATES = "coordinates";
	private static final String BACKUP_CURRENT_ACTIVITY = "current_activity";
	private static final String BACKUP_ADAPTER = "adapter";
	/**
	 * Holds the most recently constructed instance. It is null until the constructor has run once.
	 */
	private static PlacesList self = null;
	// The name of the last place picked from the suggestions; the multiple-address dialog shows it.
	public static String mSubSearchCategory = null;
	/**
	 * Holds every loaded page in order. A page arriving at offset 0 replaces the contents, and
	 * later pages are appended.
	 */
	public ArrayList<PlaceInfo> placesList = new ArrayList<PlaceInfo>();
	private ArrayList<PlaceInfo> currentList;
	private Host mainMapView;
	private Activity currentActivity;
	private ArrayAdapter<PlaceInfo> adapter;
	/**
	 * Index of the selected place in currentList. It is -1 when setCurrentPlace finds no matching
	 * pin.
	 */
	private int currentPlace;
	/**
	 * Start index of the page whose pins are on the map. clearList(true) sets it to -1 so the next
	 * putPinsOnMap repins.
	 */
	private int lastDisplayedPlaces;
	private String searchString = "";
	private Coordinates coords = new Coordinates(0.0, 0.0);
	private int placesListNumber;
	private int searchType;
	/**
	 * The request and result info of the last non-empty page. doAnotherSearch builds its paging
	 * request from these two.
	 */
	private SingleSearchRequest singleSearchRequest;
	private SingleSearchInformation lastSingleSearchInfo;
	private PlacesSearchListener placesSearchListener;
	/**
	 * Non-null while a request is pending. Each listener callback that ends a request sets it back
	 * to null.
	 */
	private ProgressDialog dialog;
	private Hashtable<String, Object> backup = new Hashtable<String, Object>();
	/**
	 * Set when paging backward, so the listener selects the last loaded place instead of the first
	 * place of the new page.
	 */
	private boolean selectLastResult;
	// Used to allow single sub search and single search requests to be interchangeable from a user point of view.
	private int singleSubSearchIndex; // The index of the chosen suggestion on the single sub search
	private SuggestionSearchInformation singleSubSearchInfo; // The parent SuggestionSearchInformation of the chosen suggestion
	
	/**
	 * T must be both an Activity and a Host. Starting as SINGLE_SEARCH sets currentList before any
	 * list query can run.
	 */
	public <T extends Activity & Host> PlacesList(T mapView) {
		self = this;
		mainMapView = mapView;
		currentActivity = mapView;
		setSearchType(5);
		placesSearchListener = new PlacesSearchListener();
	}
	
	public static PlacesList getSingleton() {
		return self;
	}
	
	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int type) {
		searchType = type;
		chooseCurrentList();
	}

	/**
	 * The backup is taken first so the listener can undo the changes below on cancel, error,
	 * timeout or an empty page. The offset is reset to 0 so the first page replaces the old
	 * results. The type argument picks the request but does not change the searchType field.
	 */
	public void doSearch(int type, String searchString, Coordinates coords, Activity callActivity) {		
		backupSearchState();
		mainMapView.setFromSearch(true);
		mainMapView.removeAllPins();
		this.searchString = searchString;
		this.coords = coords;
		currentActivity = callActivity;
		placesListNumber = 0;
		adapter = null;
		selectLastResult = false;
		NBIRequest request = null;
		switch (type) {
			case SINGLE_SEARCH: 
				// The 10 is the page size that numResultsRequested reports and that the paging
				// arithmetic assumes.
				request = new SingleSearchRequest(LBSManager.getNBIContext(), searchString, new SearchRegion(this.coords), null, 10, 2, placesSearchListener);
				break;
			case SINGLE_SUB_SEARCH:
				// Reads the suggestion info and index stored by doSingleSubSearch. Calling
				// doSearch directly with this type reuses whatever was stored last.
				request = new SingleSearchRequest(LBSManager.getNBIContext(), singleSubSearchInfo, singleSubSearchIndex, new SearchRegion(this.coords), 10, 2, placesSearchListener);
				break;
		}
		if (request != null) {
			request.startRequest();
		}
		displaySearchingDialog(request, this.searchString);
	}

	/**
	 * The fields must be set before doSearch, because doSearch builds its request from them.
	 */
	public void doSingleSubSearch(String searchString, Coordinates coords, Activity callActivity, SuggestionSearchInformation info, int index) {
		setSearchType(SINGLE_SUB_SEARCH);
		singleSubSearchInfo = info;
		singleSubSearchIndex = index;
		doSearch(SINGLE_SUB_SEARCH, searchString, coords, callActivity);
	}

	public void setAdapter(ArrayAdapter<PlaceInfo> adapt) {
		adapter = adapt;
	}
	
	// If forward is true, this gets the next 10 pois in the list.
	// If forward is false, it gets the previous 10 pois in the list.
	public void doAnotherSearch(boolean forward, Activity callActivity) {
		
		// While a request is pending the call is ignored, so repeated taps cannot start
		// overlapping page loads.
		if (dialog == null) {
			backupSearchState();
			currentActivity = callActivity;
			mainMapView.setFromSearch(true);
			mainMapView.removeAllPins();
			NBIRequest request = null;
			byte iteratorCommand;
			if (forward) {
				// For example, an offset of 10 becomes 20 going forward with command 2. Going
				// back, 20 becomes 10 with command 3, and the last loaded place is selected when
				// the page arrives.
				placesListNumber += 10;
				iteratorCommand = 2;
			} else {
				placesListNumber -= 10;
				iteratorCommand = 3;
				selectLastResult = true;
			}
			
			// Only SINGLE_SEARCH pages. A completed sub-search resets the type to 5, so paging
			// after it also takes this branch, using the saved request.
			switch (searchType) {
			case SINGLE_SEARCH:

				request = new SingleSearchRequest(LBSManager.getNBIContext(), singleSearchRequest, lastSingleSearchInfo, iteratorCommand, placesSearchListener);
				break;
			}
			
			if (request != null) {
				request.startRequest();
			}
			displaySearchingDialog(request, searchString);
		}
	}

	/**
	 * The message names the search string when it is not blank. Cancelling the dialog cancels the
	 * request, and the listener's onRequestCancelled restores the backup.
	 */
	public void displaySearchingDialog(NBIRequest request, String searchString) {
		String dialogString;
		if (searchString != null && searchString.trim().length() > 0) {
			String format = currentActivity.getString(R.string.please_wait_token);
			dialogString = String.format(format, searchString);
		} else {
			dialogString = currentActivity.getString(R.string.please_wait);
		}
		dialog = ProgressDialog.show(currentActivity, "", dialogString);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancelRequest();
			}
		});

	}

	/**
	 * Uses the same rule as the progress dialog: the search string is shown only when it is not
	 * blank.
	 */
	public void displayNoResultsDialog(String searchString) {
		String no_results;

		if (searchString != null && searchString.trim().length() > 0) {
			String format = currentActivity.getString(R.string.no_results_token);
			no_results = String.format(format, searchString);
		} else {
			no_results = currentActivity.getString(R.string.no_results);
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
		alert.setMessage(no_results);
		alert.setPositiveButton(currentActivity.getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alert.show();
	}

	public int getPlacesListNumber() {
		return placesListNumber;
	}

	public ArrayList<PlaceInfo> getList() {
		return currentList;
	}
	
	public boolean hasResults() {
		if (currentList == null || currentList.size() == 0) {
			return false;
		}
		return true;
	}
	
	public int numResults() {
		if (currentList == null) {
			return 0;
		} else {
			return currentList.size();
		}
	}

	// Number of results requested per page.
	public int numResultsRequested() {
		switch (searchType) {
		case SINGLE_SEARCH:
		case SINGLE_SUB_SEARCH:
		default:
			return 10;
		}
	}


	public void clearList(boolean removePlacesList) {
		backup.clear();
		if (removePlacesList) {
			placesList.clear();
			lastDisplayedPlaces = -1;
		}
		mainMapView.removeAllPinsFromMap();
	}

	// Get localized string indicating what place is being viewed, i.e. "#5 of 25".
	public String getPlaceString(int place) {
		// SINGLE_SEARCH counts over the whole accumulated list. For example, place 4 of 25 gives
		// "#5 of 25". Other types add the offset: offset 20, place 4 and 10 loaded give "#25 of
		// 30".
		String numString = mainMapView.getString(R.string.x_of_x);
		if (searchType != SINGLE_SEARCH) {
			numString = String.format(numString, place+1+placesListNumber, currentList.size()+placesListNumber);
		} else {
			numString = String.format(numString, place+1, currentList.size());
		}
		return numString;
	}

	// Get localized string indicating current result, i.e. "Result 21-30 of 50".
	public String getResultsString() {
		// placesList accumulates pages for SINGLE_SEARCH, so the range there always starts at 1.
		String resultString = mainMapView.getString(R.string.results);
		if (searchType != SINGLE_SEARCH) {
			return String.format(resultString, placesListNumber+1, currentList.size()+placesListNumber);
		} else {
			return String.format(resultString, 1, currentList.size());
		}
	}
	
	public String getSearchString() {
		return searchString;
	}

	public boolean canPreviousPin() {
		if (currentPlace > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * True on the first place of any page after the first, for example when currentPlace is 10 or
	 * 20.
	 */
	public boolean canPreviousLoadPin() {
		boolean canLoad;
		switch (searchType) {
		case STORE_SEARCH:
			canLoad = false;
			break;
		default:
			if (currentPlace > 0 && currentPlace % 10 == 0) {
				canLoad = true;
			} else {
				canLoad = false;
			}
		}
		return canLoad;
	}
	
	public boolean canNextPin() {
		// False while currentPlace is -1, meaning no pin was matched.
		if (currentPlace > -1 && currentPlace < currentList.size()-1) {
			return true;
		}
		return false;
	}
	
	/**
	 * True on the last place of a full page when more can load. For example, currentPlace 19 with
	 * 20 results gives true.
	 */
	public boolean canNextLoadPin() {
		boolean canLoad = false;
		if (canLoadMore()) {
			switch (searchType) {
			case STORE_SEARCH:
				canLoad = false;
				break;
			default:
				if ( (currentPlace+1) % 10 == 0) {
					canLoad = true;
				} else {
					canLoad = false;
				}
			}
		}
		return canLoad;
	}
	
	/**
	 * A size of 20 allows more. A size of 25 ends with a partial page, and 100 is the cap, so both
	 * refuse. An empty list counts as a full page and returns true.
	 */
	public boolean canLoadMore() {
		int size = currentList.size();
		int lastResult = size % 10;
		if (size == 100 || lastResult > 0) { // The last result will have a remainder if it wasn't a full page of results.
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns null when it starts a backward load or when it is already at 0 in SINGLE_SEARCH. A
	 * loaded place is selected later by the listener, not returned here.
	 */
	public PlaceInfo getPreviousPlace() {
		PlaceInfo ret = null;
		if (currentPlace == 0 && searchType != SINGLE_SEARCH) {
			doAnotherSearch(false, currentActivity);
		} else if (currentPlace > 0) {
			--currentPlace;
			putPinsOnMap();
			ret = currentList.get(currentPlace);
		}
		return ret;
	}
	
	/**
	 * At the last place this starts a forward load and returns null. The listener selects the
	 * first place of the new page when it arrives.
	 */
	public PlaceInfo getNextPlace() {
		PlaceInfo ret = null;
		if (currentPlace == currentList.size()-1 ) {
			doAnotherSearch(true, currentActivity);
		} else {
			++currentPlace;
			putPinsOnMap();
			ret = currentList.get(currentPlace);
		}
		return ret;
	}
	
	public void setCurrentPlaceIndex(int index) {
		currentPlace = index;
		putPinsOnMap();
	}
	
	/**
	 * The loop advances the field itself. For example, pins 7, 8 and 9 with pinID 8 give 1. When
	 * nothing matches, the counter ends at size and is turned into -1.
	 */
	public int setCurrentPlace(int pinID) {
		Iterator<PlaceInfo> it = currentList.iterator();
		PlaceInfo place;
		for (currentPlace = 0; it.hasNext(); ++currentPlace) {
			place = it.next();
			if (place.getPinID() == pinID) {
				break;
			}
		}
		if (currentPlace == currentList.size()) { // Loop ended before found
			currentPlace = -1;
		}
		return currentPlace;
	}

	/**
	 * clearList(true) resets lastDisplayedPlaces to -1, which makes the putPinsOnMap call below
	 * repin.
	 */
	public void restoreRecentSubSearchPlace(POI poi) {
		// The restored place replaces the results and is shown as a first page of its own.
		mainMapView.removeAllPins();
		placesListNumber = 0;
		currentPlace = 0;
		clearList(true);
		PlaceInfo place = new PlaceInfo(poi, currentActivity);
		if (adapter==null) {
			placesList.add(place);
		} else {
			adapter.add(place);
		}
		putPinsOnMap();
	}

	/**
	 * The page start is found by integer division. For example, currentPlace 23 gives pins 20
	 * through 29, with the end cut to the list size, say 25. Within the same page, only
	 * resetmMarkers runs.
	 */
	public void putPinsOnMap() {
		if (currentPlace != -1) {
			int startIndex = (int)currentPlace/10*10;
			int endIndex = startIndex+10;
			if (endIndex > placesList.size()) {
				endIndex = placesList.size();
			}
			mainMapView.resetmMarkers();

			if (startIndex!= lastDisplayedPlaces) {
				lastDisplayedPlaces = startIndex;
				mainMapView.removeAllPinsFromMap();
				// Clear previous pin IDs
				for (int i=0; i<placesList.size(); i++) {
					PlaceInfo placeInfo=placesList.get(i);
					placeInfo.setPinID(-1);
				}
				PlaceInfo placeInfo;

				for (int i=startIndex; i<endIndex; i++) {
					placeInfo=placesList.get(i);
					placeInfo.setPinID(mainMapView.addPinToMap(placeInfo.getPlace(), i == currentPlace, endIndex-startIndex));
				}
			}
		}
	}

	/**
	 * This has only a default branch, so currentList always becomes placesList.
	 */
	private void chooseCurrentList() {
		switch (searchType) {
		default: 
			currentList=placesList;
		}
	}

	/**
	 * The adapter is stored only when set. Restoring then reads null for it, because Hashtable.get
	 * returns null for a missing key.
	 */
	private void backupSearchState() {
		backup.put(BACKUP_SEARCH_STRING, searchString);
		backup.put(BACKUP_PLACES_LIST_NUMBER, placesListNumber);
		backup.put(BACKUP_COORDINATES, coords);
		backup.put(BACKUP_CURRENT_ACTIVITY, currentActivity);
		if (adapter != null) {
			backup.put(BACKUP_ADAPTER, adapter);
		}
	}

	/**
	 * A backup must exist, because unboxing a missing offset throws. The type always returns to
	 * SINGLE_SEARCH here.
	 */
	private void restoreSearchState() {
		searchString = (String) backup.get(BACKUP_SEARCH_STRING);
		placesListNumber = (Integer) backup.get(BACKUP_PLACES_LIST_NUMBER);
		coords = (Coordinates) backup.get(BACKUP_COORDINATES);
		currentActivity = (Activity) backup.get(BACKUP_CURRENT_ACTIVITY);
		adapter = (ArrayAdapter<PlaceInfo>) backup.get(BACKUP_ADAPTER);
		backup.clear();
		setSearchType(SINGLE_SEARCH);
	}

	private void showToast(String error) {
		final int durationId = Toast.LENGTH_SHORT;
		CharSequence text = error;
		Toast toast = Toast.makeText(currentActivity.getApplicationContext(), text, durationId);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	private class PlacesSearchListener implements SingleSearchListener{

		@Override
		public void onRequestComplete(NBIRequest request) {}

		@Override
		public void onSingleSearch(SingleSearchInformation info,
				SingleSearchRequest request) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
			mainMapView.getSSBView().clearSearchField();
			// An empty page counts as "no results" and the backed-up state is restored.
			if (info.getResultCount() == 0) {
				displayNoResultsDialog(searchString);
				restoreSearchState();
			} else {
				// Passing true only for the first page replaces the list, while later pages are
				// appended. clearList also drops the backup, since the request has succeeded.
				clearList(placesListNumber == 0);
				singleSearchRequest = request;
				lastSingleSearchInfo = info;
				POI poi = null;
				for (int i=0; i < info.getResultCount(); i++) {
					poi = info.getPOI(i);
					PlaceInfo place = new PlaceInfo(poi, currentActivity);
		            if (adapter==null) {
		            	placesList.add(place);
		            } else {
		            	adapter.add(place);
		            }
				}
				// A sub-search records the chosen suggestion together with the last POI of the
				// page.
				if (searchType == SINGLE_SUB_SEARCH) {
					mainMapView.getSSBView().updateRecentListAfterSubSearch(singleSubSearchInfo.getSuggestMatch(singleSubSearchIndex), poi);
				} else {
					mainMapView.getSSBView().updateRecentListAfterSingleSearch(searchString);
				}
				// A new search or a forward page selects the first place of the arriving page. For
				// example, an offset of 20 selects index 20.
				if (!selectLastResult) {
					currentPlace = placesListNumber;
				} else {
					currentPlace = placesList.size()-1;
				}
				putPinsOnMap();
				// Resetting to SINGLE_SEARCH lets doAnotherSearch page after a sub-search.
				setSearchType(5);
			}
		}

		@Override
		public void onRequestCancelled(NBIRequest request) {
			// The only state undone here is the search state. The dialog is just released.
			dialog = null;
			restoreSearchState();
		}

		@Override
		public void onRequestError(NBIException e, NBIRequest request) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
			restoreSearchState();
			// Errors show this fixed text rather than a per-code message.
			String displayStr="error";
			showToast(displayStr);
		}

		@Override
		public void onRequestProgress(int percentComplete, NBIRequest request) {}

		@Override
		public void onRequestStart(NBIRequest request) {}

		@Override
		public void onRequestTimeOut(NBIRequest request) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
			restoreSearchState();
			showToast(currentActivity.getApplicationContext().getString(R.string.request_timed_out));
		}
	}

	/**
	 * The map screen that shows the places: it pins them and gives the search box that started
	 * the search. resetmMarkers starts a new set of pins, which are the places of this list.
	 */
	public interface Host {
		String getString(int resId);
		void setFromSearch(boolean fromSearch);
		void removeAllPins();
		void removeAllPinsFromMap();
		void resetmMarkers();
		/**
		 * Returns the pin ID that is stored on the place. selected marks the current place, and
		 * placeCount is the number of pins on this page.
		 */
		int addPinToMap(Place place, boolean selected, int placeCount);
		SearchBox getSSBView();
	}

	/**
	 * The search box of the host: a search's result updates its recent searches.
	 */
	public interface SearchBox {
		void clearSearchField();
		void updateRecentListAfterSubSearch(SuggestMatch matchItem, POI poi);
		void updateRecentListAfterSingleSearch(String locationString);
	}
}
