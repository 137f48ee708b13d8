/*
 * Shows a search text field with a drop-down list: while the field has focus and is empty it lists
 * recent searches, and once text is typed it lists suggestions from a suggestion search request.
 * Each text change cancels the running request and starts a new one, and a progress spinner
 * appears only if a request runs longer than delay_period. Choosing a suggestion, a recent item,
 * or pressing enter or the search button passes the work to PlacesList; its results come back
 * through updateRecentListAfterSubSearch or updateRecentListAfterSingleSearch. Those add the entry
 * to a recent list capped at MAX_RECENT_SEARCHES, which is stored as a serialized string in
 * SharedPreferences. The constructors only build the layout object; init must run before any other
 * method, because it inflates the children and sets every field the listeners use.
 */
package com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.AttributeSet;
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
import com.dratara.car.cargpsactivityfreetrial.googlemap.MainGoogleMapActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.ObjectSerializer;
import com.dratara.car.cargpsactivityfreetrial.googlemap.places.PlacesList;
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

public class SingleSearchBoxView extends LinearLayout implements PlacesList.SearchBox {

    private MainGoogleMapActivity mMainMapView;
    
    private Button clearButton;  
    private SingleSearchField searchField;
    private ImageButton searchButton;
    private ImageButton speakButton;
    
    private Timer sugTimer;
    /**
     * Milliseconds to wait before the spinner is shown. For example, if suggestions arrive after
     * 400 ms, the timer is cancelled first and the spinner never appears; if they take 1500 ms,
     * the spinner shows for the last 500 ms.
     */
    private final int delay_period = 1000;
    private ListView recentItemsListView;
    private ListView suggestionsListView;
    private RecentListAdapter recentItemsListAdapter;
    private SuggestionListAdapter suggestionsListAdapter;
    private ImageView listFooter;
    private ImageView mWorkingSpinner;
    private Drawable mSpinner;
    
    private ArrayList<RecentSearchItem> recentItemsList;
    private ArrayList<SuggestMatchItem> suggestionsList;

    /**
     * Cap on the recent list: adding a sixth distinct entry drops the one at index 5, the oldest.
     */
    private final static int MAX_RECENT_SEARCHES = 5;
    private boolean supportsSpeechToText;
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 10;

    /**
     * The request currently in flight, if any; later code compares against it to ignore or cancel
     * older requests.
     */
    private SuggestionSearchRequest mSuggestionSearchRequest = null;
    /**
     * Result of the last completed suggestion search; doSubSearch indexes into it by list
     * position.
     */
    private SuggestionSearchInformation mSuggestionSearchInfo = null;
    
    private PlacesList mPlacesList;
    
    private SharedPreferences mPrefs;
    
    public SingleSearchBoxView(Context context) {
        super(context);
    }

