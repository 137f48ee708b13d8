/*
 * Provides the place-search box that sits over the map: a text field, a clear button, a list of
 * recent searches and a list of live suggestions. Each edit starts a suggestion request centred on
 * the map, replacing any request still in flight. Tapping a suggestion, a recent item or pressing
 * Enter hands the search to the PlacesList. Recent searches are kept newest first, capped at five,
 * and saved as a serialized list in SharedPreferences under "recent_search". A delayed timer shows
 * a working spinner only for slow requests, and the timer's callback is posted back to the view's
 * thread.
 */
package com.dratara.car.cargpsactivityfreetrial.location.singlesearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.location.MainMapView;
import com.dratara.car.cargpsactivityfreetrial.fragment.places.PlacesList;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.ObjectSerializer;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.RecentSearchItem;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.SingleSearchField;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.SuggestMatchItem;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.POI;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.search.singlesearch.SuggestMatch;
import com.alvatec.search.singlesearch.SuggestionSearchInformation;
import com.alvatec.search.singlesearch.SuggestionSearchListener;
import com.alvatec.search.singlesearch.SuggestionSearchRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Nothing here works until init runs: every view, adapter and list field stays null until then.
 */
public class SingleSearchBoxView extends LinearLayout implements PlacesList.SearchBox {
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 10;

	public SingleSearchBoxView(Context context) {
		super(context);
	}

	public SingleSearchBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MainMapView mMainMapView;
	private PlacesList mPlacesList;

	private SingleSearchField searchField;
	private ImageButton searchButton;
	private Button clearButton;
	private ImageButton speakButton;
	private ListView recentItemsListView;
	private ListView suggestionsListView;
	private ImageView listFooter;

	private boolean supportsSpeechToText;

	/**
	 * Newest first. The adapter wraps this same list object, so any change must be followed by
	 * notifyDataSetChanged on recentItemsListAdapter.
	 */
	ArrayList<RecentSearchItem> recentItemsList;
	RecentListAdapter recentItemsListAdapter;

	/**
	 * Also the adapter's backing list, so suggestionsListAdapter.clear() empties it too.
	 */
	ArrayList<SuggestMatchItem> suggestionsList;
	SuggestionListAdapter suggestionsListAdapter;

	private static final int MAX_RECENT_SEARCHES = 5;
	private SharedPreferences mPrefs;

	private Drawable mSpinner;
	private ImageView mWorkingSpinner;
	/**
	 * At most one pending timer at a time. Both start and stop cancel the old one before anything
	 * else.
	 */
	private Timer sugTimer;
	private final static int delay_period = 1000;

	private SuggestionSearchRequest mSuggestionSearchRequest = null;
	/**
	 * Holds the suggestion response the list was built from. doSubSearch passes a list position
	 * into it, so its match order must match suggestionsList.
	 */
	private SuggestionSearchInformation mSuggestionSearchInfo = null;

