/*
 * A search box that lists recent searches while its field is empty and server suggestions while
 * the user types, then hands the chosen search to a PlacesList. init must run before anything
 * else: it inflates the layout, loads the saved recent list from SharedPreferences, finds the
 * widgets and wires their listeners. Each text change calls startSuggestionSearchRequest, which
 * cancels the running request, starts a new one and arms a delayed spinner.
 * mSuggestionSearchListener fills the suggestion list and keeps the results for doSubSearch. The
 * public update methods keep the recent list at most five entries long, newest first, and save it
 * under one preferences key.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.singlesearch;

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
import com.dratara.car.cargpsactivityfreetrial.fragment.NavigationEnterNewAddressActivity;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both constructors only call super, so every field the other methods use is set in init; calling
 * them before init reaches null widgets and lists.
 */
public class SingleSearchBoxView extends LinearLayout implements PlacesList.SearchBox {

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 10;
    /**
     * Upper bound on the recent list length; the same value is also passed as the first argument
     * of every mPlacesList.doSearch call here.
     */
    private static final int MAX_RECENT_SEARCHES = 5;
    private SingleSearchField searchField;
    private ListView recentItemsListView;
    private ListView suggestionsListView;
    /**
     * The recent adapter wraps this same list object, so edits show on screen once
     * notifyDataSetChanged runs. init replaces it with the saved list before the adapter is built.
     */
    private ArrayList<RecentSearchItem> recentItemsList;
    private RecentListAdapter recentItemsListAdapter;
    /**
     * Backing list of suggestionsListAdapter; ArrayAdapter.clear empties this list, and the
     * listener refills it.
     */
    private ArrayList<SuggestMatchItem> suggestionsList;
    private SuggestionListAdapter suggestionsListAdapter;
    private ImageButton searchButton;
    private Button clearButton;
    private ImageButton speakButton;
    private boolean supportsSpeechToText;
    private PlacesList mPlacesList;
    private NavigationEnterNewAddressActivity mMainMapView;
    /**
     * The newest suggestion request, kept so it can be cancelled and so onRequestCancelled can
     * tell it apart from requests it replaced.
     */
    private SuggestionSearchRequest mSuggestionSearchRequest = null;
    private SharedPreferences mPrefs;
    private ImageView listFooter;
    NavigationEnterNewAddressActivity MymainMapView;
    private ImageView mWorkingSpinner;
    private Drawable mSpinner;
    /**
     * Results of the last finished suggestion search, stays null until the first results arrive;
     * doSubSearch sends it along with the clicked row index.
     */
    private SuggestionSearchInformation mSuggestionSearchInfo = null;
    /**
     * Holds the pending delayed spinner show; only one timer is kept at a time.
     */
    private Timer sugTimer;
    /**
     * Timer delay in milliseconds before the spinner appears.
     */
    private final int delay_period = 1000;