    public SingleSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the keyboard when the user touches either list so it does not cover the rows;
     * returning false lets the ListView still handle the scroll or the click.
     */
    private View.OnTouchListener mSugItemsTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard(searchField.getWindowToken());
            return false;
        }
    };
    
    /**
     * Set from init; the value 1 switches the box to a mode without a search button and with a
     * sample-address hint.
     */
    public int mNavigationEnterAddressFlag = 0;
    public void init(MainGoogleMapActivity mainMapView, PlacesList placesList, SharedPreferences settings, int enterNavigation) 
    {
        mMainMapView = mainMapView;
        mPlacesList = placesList;
        mPrefs = settings;
        
        View mView = null;
        
        // Inflates into this view itself, so findViewById on this view and on mView reach the same
        // children.
        mView = mainMapView.getLayoutInflater().inflate(R.layout.google_map_location_single_search_box_view, this);
        
        mNavigationEnterAddressFlag = enterNavigation;
        if (enterNavigation == 1) {//Sample address
            ImageButton searchButton = (ImageButton) mView.findViewById(R.id.button_search);
            searchButton.setVisibility(View.GONE);
            
            SingleSearchField mSingleSearchField = (SingleSearchField)findViewById(R.id.search_field);
            mSingleSearchField.setHint("42 Example Rd Anytown ST 00000 (Sample)");
            
            // Larger text once something is typed, smaller for the hint alone.
            if (mSingleSearchField.getText().toString().length() > 0) {
                mSingleSearchField.setTextSize(20);
            } else {
                mSingleSearchField.setTextSize(16);
            }
        }
      
        recentItemsList = new ArrayList<RecentSearchItem>();
        suggestionsList = new ArrayList<SuggestMatchItem>();
        
        // The default value is a serialized empty list, so on first run deserialization yields an
        // empty list; if an IOException occurs, the empty list created above is kept.
        try {
            ArrayList<RecentSearchItem> dummyList = new ArrayList <RecentSearchItem>();
            recentItemsList = (ArrayList<RecentSearchItem>) ObjectSerializer.deserialize(mPrefs.
                                    getString("google_map_recent_search", ObjectSerializer.serialize(dummyList))); 
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        listFooter = (ImageView)findViewById(R.id.search_list_footer);
        recentItemsListView = (ListView)findViewById(R.id.recent_list);
        suggestionsListView = (ListView)findViewById(R.id.suggestion_list);
        // Safe before searchField is assigned below, because with show false the searchField check
        // is short-circuited and never evaluated.
        showSuggestionList(false);
        
        
        // ArrayAdapter keeps the list it is given, so later edits to recentItemsList followed by
        // notifyDataSetChanged show in the list view.
        recentItemsListAdapter = new RecentListAdapter(getContext(), recentItemsList);
        recentItemsListView.setAdapter(recentItemsListAdapter);
        recentItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Clearing the field first fires afterTextChanged with empty text, so no
                // suggestion request is started for the old text.
                searchField.setText("");
                
                RecentSearchItem item = (RecentSearchItem) recentItemsListView.getItemAtPosition(position);
                
                // Moves the tapped item to the front in memory only; the preferences are written
                // only in updateRecentSearchList.
                recentItemsList.remove(item);
                recentItemsList.add(0, item);
                recentItemsListAdapter.notifyDataSetChanged();
                
                doSearchForRecent(item);
            }
        });
        recentItemsListView.setOnTouchListener(mSugItemsTouchListener);

        suggestionsListAdapter = new SuggestionListAdapter(getContext(), suggestionsList);
        suggestionsListView.setAdapter(suggestionsListAdapter);
        suggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for mSuggestionSearchInfo because onSuggestionSearch fills
                // suggestionsList in the same order as the result indexes.
                doSubSearch(position);
            }
        });
        suggestionsListView.setOnTouchListener(mSugItemsTouchListener);
        
        mSpinner = getResources().getDrawable(R.drawable.search_spinner);  
        mWorkingSpinner = (ImageView)findViewById(R.id.work_spinner);
        mWorkingSpinner.setImageDrawable(mSpinner);
        
        setSuggestionWorkingSpinner(false);
        
        PackageManager pm = getContext().getPackageManager();
        // Speech input counts as supported when at least one installed activity handles the speech
        // recognition intent.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        supportsSpeechToText = activities.size() != 0;
        
        searchButton = (ImageButton) findViewById(R.id.button_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                doSearch();
            }
        });
        
        showSearchButton(false);
        
        clearButton = (Button) findViewById(R.id.search_field_clear);  
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the spinner directly; the emptied text then fires afterTextChanged, which
                // starts no new request.
                stopSuggestionWorkingSpinner();
                searchField.setText("");
            }
        });
        
        searchField = (SingleSearchField) findViewById(R.id.search_field);
        searchField.setSingleSearchFieldListener(new SingleSearchField.SingleSearchFieldListener() {
            public void onEnterKey() {
                doSearch();
            }
            public void onBackKey() {
                // Cancels a pending suggestion request so its results cannot reopen the list after
                // the field is cleared.
                if(mSuggestionSearchRequest != null) {
                    mSuggestionSearchRequest.cancelRequest();
                }
                hideSoftKeyboard(searchField.getWindowToken());
                clearSearchField(true);
            }
            public void afterTextChanged() {
                String newText = searchField.getText().toString();
                int len = newText.length();
                
                // Each non-empty change starts a fresh suggestion request, which cancels the
                // previous one. An empty field with focus falls back to the recent list.
                showSearchButton(len != 0);
                if (len > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                
                if (len > 0) {
                    startSuggestionSearchRequest(newText);
                } else if (searchField.hasFocus()) {
                    showSuggestionList(true);
                }
            }
            public void onFocusChanged(boolean hasFocus) {
                String newText = searchField.getText().toString();
                int len = newText.length();
                // Regaining focus with text already present refreshes the suggestions for that
                // text.
                if (len > 0) {
                    startSuggestionSearchRequest(newText);
                }
                
                showSuggestionList(hasFocus);
            }
        });
        
        // Turns off the keyboard's own suggestions so they do not compete with the list below the
        // field.
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
    
    public void clearSearchField()
    {
        clearSearchField(false);
    }
    
    /**
     * Expects the result intent from a speech recognition activity. Setting the text fires
     * afterTextChanged and so a suggestion request, and the cursor is moved to the end of the
     * text.
     */
    public void handleTextRecognitionParentActivityResult(Intent data)
    {
        ArrayList<String> matches = data.
            getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        
        if (matches != null) {
            // Only the first recognized phrase is used.
            String searchString = matches.get(0);
            searchField.setText(searchString);
            searchField.requestFocus();
            searchField.setSelection(searchString.length());
        }            
    }
    
    /* Spinner is used by the SuggestionSearch request to display an animated 
     * progress wheel.
     */
    private void setSuggestionWorkingSpinner(boolean on)
    {
        // Alpha 0 hides the drawable while the ImageView keeps its place in the layout, so nothing
        // shifts when the spinner appears.
        if (on) {
            mSpinner.setAlpha(255);
        } else {
            mSpinner.setAlpha(0);
        }
        mSpinner.setVisible(on, false);
        mSpinner.invalidateSelf();
    }

    private void startSuggestionWorkingSpinner()
    {
        // Cancels any earlier timer so that at most one delayed spinner start is pending.
        if(sugTimer != null){
            sugTimer.cancel();
            sugTimer = null;
        }
        
        sugTimer = new Timer();
        sugTimer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's background thread, so the change is posted to the
                // UI thread, where views may be touched.
                post(new Runnable() {
                    public void run() {
                        setSuggestionWorkingSpinner(true);
                    }
                  });
            }
        }, delay_period);
    }
    
    /**
     * Hides the spinner at once and cancels a start that has not yet fired.
     */
    private void stopSuggestionWorkingSpinner()
    {
        setSuggestionWorkingSpinner(false);
        if(sugTimer != null) {
            sugTimer.cancel();
            sugTimer = null;
        }
    }
    
    /**
     * Runs a full search for the typed text around the current map center, asking PlacesList for 5
     * results. Any running suggestion request is cancelled so it does not reopen the list.
     */
    private void doSearch()
    {
        String newText = searchField.getText().toString();
        
        hideSoftKeyboard(searchField.getWindowToken());
        if(mSuggestionSearchRequest != null) { // cancel suggestion search request
            mSuggestionSearchRequest.cancelRequest();
        }

        mPlacesList.doSearch(5, newText, mMainMapView.getMapCenter(), mMainMapView);
    }
    
    /**
     * An item that has stored place bytes is rebuilt into a POI with its saved distance and handed
     * back to PlacesList. An item without them is searched again by its first line of text.
     */
    private void doSearchForRecent(RecentSearchItem item)
    {
        byte[] byteArray = item.getPlaceByteArray();
        if (byteArray != null) {
            Place pl = new Place(byteArray);
            POI poi = new POI(pl, item.getPOIDistance());
            mPlacesList.restoreRecentSubSearchPlace(poi);
        } else {
            mPlacesList.doSearch(5, item.getLine1(), mMainMapView.getMapCenter(), mMainMapView);
        }

        stopSuggestionWorkingSpinner();
        hideSoftKeyboard(searchField.getWindowToken());
    }
    
    /**
     * Sends the current text, the last suggestion results and the chosen index to PlacesList,
     * which picks the suggestion from those results.
     */
    private void doSubSearch(int position)
    {
        String newText = searchField.getText().toString();
        
        stopSuggestionWorkingSpinner();

        hideSoftKeyboard(searchField.getWindowToken());

        mPlacesList.doSingleSubSearch(newText, mMainMapView.getMapCenter(), 
                                        mMainMapView, mSuggestionSearchInfo, position);
        
    }
    
    /**
     * Keeps the place bytes and distance from a POI unless the match type is 5, so
     * doSearchForRecent can restore it later. The place name is also stored in the static
     * PlacesList.mSubSearchCategory.
     */
    public void updateRecentListAfterSubSearch (SuggestMatch matchItem, POI poi) {
        RecentSearchItem rItem = new RecentSearchItem(matchItem.getLine1(), matchItem.getLine2());
        if(poi != null && matchItem.getMatchType() != 5){
            Place place = poi.getPlace();
            if (place != null) {
                PlacesList.mSubSearchCategory = place.getName();
                byte byteArray[] = place.toByteArray();
                rItem.setPlaceByteArray(byteArray);
            }
            rItem.setPOIDistance(poi.getDistance());
        }
        updateRecentSearchList(rItem);
    }
    
    /**
     * Plain text searches are stored with an empty second line and no place bytes, so choosing
     * them later runs a new text search.
     */
    public void updateRecentListAfterSingleSearch (String locationString) {
        RecentSearchItem rItem = new RecentSearchItem(locationString, "");
            
        updateRecentSearchList(rItem);
    }
    
    private void updateRecentSearchList(RecentSearchItem rItem)
    {
        // Runs before the empty-entry check, so the text size changes even when nothing is added.
        if(searchField.hasFocus()) {
            searchField.setTextSize(20);
        }
        
        // Entries with a missing or empty first line are never stored.
        if(rItem == null || rItem.getLine1() == null || rItem.getLine1().length() == 0) {
            return;
        }
        
        // If the currently selected item is already in the list, 
        // we need to remove it (it will be added to the front of the list below)
        Iterator<RecentSearchItem> i = recentItemsList.iterator();
        // Removes at most one equal entry, as judged by RecentSearchItem.equals. The break is
        // needed because removing through the list invalidates the iterator. For example, adding C
        // to [A,B,C,D,E] gives [C,A,B,D,E].
        while(i.hasNext()) {
            RecentSearchItem item = i.next();
            if (item.equals(rItem)) {
                recentItemsList.remove(item);
                break;
            }
        }
    
        recentItemsList.add(0, rItem);
        // Only one entry can be over the cap after a single add. For example, adding F to
        // [A,B,C,D,E] gives [F,A,B,C,D,E], and index 5 (E) is removed.
        if(recentItemsList.size() > MAX_RECENT_SEARCHES) {
            recentItemsList.remove(MAX_RECENT_SEARCHES);
        }
        recentItemsListAdapter.notifyDataSetChanged();

        // Saves the whole list as one serialized string under the same key that init reads. commit
        // writes it synchronously.
        SharedPreferences.Editor ed = mPrefs.edit();
        try {
            ed.putString("google_map_recent_search", ObjectSerializer.serialize(recentItemsList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ed.commit();
    }
    
    /**
     * A list is shown only when asked and the field has focus: the recent list for empty text, the
     * suggestion list otherwise. The box turns opaque black while a list is open and translucent
     * gray when closed.
     */
    private void showSuggestionList(boolean show)
    {
        if (show && searchField.hasFocus()) {
            if (searchField.getText().length() == 0) {
                recentItemsListView.setVisibility(View.VISIBLE);
                suggestionsListView.setVisibility(View.GONE);
                listFooter.setVisibility (View.VISIBLE);
            } else {
                recentItemsListView.setVisibility(View.GONE);
                suggestionsListView.setVisibility(View.VISIBLE);
                listFooter.setVisibility (View.VISIBLE);
            }
            // The opaque background keeps the map from showing through behind the open list.
            this.setBackgroundColor(0xFF000000);
            
            searchField.setTextSize(20);
        } else {
            recentItemsListView.setVisibility(View.GONE);
            suggestionsListView.setVisibility(View.GONE);
            listFooter.setVisibility (View.GONE);
            this.setBackgroundColor(0xCCCCCCCC);
        }
    }
    
    private void showSearchButton(boolean show)
    {
    }
    
    /**
     * With clearText false, only the focus and the list are reset and the typed text stays.
     */
    private void clearSearchField(boolean clearText)
    {
        if (clearText) {
            searchField.setText("");
            showSearchButton(false);
        }
        
        searchField.clearFocus();
        
        showSuggestionList(false);
    }
    
    private void hideSoftKeyboard(IBinder token)
    {
        InputMethodManager imm = (InputMethodManager) 
            getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard for the window that owns the given token.
        imm.hideSoftInputFromWindow(token, 0);
    }
    
    /**
     * Handles only the error, cancel and result callbacks; the others are left empty.
     */
    private SuggestionSearchListener mSuggestionSearchListener = 
        new SuggestionSearchListener() {
            
            public void onRequestTimeOut(NBIRequest req) {
            }
            
            public void onRequestStart(NBIRequest req) {
            }
            
            public void onRequestProgress(int pct, NBIRequest req) {
            }
            
            public void onRequestError(NBIException e, NBIRequest req) {
                // Removes the spinner on failure; the old suggestion list stays cleared.
                stopSuggestionWorkingSpinner();
            }
            
            public void onRequestComplete(NBIRequest req) {
                
            }
            
            // Rebuilds suggestionsList in result order, so that list position i matches info index
            // i. info is then saved for doSubSearch.
            public void onSuggestionSearch(SuggestionSearchInformation info, SuggestionSearchRequest req) {
                stopSuggestionWorkingSpinner();
                
                suggestionsList.clear();
                
                for (int i = 0; i < info.getResultCount(); i++) {
                    SuggestMatch m = info.getSuggestMatch(i);
                    SuggestMatchItem newItem = new SuggestMatchItem(m);
                    
                    suggestionsList.add(newItem);
                }
                
                suggestionsListAdapter.notifyDataSetChanged();
                // Reopens the list with the new suggestions; showSuggestionList still requires the
                // field to have focus.
                showSuggestionList(true);
                
                mSuggestionSearchInfo = info;
            }

            
            public void onRequestCancelled(NBIRequest req) {
                // A request replaced by a newer one leaves the newer one's spinner running.
                if (req == mSuggestionSearchRequest)
                    stopSuggestionWorkingSpinner();
            }
        };

    private void startSuggestionSearchRequest(String str)
    {
        // Clear any existing results from the previous search.
        suggestionsListAdapter.clear();
        suggestionsListAdapter.notifyDataSetChanged();

        // An earlier request still running is cancelled so its late results cannot replace these.
        if (null != mSuggestionSearchRequest) {
            mSuggestionSearchRequest.cancelRequest();
        }

        // The region is centered on the current map center, so suggestions follow the visible map
        // area.
        mSuggestionSearchRequest = new SuggestionSearchRequest(LBSManager.getNBIContext(), 
                str, new SearchRegion(mMainMapView.getMapCenter()), 10, 0, mSuggestionSearchListener);
        
        // Hides a spinner left from the previous request, then the next call restarts the 1000 ms
        // delay for this one.
        stopSuggestionWorkingSpinner();
        
        startSuggestionWorkingSpinner();
        mSuggestionSearchRequest.startRequest();
    }
    
    /**
     * Shows recent entries with the same two-line row layout as the suggestions.
     */
    private class RecentListAdapter extends ArrayAdapter<RecentSearchItem> {
        private LayoutInflater mInflater;
        
        public RecentListAdapter(Context context, List<RecentSearchItem> objects) {
            super(context, R.layout.google_map_location_suggestions_list_item, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder = null;
            // Rows are reused: a new row is inflated only when no recycled view is given, and its
            // TextViews are cached in the tag.
            RecentSearchItem suggest = (RecentSearchItem)getItem(position);
            
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.location_suggestions_list_item, null);
                
                holder = new SuggestionViewHolder();
                holder.line1 = (TextView)convertView.findViewById(R.id.sug_line1); 
                holder.line2 = (TextView)convertView.findViewById(R.id.sug_line2);
                
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder)convertView.getTag();
            }
            
            holder.line1.setText(suggest.getLine1());
            String line2Str = suggest.getLine2();
            // With no second line, line1 spans two lines and is vertically centered, so the row
            // keeps its height.
            if (line2Str != null && line2Str.length() > 0) {
                holder.line2.setText(suggest.getLine2());
                holder.line2.setVisibility(View.VISIBLE);
                holder.line1.setLines(1);
            } else {
                holder.line2.setVisibility(View.GONE);
                holder.line1.setLines(2);
                holder.line1.setGravity(android.view.Gravity.CENTER_VERTICAL);
            }
            
            return convertView;
        }
        
    }

    /**
     * Shows suggestion matches built from the last SuggestionSearchInformation, in result order.
     */
    private class SuggestionListAdapter extends ArrayAdapter<SuggestMatchItem> {
        private LayoutInflater mInflater;
        
        public SuggestionListAdapter(Context context, List<SuggestMatchItem> objects) {
            super(context, R.layout.location_suggestions_list_item, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder = null;
            SuggestMatchItem suggest = (SuggestMatchItem)getItem(position);
            
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.location_suggestions_list_item, null);
                
                holder = new SuggestionViewHolder();
                holder.line1 = (TextView)convertView.findViewById(R.id.sug_line1); 
                holder.line2 = (TextView)convertView.findViewById(R.id.sug_line2);
                
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder)convertView.getTag();
            }
            
            holder.line1.setText(suggest.getLine1());
            String line2Str = suggest.getLine2();
            // Same layout rule as the recent rows: an empty second line is hidden and line1 takes
            // two centered lines.
            if (line2Str != null && line2Str.length() > 0) {
                holder.line2.setText(suggest.getLine2());
                holder.line2.setVisibility(View.VISIBLE);
                holder.line1.setLines(1);
            } else {
                holder.line2.setVisibility(View.GONE);
                holder.line1.setLines(2);
                holder.line1.setGravity(android.view.Gravity.CENTER_VERTICAL);
            }
            
            return convertView;
        }
    }
    
    /**
     * Caches a row's two TextViews in the row's tag, so findViewById runs only when the row is
     * first inflated.
     */
    private static class SuggestionViewHolder {
        TextView line1;
        TextView line2;
    }
}