	public void init(MainMapView mapView, PlacesList placesList,
			SharedPreferences prefs) {
		mMainMapView = mapView;
		mPlacesList = placesList;
		mPrefs = prefs;

		// The layout has to be inflated into this view before any findViewById call below can find
		// its children.
		mapView.getLayoutInflater().inflate(
				R.layout.location_single_search_box_view, this);

		recentItemsList = new ArrayList<RecentSearchItem>();
		suggestionsList = new ArrayList<SuggestMatchItem>();

		// The default is a serialized empty list, so the first run yields an empty list. On
		// IOException the empty list made above is kept.
		try {
			// init our stored items.
			ArrayList<RecentSearchItem> recentItems = (ArrayList<RecentSearchItem>) ObjectSerializer
					.deserialize(mPrefs.getString("recent_search",
							ObjectSerializer
									.serialize(new ArrayList<RecentSearchItem>())));
			recentItemsList = recentItems;
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		listFooter = (ImageView) findViewById(R.id.search_list_footer);

		recentItemsListView = (ListView) findViewById(R.id.recent_list);
		suggestionsListView = (ListView) findViewById(R.id.suggestion_list);

		// Passing false is needed at this point: the short-circuit keeps showSuggestionList from
		// reading searchField, which is assigned further down.
		this.showSuggestionList(false);

		recentItemsListAdapter = new RecentListAdapter(getContext(),
				recentItemsList);
		recentItemsListView.setAdapter(recentItemsListAdapter);
		recentItemsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						searchField.setText("");

						// The tapped item moves to the front of the list shown, then its search is
						// replayed.
						RecentSearchItem searchItem = (RecentSearchItem) recentItemsListView
								.getItemAtPosition(position);
						// update our recents listing.
						recentItemsList.remove(searchItem);
						recentItemsList.add(0, searchItem);
						recentItemsListAdapter.notifyDataSetChanged();

						doSearchForRecent(searchItem);
					}
				});
		// Returning false from the listener lets the list still scroll and take clicks while the
		// keyboard is hidden.
		recentItemsListView.setOnTouchListener(mSugItemsTouchListener);

		suggestionsListAdapter = new SuggestionListAdapter(getContext(),
				suggestionsList);
		suggestionsListView.setAdapter(suggestionsListAdapter);
		suggestionsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the last suggestion response, since the list was
						// filled from it in the same order.
						doSubSearch(position);
					}
				});

		suggestionsListView.setOnTouchListener(mSugItemsTouchListener);

		mSpinner = getResources().getDrawable(R.drawable.search_spinner);
		mWorkingSpinner = (ImageView) findViewById(R.id.work_spinner);

		mWorkingSpinner.setImageDrawable(mSpinner);
		setSuggestionWorkingSpinner(false);

		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// Speech input counts as supported when at least one installed activity can handle the
		// recognize-speech intent.
		this.supportsSpeechToText = activities.size() != 0;

		
		searchButton = (ImageButton) findViewById(R.id.button_search);
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doSearch();
			}
		});

		showSearchButton(false);
		
		clearButton = (Button)findViewById(R.id.search_field_clear);
		// The clear button stays hidden until the field has text. afterTextChanged toggles it from
		// then on.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				stopSuggestionWorkingSpinner();
				searchField.setText("");
			}
		});
		
		searchField = (SingleSearchField) findViewById(R.id.search_field);
		// This must run after searchField is assigned. It starts the box empty, unfocused and with
		// both lists hidden.
		clearSearchField(true);

		searchField.setSingleSearchFieldListener(new SingleSearchField.SingleSearchFieldListener() {
			public void afterTextChanged() {
				String searchText = searchField.getText().toString();
				int length = searchText.length();

				// Each edit with text replaces the suggestion request. Emptying the field while it
				// has focus shows the recent list instead, because showSuggestionList picks
				// recents for empty text.
				SingleSearchBoxView.this.showSearchButton(length != 0);

				if (length > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}

				if (length > 0) {
					startSuggestionSearchRequest(searchText);
				} else {
					if (searchField.hasFocus()) {
						SingleSearchBoxView.this.showSuggestionList(true);
					}
				}
			}

			public void onEnterKey() {
				doSearch();
			}

			// Back cancels any pending suggestions, hides the keyboard and returns the box to its
			// empty, unfocused state.
			public void onBackKey() {
				if (mSuggestionSearchRequest != null) {
					mSuggestionSearchRequest.cancelRequest();
				}
				hideSoftKeyboard(searchField.getWindowToken());
				clearSearchField(true);
			}

			// On regaining focus with text already present, suggestions are fetched again, since
			// the old ones may be stale for the current map position.
			public void onFocusChanged(boolean hasFocus) {
				String searchText = searchField.getText().toString();
				int length = searchText.length();
				if (length > 0) {
					startSuggestionSearchRequest(searchText);
				}
				SingleSearchBoxView.this.showSuggestionList(hasFocus);
			}
		});
		
		// This turns off the keyboard's own suggestions, so only this view's suggestion list is
		// offered.
		searchField.setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	/**
	 * Unlike the back key, this keeps the typed text and only drops focus and hides the lists.
	 */
	public void clearSearchField() {
		clearSearchField(false);
	}

	private OnTouchListener mSugItemsTouchListener = new OnTouchListener() {

		public boolean onTouch(View arg0, MotionEvent arg1) {
			hideSoftKeyboard(searchField.getWindowToken());
			return false;
		}
	};

	/**
	 * Only the first recognition result is used. The cursor is put at its end so further typing
	 * appends.
	 */
	public void handleTextRecognitionParentActivityResult(Intent data) {
		ArrayList<String> matches = data
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (matches != null) {
			String topResult = matches.get(0);
			searchField.setText(topResult);
			searchField.requestFocus();
			searchField.setSelection(topResult.length());
		}

	}

	/**
	 * The drawable is hidden both by full transparency (alpha 0) and by setVisible. invalidateSelf
	 * forces a redraw so the change shows at once.
	 */
	private void setSuggestionWorkingSpinner(boolean stage) {
		mSpinner.setAlpha(stage ? 255 : 0);
		mSpinner.setVisible(stage, false);
		mSpinner.invalidateSelf();
	}

	/**
	 * The TimerTask runs on the timer's own thread, so the spinner change is posted back to the
	 * view. For example, a response after 400 ms cancels the timer first, so the spinner never
	 * shows; a response after 1500 ms leaves it showing for about half a second.
	 */
	private void startSuggestionWorkingSpinner() {
		if (sugTimer != null) {
			sugTimer.cancel();
			sugTimer = null;
		}
		sugTimer = new Timer();
		sugTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					public void run() {
						setSuggestionWorkingSpinner(true);
					}
				});
			}
		}, delay_period);
	}

	private void stopSuggestionWorkingSpinner() {
		this.setSuggestionWorkingSpinner(false);
		if (sugTimer != null) {
			sugTimer.cancel();
			sugTimer = null;
		}
	}

	/**
	 * A blank or whitespace-only text such as "   " does nothing. Otherwise the keyboard is hidden
	 * and the pending suggestion request is cancelled before the full search is handed to the
	 * PlacesList at the current map centre.
	 */
	private void doSearch() {
		String searchString = searchField.getText().toString();
		// An empty search leaves the map and its pins as they are
		if (searchString.trim().length() == 0) {
			return;
		}
		
		hideSoftKeyboard(searchField.getWindowToken());
		
		if(mSuggestionSearchRequest != null) {
			mSuggestionSearchRequest.cancelRequest();
		}
		mPlacesList.doSearch(5, searchString, mMainMapView.getMapCenter(), mMainMapView);
        
	}

	/**
	 * A stored place is rebuilt from its bytes together with its saved distance, so replaying it
	 * needs no new search.
	 */
	private void doSearchForRecent(RecentSearchItem searchItem) {
		byte[] byteArray = searchItem.getPlaceByteArray();

		if (byteArray != null) {
			Place place = new Place(byteArray);
			POI poi = new POI(place, searchItem.getPOIDistance());
			mPlacesList.restoreRecentSubSearchPlace(poi);
		} else {
			//This object might have come up froma auto-complete query
			// and may not have a byte array. turn this into a full search
			mPlacesList.doSearch(5, searchItem.getLine1(), mMainMapView.getMapCenter(), mMainMapView);
		}

		stopSuggestionWorkingSpinner();
		hideSoftKeyboard(searchField.getWindowToken());
	}

	/**
	 * Uses the current field text together with the response the list was built from. The index is
	 * only meaningful against that same mSuggestionSearchInfo.
	 */
	private void doSubSearch(int index) {
		String searchString = searchField.getText().toString();

		stopSuggestionWorkingSpinner();
		hideSoftKeyboard(searchField.getWindowToken());
		mPlacesList.doSingleSubSearch(searchString, mMainMapView.getMapCenter(), mMainMapView, mSuggestionSearchInfo, index);
	}

	public void updateRecentListAfterSubSearch(SuggestMatch suggestMatch,
			POI subSearchResult) {
		RecentSearchItem searchItem = new RecentSearchItem(suggestMatch.getLine1(), suggestMatch.getLine2());
		if (subSearchResult != null
				&& suggestMatch.getMatchType() != 5) {
			Place place = subSearchResult.getPlace();
			if (place != null) {
				searchItem.setPlaceByteArray(place.toByteArray());
			}

			searchItem.setPOIDistance(subSearchResult.getDistance());

		}
		updateRecentSearchList(searchItem);
	}

	public void updateRecentListAfterSingleSearch(String searchString) {
		// in this case the search string was the topResult verbatim, so pass it
		// in.
		RecentSearchItem searchItem = new RecentSearchItem(searchString, "");
		updateRecentSearchList(searchItem);
	}

	/**
	 * Items with a null or empty first line are never stored. An equal item is moved rather than
	 * duplicated. For example, with A,B,C,D,E, adding F gives six items and the one at index 5 (E)
	 * is dropped, leaving F,A,B,C,D. Adding C instead gives C,F,A,B,D with no trim.
	 */
	private void updateRecentSearchList(RecentSearchItem searchItem) {
		if (searchItem == null || searchItem.getLine1() == null
				|| searchItem.getLine1().length() == 0) {
			return;
		}

		for (Iterator<RecentSearchItem> i = recentItemsList.iterator(); i
				.hasNext();) {
			RecentSearchItem item = i.next();
			if (item.equals(searchItem)) {
				recentItemsList.remove(item);
				break;
			}
		}
		recentItemsList.add(0, searchItem);
		// trim to the max number. there will never need to be more than one
		// extra one
		if (recentItemsList.size() > this.MAX_RECENT_SEARCHES) {
			recentItemsList.remove(MAX_RECENT_SEARCHES);
		}

		recentItemsListAdapter.notifyDataSetChanged();

		// The whole list is re-serialized on every change. If serialization fails, commit still
		// runs but the stored key keeps its old value.
		SharedPreferences.Editor ed = mPrefs.edit();
		try {
			ed.putString("recent_search",
					ObjectSerializer.serialize(recentItemsList));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ed.commit();
	}

	/**
	 * The lists open only while the field has focus: recents for empty text, suggestions
	 * otherwise, with the footer in both cases. Closing hides all three and restores the collapsed
	 * background colour.
	 */
	private void showSuggestionList(boolean show) {
		if (show && searchField.hasFocus()) {
			if (searchField.getText().length() == 0) {
				recentItemsListView.setVisibility(View.VISIBLE);
				suggestionsListView.setVisibility(View.GONE);
				listFooter.setVisibility(View.VISIBLE);
			} else {
				recentItemsListView.setVisibility(View.GONE);
				suggestionsListView.setVisibility(View.VISIBLE);
				listFooter.setVisibility(View.VISIBLE);
			}

			setBackgroundColor(Color.BLACK);
		} else {
			recentItemsListView.setVisibility(View.GONE);
			suggestionsListView.setVisibility(View.GONE);
			listFooter.setVisibility(View.GONE);
			setBackgroundColor(0xcccccccc);
		}
	}

	private void showSearchButton(boolean show) {
	}

	/**
	 * Clearing the text fires afterTextChanged. Clearing focus afterwards and hiding the lists
	 * makes sure the box ends up collapsed.
	 */
	private void clearSearchField(boolean clearText) {
		if (clearText) {
			searchField.setText("");
			showSearchButton(false);
		}

		searchField.clearFocus();
		showSuggestionList(false);
	}

	/**
	 * Caches the two row views in the row's tag, so findViewById runs once per inflated row rather
	 * than on every bind.
	 */
	private static class SuggestionViewHolder {
		TextView line1;
		TextView line2;
	}

	/**
	 * Shows recent searches with the same row layout as the suggestions.
	 */
	private class RecentListAdapter extends ArrayAdapter<RecentSearchItem> {
		private LayoutInflater mInflater;

		public RecentListAdapter(Context context,
				List<RecentSearchItem> objects) {
			super(context, R.layout.location_suggestions_list_item, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecentSearchItem suggest = getItem(position);

			SuggestionViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.location_suggestions_list_item, null);
				holder = new SuggestionViewHolder();
				holder.line1 = (TextView) convertView
						.findViewById(R.id.sug_line1);
				holder.line2 = (TextView) convertView
						.findViewById(R.id.sug_line2);
				convertView.setTag(holder);
			} else {
				holder = (SuggestionViewHolder) convertView.getTag();
			}

			holder.line1.setText(suggest.getLine1());

			String line2Str = suggest.getLine2();
			if (line2Str != null && line2Str.length() > 0) {
				holder.line2.setText(suggest.getLine2());
				holder.line2.setVisibility(View.VISIBLE);
				holder.line1.setLines(1);
			} else {
				holder.line2.setVisibility(View.GONE);
				holder.line1.setLines(2);
				holder.line1.setGravity(Gravity.CENTER_VERTICAL);
			}

			return convertView;

		}
	}

	/**
	 * Mirrors RecentListAdapter but binds SuggestMatchItem rows.
	 */
	private class SuggestionListAdapter extends ArrayAdapter<SuggestMatchItem> {
		private LayoutInflater mInflater;

		public SuggestionListAdapter(Context context,
				List<SuggestMatchItem> objects) {
			super(context, R.layout.location_suggestions_list_item, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuggestMatchItem suggest = getItem(position);

			SuggestionViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.location_suggestions_list_item, null);
				holder = new SuggestionViewHolder();
				holder.line1 = (TextView) convertView
						.findViewById(R.id.sug_line1);
				holder.line2 = (TextView) convertView
						.findViewById(R.id.sug_line2);
				convertView.setTag(holder);
			} else {
				holder = (SuggestionViewHolder) convertView.getTag();
			}

			holder.line1.setText(suggest.getLine1());

			String line2Str = suggest.getLine2();
			if (line2Str != null && line2Str.length() > 0) {
				holder.line2.setText(suggest.getLine2());
				holder.line2.setVisibility(View.VISIBLE);
				holder.line1.setLines(1);
			} else {
				holder.line2.setVisibility(View.GONE);
				holder.line1.setLines(2);
				holder.line1.setGravity(Gravity.CENTER_VERTICAL);
			}

			return convertView;
		}
	}
	
	/**
	 * Asks the input-method service to hide the keyboard for the given window token.
	 */
	private void hideSoftKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
	
	/**
	 * Each edit clears the old suggestions at once and replaces the current request. The previous
	 * request is cancelled here, so its late results cannot replace these.
	 */
	private void startSuggestionSearchRequest(String searchString) {
		suggestionsListAdapter.clear();
		suggestionsListAdapter.notifyDataSetChanged();
		
		if (null != mSuggestionSearchRequest) {
			mSuggestionSearchRequest.cancelRequest();
		}
		
		// The region is the map centre at the moment of this edit, so panning later does not
		// change an in-flight request.
		mSuggestionSearchRequest = new SuggestionSearchRequest(
				LBSManager.getNBIContext(), 
				searchString, 
				new SearchRegion(mMainMapView.getMapCenter()),
				10, 
				0, 
				mSuggestionSearchListener);
		
		// Stopping first hides a spinner already showing. Starting then restarts the delay, so
		// each edit gets a fresh delay_period before the spinner reappears.
		stopSuggestionWorkingSpinner();
		startSuggestionWorkingSpinner();
		mSuggestionSearchRequest.startRequest();
	}
	
	private SuggestionSearchListener mSuggestionSearchListener = new SuggestionSearchListener() {
		
		// The list is rebuilt in result order, so list position i is match i of sugSearchInfo. It
		// opens only if the field still has focus.
		public void onSuggestionSearch(SuggestionSearchInformation sugSearchInfo, SuggestionSearchRequest request) {
			stopSuggestionWorkingSpinner();
			suggestionsList.clear();			
			SuggestMatch suggestMatch;
			for(int i = 0; i < sugSearchInfo.getResultCount(); ++i) {
				suggestMatch = sugSearchInfo.getSuggestMatch(i);
				SuggestMatchItem sugItem = new SuggestMatchItem(suggestMatch);
				suggestionsList.add(sugItem);
			}
			suggestionsListAdapter.notifyDataSetChanged();
			
			showSuggestionList(true);
			mSuggestionSearchInfo = sugSearchInfo;
		}
		
		public void onRequestTimeOut(NBIRequest request) {
		}
		
		public void onRequestStart(NBIRequest request) {
		}
		
		public void onRequestProgress(int progress, NBIRequest request) {
		}
		
		// On error the spinner is hidden and the list stays empty, since it was cleared when the
		// request started.
		public void onRequestError(NBIException error, NBIRequest request) {
			stopSuggestionWorkingSpinner();
		}
		
		public void onRequestComplete(NBIRequest request) {
		}
		
		public void onRequestCancelled(NBIRequest request) {
			// A request replaced by a newer one leaves the newer one's spinner running.
			if (request == mSuggestionSearchRequest)
				stopSuggestionWorkingSpinner();
		}
	};
  
}