    private SuggestionSearchListener mSuggestionSearchListener = new SuggestionSearchListener() {

        // Rebuilds the suggestions in result order, so three results become rows 0 to 2.
        // showSuggestionList(true) still hides everything if the field has lost focus in the
        // meantime.
        public void onSuggestionSearch(SuggestionSearchInformation Info, SuggestionSearchRequest ssrequest) {


            stopSuggestionWorkingSpinner();//stop the spinner

            suggestionsList.clear();
            for (int i = 0; i < Info.getResultCount(); ++i) {
                SuggestMatch mi = Info.getSuggestMatch(i);
                SuggestMatchItem item = new SuggestMatchItem(mi);
                suggestionsList.add(item);
            }

            suggestionsListAdapter.notifyDataSetChanged();
            showSuggestionList(true);

            mSuggestionSearchInfo = Info;
        }

        public void onRequestCancelled(NBIRequest request) {

            // A request replaced by a newer one leaves the newer one's spinner running.
            if (request == mSuggestionSearchRequest)
                stopSuggestionWorkingSpinner();
        }

        public void onRequestComplete(NBIRequest request) {

        }

        // Stops the spinner whichever request failed.
        public void onRequestError(NBIException exception, NBIRequest request) {
            stopSuggestionWorkingSpinner();
        }

        public void onRequestProgress(int progress, NBIRequest request) {

        }

        public void onRequestStart(NBIRequest request) {

        }

        public void onRequestTimeOut(NBIRequest request) {

        }
    };
    /**
     * Returns false so the lists still receive the touch and their item clicks fire after the
     * keyboard hides.
     */
    private View.OnTouchListener mSugItemsTouchListener = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            hideSoftKeyboard(searchField.getWindowToken());
            return false;
        }

    };

    public SingleSearchBoxView(Context context) {
        super(context);
    }

    public SingleSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: the recent list must be loaded before its adapter wraps it, and the field is
     * found only after the list listeners that use it, which is fine because those listeners run
     * only on later user input.
     */
    public void init(NavigationEnterNewAddressActivity context, PlacesList placesList, SharedPreferences prefs) {

        MymainMapView = context;
        mMainMapView = context;
        mPlacesList = placesList;
        mPrefs = prefs;

        //create the view
        LayoutInflater inflater = context.getLayoutInflater();
        inflater.inflate(R.layout.navigation_enter_address_location_single_search_box_view, this);

        //Recent search list
        recentItemsList = new ArrayList<RecentSearchItem>();
        suggestionsList = new ArrayList<SuggestMatchItem>();

        try {
            // When the key is missing, the default is a serialized empty list, so a first run
            // yields an empty list. On IOException the empty list created just above stays in
            // place.
            ArrayList<RecentSearchItem> sl = (ArrayList<RecentSearchItem>) ObjectSerializer.deserialize(prefs.getString("navigation_enter_address_recent_search", ObjectSerializer.serialize(new ArrayList<RecentSearchItem>())));

            recentItemsList = sl;
        } catch (IOException e) {

            e.printStackTrace();
        }


        listFooter = (ImageView) findViewById(R.id.search_list_footer);

        //Find the widgets
        recentItemsListView = (ListView) findViewById(R.id.recent_list);
        suggestionsListView = (ListView) findViewById(R.id.suggestion_list);
        // Passing false short-circuits the check, so searchField, which is still null here, is
        // never read.
        showSuggestionList(false);

        recentItemsListAdapter = new RecentListAdapter(this.getContext(), recentItemsList);
        recentItemsListView.setAdapter(recentItemsListAdapter);
        recentItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                searchField.setText("");

                // Moves the clicked entry to the front: an entry at position 3 becomes position 0
                // and the ones before it shift down by one.
                RecentSearchItem item = (RecentSearchItem) recentItemsListView.getItemAtPosition(position);
                recentItemsList.remove(item);
                recentItemsList.add(0, item);
                recentItemsListAdapter.notifyDataSetChanged();

                doSearchForRecent(item);
            }
        });
        recentItemsListView.setOnTouchListener(mSugItemsTouchListener);

        //Suggested search list
        suggestionsListAdapter = new SuggestionListAdapter(this.getContext(), suggestionsList);
        suggestionsListView.setAdapter(suggestionsListAdapter);
        suggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                doSubSearch(position);
            }
        });
        suggestionsListView.setOnTouchListener(mSugItemsTouchListener);

        //init spinner
        mSpinner = getResources().getDrawable(R.drawable.search_spinner);
        mWorkingSpinner = (ImageView) findViewById(R.id.work_spinner);
        mWorkingSpinner.setImageDrawable(mSpinner);
        // The spinner starts hidden and is shown only by the delayed timer.
        setSuggestionWorkingSpinner(false);

        //Check if speech to text is supported
        PackageManager pm = this.getContext().getPackageManager();
        // Speech input counts as supported when at least one installed activity handles the
        // recognize-speech intent.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        supportsSpeechToText = activities.size() != 0;

        // Init gui items
        searchButton = (ImageButton) findViewById(R.id.button_search);
        searchButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                doSearch();
            }
        });
        showSearchButton(false);

        clearButton = (Button) findViewById(R.id.search_field_clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Stops the spinner first so a pending timer cannot show it after the text is
                // gone. Empty text starts no new request.
                stopSuggestionWorkingSpinner();
                searchField.setText("");
            }
        });

        searchField = (SingleSearchField) findViewById(R.id.search_field);

        searchField.setSingleSearchFieldListener(new SingleSearchField.SingleSearchFieldListener() {

            // Cancels any running suggestion request, hides the keyboard, then empties and
            // unfocuses the field, which also hides both lists.
            public void onBackKey() {

                if (null != mSuggestionSearchRequest) {
                    mSuggestionSearchRequest.cancelRequest();
                }

                hideSoftKeyboard(searchField.getWindowToken());
                clearSearchField(true);
            }

            public void onEnterKey() {

                doSearch();
            }

            // Regaining focus with text already present starts the suggestion search again, so the
            // list is refreshed rather than stale.
            public void onFocusChanged(boolean hasFocus) {

                String text = searchField.getText().toString();
                int textLength = text.length();

                if (textLength > 0) {
                    startSuggestionSearchRequest(text);
                }

                showSuggestionList(hasFocus);

            }

            // Every nonempty change shows the clear button and starts a new suggestion request.
            // Emptying the field while focused switches to the recent list, because
            // showSuggestionList picks that list for zero-length text.
            public void afterTextChanged() {

                String text = searchField.getText().toString();
                int textLength = text.length();
                showSearchButton(textLength != 0);

                if (textLength > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                if (textLength > 0) {
                    startSuggestionSearchRequest(text);
                } else if (searchField.hasFocus()) {

                    showSuggestionList(true);
                }
            }
        });
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

    public void clearSearchField() {
        clearSearchField(false);

    }

    /**
     * Uses the first recognized string and puts the cursor after it, so "main street" leaves the
     * selection at 11.
     */
    public void handleTextRecognitionParentActivityResult(Intent data) {
        ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (texts != null) {
            String text = texts.get(0);

            searchField.setText(text);
            searchField.requestFocus();
            searchField.setSelection(text.length());
        }
    }

    /**
     * The drawable is hidden with alpha 0 and setVisible(false) rather than hiding the ImageView.
     * invalidateSelf makes the change redraw.
     */
    private void setSuggestionWorkingSpinner(boolean state) {

        mSpinner.setAlpha(state ? 255 : 0);
        mSpinner.setVisible(state, false);
        mSpinner.invalidateSelf();

    }

    /**
     * Cancels any earlier timer so only the newest request can show the spinner. TimerTask runs on
     * the timer thread, so post moves the drawable change onto the view's UI thread.
     */
    private void startSuggestionWorkingSpinner() {

        if (null != sugTimer) {
            sugTimer.cancel();
            sugTimer = null;
        }

        // Show the spinner only if the request is still running after the delay
        sugTimer = new Timer();
        sugTimer.schedule(new TimerTask() {

            public void run() {
                post(new Runnable() {

                    public void run() {
                        setSuggestionWorkingSpinner(true);
                    }
                });
            }
        }, delay_period);
    }

    /**
     * Hides the spinner at once and drops the pending show, so a request that finishes within the
     * 1000 ms delay never shows the spinner.
     */
    private void stopSuggestionWorkingSpinner() {
        setSuggestionWorkingSpinner(false);

        if (null != sugTimer) {
            sugTimer.cancel();
            sugTimer = null;
        }
    }

    /**
     * Runs a full search on the raw field text, even when it is empty. The suggestion request is
     * cancelled so late suggestions do not arrive after the search has started.
     */
    private void doSearch() {

        String searchString = searchField.getText().toString();
        hideSoftKeyboard(searchField.getWindowToken());
        if (null != mSuggestionSearchRequest) {
            mSuggestionSearchRequest.cancelRequest();
        }
        mPlacesList.doSearch(MAX_RECENT_SEARCHES, searchString, mMainMapView.getMapCenter(),
                mMainMapView);
    }

    /**
     * If the entry stored place bytes, the place is rebuilt and restored directly with its saved
     * distance. Otherwise its first line is searched again as plain text.
     */
    private void doSearchForRecent(RecentSearchItem item) {

        byte[] pa = item.getPlaceByteArray();
        if (pa != null) {
            Place place = new Place(pa);
            POI poi = new POI(place, item.getPOIDistance());
            mPlacesList.restoreRecentSubSearchPlace(poi);
        } else {
            mPlacesList.doSearch(MAX_RECENT_SEARCHES, item.getLine1(), mMainMapView.getMapCenter(), mMainMapView);
        }

        stopSuggestionWorkingSpinner();
        hideSoftKeyboard(searchField.getWindowToken());
    }

    /**
     * The clicked position indexes into suggestionsList, which was built in the same order as
     * mSuggestionSearchInfo, so PlacesList can pick the matching result.
     */
    private void doSubSearch(int pos) {

        String searchString = searchField.getText().toString();
        stopSuggestionWorkingSpinner();
        hideSoftKeyboard(searchField.getWindowToken());

        mPlacesList.doSingleSubSearch(searchString, mMainMapView.getMapCenter(),
                mMainMapView, mSuggestionSearchInfo, pos);

    }

    /**
     * Place bytes and distance are kept only when a POI exists and the match type is not 5.
     * Otherwise the entry holds only its two text lines, and selecting it later falls back to a
     * text search.
     */
    public void updateRecentListAfterSubSearch(SuggestMatch sm, POI poi) {
        RecentSearchItem item = new RecentSearchItem(sm.getLine1(), sm.getLine2());
        if (poi != null && sm.getMatchType() != 5) {
            Place place = poi.getPlace();
            if (place != null) {
                byte[] pa = place.toByteArray();
                item.setPlaceByteArray(pa);
            }
            item.setPOIDistance(poi.getDistance());
        }
        updateRecentSearchList(item);
    }

    /**
     * The second line is empty, so the recent row shows this text alone across two lines.
     */
    public void updateRecentListAfterSingleSearch(String search_str) {

        RecentSearchItem item = new RecentSearchItem(search_str, "");
        updateRecentSearchList(item);
    }

    /**
     * Ignores null items and items with an empty first line. Example: with A..E stored, adding F
     * gives F,A,B,C,D,E, then index 5 (E) is removed; if F equals C instead, C is removed first
     * and the list becomes F,A,B,D,E with no trim.
     */
    private void updateRecentSearchList(RecentSearchItem item) {

        if (item == null || item.getLine1() == null || item.getLine1().length() == 0)
            return;

        // The break right after remove leaves the for-each loop before its iterator advances,
        // which would otherwise throw ConcurrentModificationException.
        for (RecentSearchItem i : recentItemsList) {
            if (i.equals(item)) {
                recentItemsList.remove(i);
                break;
            }
        }

        recentItemsList.add(0, item);

        if (recentItemsList.size() > MAX_RECENT_SEARCHES) {
            recentItemsList.remove(MAX_RECENT_SEARCHES);
        }

        recentItemsListAdapter.notifyDataSetChanged();

        // Saves the whole list under the same key init reads. If serialization throws, nothing is
        // put, so commit leaves the stored value as it was.
        SharedPreferences.Editor ed = mPrefs.edit();
        try {
            ed.putString("navigation_enter_address_recent_search", ObjectSerializer.serialize(recentItemsList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ed.commit();

    }

    /**
     * Hides all lists when asked to or when the field lacks focus. Otherwise empty text shows the
     * recent list and any text shows suggestions, with the footer visible either way, and the
     * background color changes to match.
     */
    private void showSuggestionList(boolean state) {

        if (!state || !searchField.hasFocus()) {
            recentItemsListView.setVisibility(View.GONE);
            suggestionsListView.setVisibility(View.GONE);
            listFooter.setVisibility(View.GONE);

            setBackgroundColor(0xCCCCCCCC);
            return;
        }

        int textLength = searchField.getText().length();
        if (textLength == 0) {
            recentItemsListView.setVisibility(View.VISIBLE);
            suggestionsListView.setVisibility(View.GONE);

            listFooter.setVisibility(View.VISIBLE);
        } else {
            recentItemsListView.setVisibility(View.GONE);
            suggestionsListView.setVisibility(View.VISIBLE);
            listFooter.setVisibility(View.VISIBLE);
        }

        setBackgroundColor(0xFF000000);
    }

    private void showSearchButton(boolean state) {

    }

    /**
     * Both modes unfocus the field and hide the lists; only a full clear also empties the text.
     */
    private void clearSearchField(boolean fullClear) {
        if (fullClear) {
            searchField.setText("");
            showSearchButton(false);
        }
        searchField.clearFocus();
        showSuggestionList(false);
    }

    private void hideSoftKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Clears the old rows first so stale suggestions cannot be clicked while the new request runs.
     */
    private void startSuggestionSearchRequest(String text) {

        suggestionsListAdapter.clear();
        suggestionsListAdapter.notifyDataSetChanged();

        // An earlier request still running is cancelled so its late results cannot replace these.
        if (null != mSuggestionSearchRequest) {
            mSuggestionSearchRequest.cancelRequest();
        }

        mSuggestionSearchRequest = new SuggestionSearchRequest(LBSManager.getNBIContext(), text, new SearchRegion(mMainMapView.getMapCenter()), 10, 0, mSuggestionSearchListener);

        // Stopping before starting resets the delay, so the spinner waits a full 1000 ms from this
        // request.
        stopSuggestionWorkingSpinner();
        startSuggestionWorkingSpinner();

        mSuggestionSearchRequest.startRequest();//start suggest search

    }

    /**
     * Caches the two row TextViews in the row's tag so recycled rows skip findViewById; both
     * adapters use it.
     */
    private static class SuggestionViewHolder {
        TextView line1;
        TextView line2;
    }

    private class RecentListAdapter extends ArrayAdapter<RecentSearchItem> {
        private LayoutInflater mInflater;


        public RecentListAdapter(Context context, List<RecentSearchItem> suggestions) {

            super(context, R.layout.navigation_location_suggestions_list_item, suggestions);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reuses convertView when given. A row with no second line hides it and lets line1 take
         * two centered lines; otherwise line1 is limited to one line above line2.
         */
        public View getView(int position, View convertView, ViewGroup parent) {


            SuggestionViewHolder holder;
            RecentSearchItem suggest = getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.navigation__location_suggestions_list_item, null);
                holder = new SuggestionViewHolder();
                holder.line1 = (TextView) convertView.findViewById(R.id.sug_line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.sug_line2);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            holder.line1.setText(suggest.getLine1());
            String line2Str = suggest.getLine2();

            if (line2Str != null && line2Str.length() > 0) {
                holder.line2.setText(suggest.getLine2());
                holder.line2.setVisibility(VISIBLE);
                holder.line1.setLines(1);
            } else {
                holder.line2.setVisibility(GONE);
                holder.line1.setLines(2);
                holder.line1.setGravity(Gravity.CENTER_VERTICAL);
            }

            return convertView;
        }
    }

    /**
     * Same row logic as the recent adapter, applied to live suggestion matches.
     */
    private class SuggestionListAdapter extends ArrayAdapter<SuggestMatchItem> {
        private LayoutInflater mInflater;

        public SuggestionListAdapter(Context context, List<SuggestMatchItem> suggestions) {
            super(context, R.layout.location_suggestions_list_item, suggestions);
            mInflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            SuggestionViewHolder holder;
            SuggestMatchItem suggest = getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.location_suggestions_list_item, null);
                holder = new SuggestionViewHolder();
                holder.line1 = (TextView) convertView.findViewById(R.id.sug_line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.sug_line2);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            holder.line1.setText(suggest.getLine1());
            String line2Str = suggest.getLine2();

            if (line2Str != null && line2Str.length() > 0) {
                holder.line2.setText(suggest.getLine2());
                holder.line2.setVisibility(VISIBLE);
                holder.line1.setLines(1);
            } else {
                holder.line2.setVisibility(GONE);
                holder.line1.setLines(2);
                holder.line1.setGravity(Gravity.CENTER_VERTICAL);
            }

            return convertView;
        }
    }
}
