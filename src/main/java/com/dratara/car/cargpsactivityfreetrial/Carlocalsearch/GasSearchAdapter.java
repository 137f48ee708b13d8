/*
 * Backs a list that mixes contacts, section dividers, a business-search row and gas-station
 * results fetched from Yelp around the device's position. The full list (items) is kept apart from
 * the list on screen (filteredItems). ContactsFilter rebuilds the on-screen list from matching
 * contacts plus a search row, and each completed search replaces it with a divider and one row per
 * result. A search starts in the constructor, when the search row is clicked, and from
 * executeLocalBusinessSearching. Its background task queries around mLatLng, which comes from Otto
 * location events or saved preferences, geocodes each result's address to measure its distance,
 * and publishes the rows on the UI thread. getView picks a binder from each item's view type, and
 * Picasso loads pictures, skipping URIs that have already failed.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.Restaurant;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.ContactEntryActionRow;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp.YelpAPI;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp.YelpDataParser;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarStringUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessGetLastKnownLocationEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessGetLocationEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the ListView adapter and as the Filterable source. getFilter always returns the
 * same ContactsFilter, which swaps filteredItems when it publishes.
 */
public class GasSearchAdapter extends BaseAdapter implements Filterable {
    @SuppressWarnings("unused")
    private static final String TAG = "LocalBusinessSearchAllAdapter";
    private DateFormat dateFormatter = DateFormat.getDateInstance();
    Picasso picasso;
    private float density;
    /**
     * Keyed by the URI string of contact pictures whose Picasso load failed. Later binds check it
     * and go straight to the placeholder instead of retrying. Entries are only ever added.
     */
    private Map<String, Uri> brokenUris;
    private String callTextPlural;
    private String callTextSingular;

    private LayoutInflater inflater;
    /**
     * The unfiltered list, set by the constructor and by update. ContactsFilter reads it as its
     * source. Search results never write to it, so the next filter pass is rebuilt from contacts
     * alone.
     */
    private List<ContactItem> items;
    /**
     * The list the adapter actually shows; every count, item and view-type lookup reads it. It is
     * replaced by filter results, by search results in onPostExecute and by update.
     */
    private List<ContactItem> filteredItems;
    /**
     * Applied to name views only on devices older than JELLY_BEAN.
     */
    private Typeface supportTypeface;
    /**
     * A single filter instance, shared by every getFilter caller.
     */
    private ContactsFilter mFilter = new ContactsFilter();
    public TextView dividerViewForLocalBusiness;

    /**
     * These values double as the adapter's view-type ids, so they must stay within 0 to 6 to match
     * getViewTypeCount.
     */
    public static final int TYPE_CALL_LOG_ENTRY = 0;
    public static final int TYPE_CONTACT_ENTRY = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_ENTRY = 3;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY = 4;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY = 5;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY=6;

    private Context context;
    private Bus bus;
    /**
     * Holds the last filter constraint, lowercased. It is written on the filter's worker thread.
     */
    public String filterString_global=null;
    private String lastCallText;
    /**
     * Bound to the looper of the thread that constructs the adapter. onPostExecute posts
     * updateMenuRunnable through it.
     */
    private final Handler mainThreadHandler = new Handler();

    /**
     * The Yelp client, fetched once in the constructor and used from the background task to run
     * the gas-station query.
     */
    private YelpAPI mYelpApi;
    /**
     * The result list from the latest successful parse. Each search replaces it, and
     * getDividerView reads its size for the result count.
     */
    private List<Restaurant> recentRestaurants;
    private Restaurant currentRestaurant;
    /**
     * Set to true after a search parses a response. It is never reset in this class.
     */
    private boolean hasRestaurants;
    private LatLng fromLL;
    private LatLng toLL;

    /**
     * Set to 1 whenever a search starts. getDividerView appends the result count only while it is
     * 1.
     */
    public int LocalBusinessesSearchStatusFlag = 0;
    /**
     * A static copy, set to 1 at the same points as the instance flag. The setter below updates
     * only the instance field.
     */
    public static int mStaticLocalBusinessesSearchStatusFlag = 0;
    /**
     * Centre point for the Yelp query. Location events overwrite it, including with null. When it
     * is null, doInBackground fills it from saved preferences.
     */
    public LatLng mLatLng = null;

    static CarLogger Log = new CarLogger(LocalBusinessSearchAllAdapter.class);

    /**
     * Builds the adapter and immediately starts a search. It must run on the UI thread with a
     * context that can show a dialog, such as an Activity, because the task shows a ProgressDialog
     * in onPreExecute. The Handler field also needs the calling thread to have a Looper.
     */
    public GasSearchAdapter(Context context, List<ContactItem> items,
                            Bus bus) {
        this.context = context;
        // Both lists are fresh ArrayList copies of the caller's list, so later changes to that
        // list do not change the adapter. The element objects themselves are still shared.
        this.items = new ArrayList<ContactItem>(items);
        this.filteredItems = new ArrayList<ContactItem>(items);
        this.picasso = Picasso.with(context);
        this.mYelpApi = YelpAPI.getInstance(context);
        this.bus = bus;
        this.inflater = LayoutInflater.from(context);
        this.supportTypeface = Typeface.create("sans-serif-light",
                Typeface.NORMAL);
        this.callTextPlural = context.getString(R.string.call_text_plural);
        this.callTextSingular = context.getString(R.string.call_text_singular);
        // density converts the 64 dp picture size into pixels in the row binders.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.brokenUris = new HashMap<>();
        // This call comes last because the task uses context, mYelpApi and the other fields as
        // soon as it starts.
        beginSearchRestaurant();
    }

    /**
     * Starts a gas-station search. Splitting the city string gives the array ["Worcester", "MA"].
     * Only the first element reaches the task, where it is passed to the parser. The query itself
     * is centred on mLatLng, not on this city.
     */
    public void beginSearchRestaurant() {
        String location = "Worcester,MA";
        String[] locations = location.split(",");
        LocalBusinessesSearchStatusFlag = 1;
        mStaticLocalBusinessesSearchStatusFlag = 1;
        new DownloadRestaurantsFromYelpTask().execute(locations);
    }

    /**
     * A bounds-checked lookup. Any position outside 0 to size-1 returns null instead of throwing.
     */
    public ContactItem get(int position) {
        if (position < filteredItems.size() && position >= 0) {
            return filteredItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    /**
     * Unlike get, this does no bounds check, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Every row reports id 0, so callers cannot use ids to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView uses this value to keep a separate recycling pool per type. A recycled convertView
     * therefore always holds the holder class that the matching binder expects.
     */
    @Override
    public int getItemViewType(int position) {
        return filteredItems.get(position).getViewType();
    }

    /**
     * Must cover every value getItemViewType can return, which here is the constants 0 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Divider rows cannot be clicked or selected; every other row type can.
     */
    @Override
    public boolean isEnabled(int position) {
        return filteredItems.get(position).getViewType() != TYPE_DIVIDER;
    }

    /**
     * Dispatches on the item's view type. Call-log and contact items both use the contact binder.
     * The plain, DEMO and DEMO2 result types all use the same result binder and differ only in
     * their recycling pool. Any other type returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        int type = filteredItems.get(position).getViewType();
        switch (type) {
            case TYPE_CALL_LOG_ENTRY:
            case TYPE_CONTACT_ENTRY:
                v = getContactEntryView(position, convertView, parent);
                break;

            case TYPE_LOCAL_BUSINESS_SEARCH_ENTRY:
                v = getLocalBusinessesSearchView(position, convertView, parent);
                break;

            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position,
                        convertView, parent);
                break;

            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position,
                        convertView, parent);
                break;
            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position,
                        convertView, parent);
                break;
            case TYPE_DIVIDER:
                v = getDividerView(position, convertView, parent);
                break;
            default:
                break;
        }

        return v;
    }

    /**
     * Binds a section header. A new row is inflated and its TextView cached in a ViewHolderHeader
     * tag; a recycled row reuses that tag.
     */
    private View getDividerView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contacts_divider,
                    parent, false);
            if (convertView != null) {
                vh = new ViewHolderHeader();
                vh.header = (TextView) convertView
                        .findViewById(R.id.callog_header_text);
                convertView.setTag(vh);
            }
        } else {
            vh = (ViewHolderHeader) convertView.getTag();
        }

        ContactSectionDivider header = (ContactSectionDivider) filteredItems
                .get(position);
        // While a search has run, the count is appended. For example, a "Gas station" divider with
        // 12 results reads "Gas station : 12 results". If no results exist yet, the plain text is
        // shown.
        if (LocalBusinessesSearchStatusFlag == 1) {
            if (recentRestaurants != null) {
                vh.header.setText((header.getText()) + " : "
                        + String.valueOf(recentRestaurants.size()) + " results");
            } else
                vh.header.setText(header.getText());
        } else
            vh.header.setText(header.getText());

        return convertView;
    }

    /**
     * Binds the "Search Business" row that ContactsFilter appends. Name, phone and address are set
     * only when non-null, and the phone goes through CarStringUtils.formatNumber.
     */
    private View getLocalBusinessesSearchView(int position, View convertView,
                                              ViewGroup parent) {
        LocalBusinessSearchViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.offline_local_businesses_search_row, parent, false);
            if (convertView != null) {
                vh = new LocalBusinessSearchViewHolder();
                vh.searchBusinessesName = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView
                        .findViewById(R.id.localbusiness_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchViewHolder) convertView.getTag();
        }

        final LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems
                .get(position);

        if (item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }

        if (item.getphoneNumber() != null) {
            vh.searchBusinessesPhoneNumber.setText(CarStringUtils.formatNumber(item
                    .getphoneNumber()));
        }

        if (item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress());
        }
        // The search row always shows the fixed search_business drawable, whatever the item holds.
        vh.searchBusinessesImage1.setImageResource(R.drawable.search_business);

        // A click anywhere on the row starts a new search. Each click shows its own progress
        // dialog and runs its own task.
        convertView.setOnClickListener(getLocalBusinessesSearchWholeItemClickListener());
        return convertView;
    }

    /**
     * Binds one search result. Pictures load through Picasso at a fixed size, and the address line
     * ends with the result's distance in kilometres. Fields are cleared when missing, so a
     * recycled row does not keep the previous business's phone or address.
     */
    private View getLocalBusinessesSearchResultItemView(int position,
                                                        View convertView,
                                                        ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.offline_local_businesses_search_result_item_row,
                    parent, false);
            if (convertView != null) {
                vh = new LocalBusinessSearchResultItemViewHolder();
                vh.searchBusinessesName = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView
                        .findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView
                        .findViewById(R.id.rating_picture);
                vh.actionRow =
                        (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder) convertView.getTag();
        }

        final LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems
                .get(position);

        // The action row is always hidden on result rows.
        vh.actionRow.setVisibility(View.GONE);

        // Gives a square size in pixels. For example, density 2.0 gives 64 * 2.0 = 128 px and
        // density 1.5 gives 96 px. The cast truncates any fraction.
        int recommendedImageSize = (int) (64 * this.density);

        // A rating image URL loads into ratingImage. If it fails, Picasso shows the business
        // drawable and the callback only logs.
        if (item.getRatingPicture() != null) {
            picasso.load(item.getRatingPicture()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            // With no rating URL, the business drawable is loaded at the same size so that
            // recycled rows do not show a stale image.
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.ratingImage);
        }

        // The logo follows the same load, error and fallback rule as the rating image, but targets
        // the main picture view.
        if (item.getBusinessLogoPic() != null) {
            picasso.load(item.getBusinessLogoPic()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.searchBusinessesImage1);
        }

        if (item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }


        // The phone is formatted when present and cleared with null otherwise, because the view
        // may come from another row.
        if (item.getphoneNumber() != null) {
            String number = CarStringUtils.formatNumber(item.getphoneNumber());

            vh.searchBusinessesPhoneNumber.setText(number);
        } else {
            vh.searchBusinessesPhoneNumber.setText(null);
        }

        // The address line joins address and city, so the geographical area must be non-null
        // whenever the address is. For example, "123 Main Street" with city "Springfield" gives 28
        // characters, which is shown whole, followed by "  3.4 Km".
        if (item.getaddress() != null) {
            String mAddresss = item.getaddress() + ", "
                    + item.getGeographicalArea().getCityString();
            // At 32 characters or more, the text is cut to its first 32 characters and followed by
            // "...  " and the distance. A distance of 0 prints as "0.0 Km", which is also what a
            // failed geocode leaves.
            if (mAddresss.length() >= 32) {
                vh.searchBusinessesAddress.setText(mAddresss.substring(0, 32) + "...  " + String.valueOf(item.getdistance()) + " Km");
            } else {
                vh.searchBusinessesAddress.setText(item.getaddress() + ", "
                        + item.getGeographicalArea().getCityString()+ "  " + String.valueOf(item.getdistance()) + " Km");
            }
        } else {
            vh.searchBusinessesAddress.setText(null);
        }

        return convertView;
    }

    /**
     * Geocodes the address with up to 5 matches and returns the latitude of the first. A null list
     * or an IOException gives null. Geocoder does a blocking lookup, so this belongs off the main
     * thread.
     */
    public Double getLatitudeFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        Double latitudeDegree = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            Address location = null;
            if (address == null) {
                return null;
            }
            location = address.get(0);
            latitudeDegree = location.getLatitude();
            return latitudeDegree;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return latitudeDegree;
    }

    /**
     * The longitude counterpart of getLatitudeFromAddress. It runs its own separate geocoder
     * query, with the same null and IOException handling.
     */
    public Double getLongitudeFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        Double longitudeDegree = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            Address location = null;
            if (address == null) {
                return null;
            }
            location = address.get(0);
            longitudeDegree = location.getLongitude();
            return longitudeDegree;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return longitudeDegree;
    }

    /**
     * Binds a result row from the sponsor layout. It loads the same pictures and sets name and
     * phone like the plain result binder, but the address line has no distance, and a bold-italic
     * "Sponsored " label goes in the extra TextView. A null phone or address leaves the view's
     * current text unchanged.
     */
    private View getLocalBusinessesSearchResultItemView_forSponsoredDemo(
            int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder_DEMO vh = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(
                            R.layout.offline_local_businesses_search_result_item_sponsor_row,
                            parent, false);
            if (convertView != null) {
                vh = new LocalBusinessSearchResultItemViewHolder_DEMO();
                vh.searchBusinessesName = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesSponsorTime = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_sponsor);
                vh.searchBusinessesPhoneNumber = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView
                        .findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView
                        .findViewById(R.id.rating_picture);
                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder_DEMO) convertView.getTag();
        }

        final LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems
                .get(position);

        // The action row is hidden here as well, whatever the item's state.
        vh.actionRow.setVisibility(View.GONE);

        int recommendedImageSize = (int) (64 * this.density);

        if (item.getRatingPicture() != null) {
            picasso.load(item.getRatingPicture()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.ratingImage);
        }

        if (item.getBusinessLogoPic() != null) {
            picasso.load(item.getBusinessLogoPic()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.searchBusinessesImage1);
        }

        if (item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }

        if (item.getphoneNumber() != null) {
            String number = CarStringUtils.formatNumber(item.getphoneNumber());

            vh.searchBusinessesPhoneNumber.setText(number);
        }

        if (item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress() + ", "
                    + item.getGeographicalArea().getCityString());
        }

        // The span covers the whole label, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge unstyled.
        SpannableString msp = new SpannableString("Sponsored ");
        msp.setSpan(
                new StyleSpan(Typeface.BOLD_ITALIC),
                0, msp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Wrapping the text in a SpannedString passes an immutable copy of the styled text to the
        // TextView.
        vh.searchBusinessesSponsorTime.setText(new SpannedString(msp));
        return convertView;
    }

    /**
     * The same binding as the sponsored variant, but from the last-called layout. The extra
     * TextView shows a fixed bold-italic "Called last Friday " label instead of a sponsor tag.
     */
    private View getLocalBusinessesSearchResultItemView_forLastCalledDemo(int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder_DEMO2 vh = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(
                            R.layout.offline_local_businesses_search_result_item_lastcalled_row,
                            parent, false);
            if (convertView != null) {
                vh = new LocalBusinessSearchResultItemViewHolder_DEMO2();
                vh.searchBusinessesName = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesCalledTime = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_lastcalled);
                vh.searchBusinessesPhoneNumber = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView
                        .findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView
                        .findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView
                        .findViewById(R.id.rating_picture);
                vh.actionRow =
                        (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder_DEMO2) convertView.getTag();
        }

        final LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems
                .get(position);

        vh.actionRow.setVisibility(View.GONE);

        int recommendedImageSize = (int) (64 * this.density);

        if (item.getRatingPicture() != null) {
            picasso.load(item.getRatingPicture()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.ratingImage);
        }

        if (item.getBusinessLogoPic() != null) {
            picasso.load(item.getBusinessLogoPic()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.searchBusinessesImage1);
        }

        if (item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }

        if (item.getphoneNumber() != null) {
            String number = CarStringUtils.formatNumber(item.getphoneNumber());

            vh.searchBusinessesPhoneNumber.setText(number);
        }

        if (item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress() + ", "
                    + item.getGeographicalArea().getCityString());
        }

        // The label is fixed text, the same for every item bound here.
        SpannableString msp = new SpannableString("Called last Friday ");
        msp.setSpan(
                new StyleSpan(Typeface.BOLD_ITALIC),
                0, msp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vh.searchBusinessesCalledTime.setText(new SpannedString(msp));
        return convertView;
    }

    /**
     * Binds a call-log contact row. It shows the action row for selected items, loads the picture
     * with broken-URI tracking, and shows the name, or the formatted first number when there is no
     * name. Below that come the call count and the last-called date.
     */
    private View getCallLogEntryView(int position, View convertView,
                                     ViewGroup parent) {
        CalllogViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contacts_row,
                    parent, false);
            if (convertView != null) {
                vh = new CalllogViewHolder();
                vh.detailsButton = convertView
                        .findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                // Below API 16, the name uses the sans-serif-light typeface created in the
                // constructor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.calls = (TextView) convertView
                        .findViewById(R.id.contact_number_calls);
                vh.lastCalled = (TextView) convertView
                        .findViewById(R.id.contact_last_called);
                vh.actionRow = (ContactEntryActionRow) convertView
                        .findViewById(R.id.contact_action_row);
                vh.picture = (ImageView) convertView
                        .findViewById(R.id.contact_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (CalllogViewHolder) convertView.getTag();
        }

        final ContactEntry item = (ContactEntry) filteredItems.get(position);

        // Selection controls the action row on each bind, so a recycled row never keeps another
        // item's expanded state.
        if (item.isSelected()) {
            vh.actionRow.setVisibility(View.VISIBLE);
        } else {
            vh.actionRow.setVisibility(View.GONE);
        }

        int recommendedImageSize = (int) (64 * this.density);

        // A URI already recorded as broken is not requested again. The row gets the placeholder at
        // once.
        if (item.getPictureUri() != null
                && !brokenUris.containsKey(item.getPictureUri().toString())) {
            picasso.load(item.getPictureUri()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.picture, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        // On failure, the URI string goes into brokenUris, so the next bind of
                        // this contact takes the placeholder path.
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                            brokenUris.put(item.getPictureUri().toString(),
                                    item.getPictureUri());
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.picture);
        }

        vh.detailsButton
                .setOnClickListener(getDetailsButtonClickListener(position));
        // A contact without a name is shown by its first number, formatted. If both are null, the
        // name view keeps its current text.
        if (item.getName() != null) {
            vh.name.setText(item.getName());
        } else if (item.getFirstNumber() != null) {
            vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber()
                    .getPhoneNumber()));
        }

        // With neither a call count nor a last-called value, both lines are hidden. Otherwise both
        // are filled and made visible again, which undoes a hide left over from recycling.
        if (item.getCalls() == null && item.getLastCalled() == null) {
            vh.calls.setVisibility(View.GONE);
            vh.lastCalled.setVisibility(View.GONE);
        } else {
            // A count above 1 takes the plural string and anything else the singular one. For
            // example, 3 gives "3 " followed by the plural text, and 1 gives "1 " followed by the
            // singular text.
            if (item.getCalls() > 1) {
                vh.calls.setText(item.getCalls() + " " + callTextPlural);
            } else {
                vh.calls.setText(item.getCalls() + " " + callTextSingular);
            }

            final String lastCalled = CarStringUtils.getDate(item
                    .getLastCalled());
            vh.lastCalled.setText(CarStringUtils.getDate(item.getLastCalled()));
            vh.calls.setVisibility(View.VISIBLE);
            vh.lastCalled.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Binds a contact row. It handles action-row visibility and the picture the same way as the
     * call-log binder, then fills the number line from the contact's phone list.
     */
    private View getContactEntryView(final int position, View convertView,
                                     ViewGroup parent) {
        ContactViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contact_row,
                    parent, false);
            if (convertView != null) {
                vh = new ContactViewHolder();
                vh.detailsButton = convertView
                        .findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.number = (TextView) convertView
                        .findViewById(R.id.contact_number);
                vh.actionRow = (ContactEntryActionRow) convertView
                        .findViewById(R.id.contact_action_row);
                // The position is stored when the row is inflated and again on every bind below.
                vh.actionRow.setPosition(position);
                vh.picture = (ImageView) convertView
                        .findViewById(R.id.contact_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (ContactViewHolder) convertView.getTag();
        }
        vh.actionRow.setPosition(position);

        final ContactEntry item = (ContactEntry) filteredItems.get(position);

        // The action row is shown only for the selected contact, and this is reapplied on every
        // bind.
        if (item.isSelected()) {
            vh.actionRow.setVisibility(View.VISIBLE);
        } else {
            vh.actionRow.setVisibility(View.GONE);
        }

        int recommendedImageSize = (int) (64 * this.density);

        // The picture is skipped in favour of the placeholder when its URI failed before. A new
        // failure is recorded in brokenUris by the callback below.
        if (item.getPictureUri() != null
                && !brokenUris.containsKey(item.getPictureUri().toString())) {
            picasso.load(item.getPictureUri()).resize(recommendedImageSize,
                    recommendedImageSize).centerInside()
                    .error(R.drawable.business)
                    .into(vh.picture, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                            brokenUris.put(item.getPictureUri().toString(),
                                    item.getPictureUri());
                        }
                    });
        } else {
            picasso.load(R.drawable.business)
                    .resize(recommendedImageSize, recommendedImageSize)
                    .centerInside().into(vh.picture);
        }

        vh.detailsButton
                .setOnClickListener(getDetailsButtonClickListener(position));
        // A named contact shows its number or numbers under the name. An unnamed contact shows its
        // first number as the name and hides the number line.
        if (item.getName() != null) {
            vh.name.setText(item.getName());

            // With exactly one number, the type and the number go on separate lines. For example,
            // type "Mobile" gives "Mobile\n" followed by the formatted number. A null type leaves
            // the number alone.
            if (item.getNumberCount() == 1) {
                String number = CarStringUtils.formatNumber(item
                        .getFirstNumber().getPhoneNumber());
                String phoneType = item.getFirstNumber().getPhoneType();
                phoneType = phoneType == null ? "" : phoneType + "\n";
                vh.number.setText(phoneType + number);
            } else {
                // With several numbers, each one adds an optional type line, the formatted number
                // and a newline. For example, two numbers give "Home\nN1\nWork\nN2\n" before
                // trimming.
                StringBuilder builder = new StringBuilder();
                String phoneType;
                String number;
                for (int i = 0; i < item.getNumberList().size(); i++) {
                    phoneType = item.getNumberList().get(i).getPhoneType();
                    number = item.getNumberList().get(i).getPhoneNumber();
                    phoneType = phoneType == null ? "" : phoneType + "\n";
                    builder.append(phoneType);
                    builder.append(CarStringUtils.formatNumber(number));
                    builder.append("\n");
                }
                // Drops the last character, which is the newline added after the final number, so
                // no blank line trails the text.
                builder.setLength(builder.length() - 1);
                vh.number.setText(builder.toString());
            }

            vh.number.setVisibility(View.VISIBLE);
        } else if (item.getFirstNumber() != null) {
            vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber()
                    .getPhoneNumber()));
            vh.number.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a new listener for each bind. Its onClick takes no action.
     */
    private View.OnClickListener getDetailsButtonClickListener(final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * Returns a listener that starts a new search on each click. It resets both status flags to 1,
     * just as beginSearchRestaurant does.
     */
    private View.OnClickListener getLocalBusinessesSearchWholeItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mCurrentLocationCityStringForSearching = "Worcester,MA";
                String[] locations = mCurrentLocationCityStringForSearching.split(",");
                LocalBusinessesSearchStatusFlag = 1;
                mStaticLocalBusinessesSearchStatusFlag = 1;
                new DownloadRestaurantsFromYelpTask().execute(locations);
            }
        };
    }

    /**
     * Public entry point for a search. It shows a short toast first, then starts the same task
     * with the same city array and flags as beginSearchRestaurant.
     */
    public void executeLocalBusinessSearching() {
        Toast.makeText(context, "Search Item Selected !", Toast.LENGTH_SHORT)
                .show();
        String mCurrentLocationCityStringForSearching = "Worcester,MA";
        String[] locations = mCurrentLocationCityStringForSearching.split(",");
        LocalBusinessesSearchStatusFlag = 1;
        mStaticLocalBusinessesSearchStatusFlag = 1;
        new DownloadRestaurantsFromYelpTask().execute(locations);
    }

    /**
     * Reads only the instance flag; the static copy is not involved.
     */
    public int getLocalBusinessesSearchStatusFlag() {
        return LocalBusinessesSearchStatusFlag;
    }

    /**
     * Changes only the instance flag. Any value other than 1 stops getDividerView from appending
     * the result count.
     */
    public void setLocalBusinessesSearchStatusFlag(int localBusinessesSearchStatusFlag) {
        LocalBusinessesSearchStatusFlag = localBusinessesSearchStatusFlag;
    }

    /**
     * Otto calls this only while the adapter is registered on a Bus. It stores the event's
     * position as the next query centre, or null if the event has none. A non-null position is
     * also saved to preferences for later fallback.
     */
    @Subscribe
    public void onLocalBusinessGetLocationEvent(
            LocalBusinessGetLocationEvent event) {
        mLatLng = event.getmCurrentLocationLatLng();
        if (mLatLng != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            // Saving as float keeps about 7 significant digits, so a two-digit degree value keeps
            // about 5 decimal places when doInBackground reads it back.
            ed.putFloat("latitude", (float) mLatLng.latitude);
            ed.putFloat("longitude", (float) mLatLng.longitude);
            // commit writes synchronously, so the saved position is on disk before this handler
            // returns.
            ed.commit();
        }
    }

    /**
     * Handles the last-known position event the same way as a fresh fix. It overwrites mLatLng and
     * saves a non-null value under the same preference keys.
     */
    @Subscribe
    public void onLocalBusinessGetLastKnownLocationEvent(
            LocalBusinessGetLastKnownLocationEvent event) {
        mLatLng = event.getmCurrentLocationLatLng();

        if (mLatLng != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putFloat("latitude", (float) mLatLng.latitude);
            ed.putFloat("longitude", (float) mLatLng.longitude);
            ed.commit();
        }
    }

    /**
     * Returns the first geocoder match. It returns null on a null or empty list or an IOException.
     */
    public Address getAddressFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        Address location = null;
        try {
            // The geocoder may return up to 5 matches for the text; only the first one is
            // returned.
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);
            return location;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Caches the divider's header TextView in the row's tag.
     */
    public static class ViewHolderHeader {
        public TextView header;
    }

    /**
     * Holds the views of a contact row; getContactEntryView stores it in the row's tag when it
     * inflates the row.
     */
    private static class ContactViewHolder {
        View detailsButton;
        TextView name;
        TextView number;
        ContactEntryActionRow actionRow;
        ImageView picture;
    }

    /**
     * Holds the views of a call-log row, including the call-count and last-called lines.
     */
    private static class CalllogViewHolder {
        View detailsButton;
        TextView name;
        TextView calls;
        TextView lastCalled;
        ContactEntryActionRow actionRow;
        ImageView picture;
    }

    /**
     * Holds the views of the search-entry row. That row has no rating image and no action row.
     */
    private static class LocalBusinessSearchViewHolder {
        TextView searchBusinessesName;
        TextView searchBusinessesAddress;
        TextView searchBusinessesPhoneNumber;
        ImageView searchBusinessesImage1;
    }

    /**
     * Holds the views of the plain result row, which the DEMO and DEMO2 types also use.
     */
    private static class LocalBusinessSearchResultItemViewHolder {
        TextView searchBusinessesName;
        TextView distance;
        TextView searchBusinessesAddress;
        TextView searchBusinessesPhoneNumber;
        ImageView searchBusinessesImage1;
        ImageView ratingImage;
        LocalBusinessesSearchEntryActionRow actionRow;
    }

    /**
     * Holds the views of the sponsor layout; the sponsor TextView carries the "Sponsored " label.
     */
    private static class LocalBusinessSearchResultItemViewHolder_DEMO {
        TextView searchBusinessesName;
        TextView searchBusinessesAddress;
        TextView searchBusinessesPhoneNumber;
        ImageView searchBusinessesImage1;
        TextView searchBusinessesSponsorTime;
        ImageView ratingImage;
        LocalBusinessesSearchEntryActionRow actionRow;
    }

    /**
     * Holds the views of the last-called layout; the called-time TextView carries the fixed label.
     */
    private static class LocalBusinessSearchResultItemViewHolder_DEMO2 {
        TextView searchBusinessesName;
        TextView searchBusinessesAddress;
        TextView searchBusinessesPhoneNumber;
        ImageView searchBusinessesImage1;
        TextView searchBusinessesCalledTime;
        ImageView ratingImage;
        LocalBusinessesSearchEntryActionRow actionRow;
    }

    /**
     * Filters contacts by name or number. A blank constraint restores the full list. Any other
     * constraint keeps matching contacts from after the second divider and appends a "Businesses"
     * divider and a search row.
     */
    private class ContactsFilter extends Filter {
        private String TAG = "ContactsFilter";

        /**
         * Android runs this on the filter's worker thread and then passes the result to
         * publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            Log.d(TAG, "constraint " + constraint);
            // Lowercasing the constraint, together with lowercasing each name below, makes the
            // name match case-insensitive.
            String filterString = constraint.toString().toLowerCase();
            filterString_global = constraint.toString().toLowerCase();
            Log.d(TAG, "filterString " + filterString);

            FilterResults results = new FilterResults();

            int count = items.size();
            int dividerCount = 0;
            final List<ContactItem> nlist = new ArrayList<ContactItem>(count);

            // An empty constraint returns the items list object itself, not a copy. After
            // publishing, filteredItems and items then refer to the same list.
            if (filterString == null || filterString.equals("")) {
                Log.d(TAG, "filter is blank");
                results.values = items;
                results.count = items.size();
            } else {
                // Only contact entries that come after at least two dividers are candidates,
                // because dividerCount must exceed 1. For example, with [divider, call log,
                // divider, Anna, Bob] and filter "an", the count reaches 2 at the second divider,
                // Anna matches, and the result is [Anna, Businesses divider, Search Business].
                for (ContactItem contactItem : items) {
                    if (contactItem.getViewType() == TYPE_DIVIDER) {
                        dividerCount++;
                    }
                    if (contactItem.getViewType() == TYPE_CONTACT_ENTRY && dividerCount > 1) {
                        final ContactEntry contactEntry = (ContactEntry) contactItem;
                        // Collects the raw numbers so that one substring check can run against all
                        // of them.
                        List<String> phoneOnlyList = new ArrayList<String>();
                        for (PhoneProperties properties : contactEntry.getNumberList()) {
                            phoneOnlyList.add(properties.getPhoneNumber());
                        }
                        // A contact matches if its lowercased name contains the filter, or if any
                        // raw number contains it. Numbers are not lowercased or normalised before
                        // the check.
                        if (((contactEntry.getName() != null && contactEntry
                                .getName().toLowerCase().contains(filterString)))
                                || ((contactEntry.getNumberList() != null && phoneListContains(
                                filterString, phoneOnlyList)))) {
                            nlist.add(contactItem);
                        }
                    }
                }

                // These two rows are appended even when no contact matches, so a non-blank filter
                // always yields at least two rows. The three strings fill the name, phone and
                // address slots in the same order that result rows use.
                ContactItem contactDividerItem = new ContactSectionDivider(
                        "Businesses");
                ContactItem localBusinessesSearchItem =
                        new LocalBusinessesSearchEntry("Search Business",
                                "Click here to search", "local businesses",
                                TYPE_LOCAL_BUSINESS_SEARCH_ENTRY, null, null,
                                null, null, 0);

                nlist.add(contactDividerItem);
                nlist.add(localBusinessesSearchItem);

                results.values = nlist;
                results.count = nlist.size();
            }

            return results;
        }

        /**
         * Runs on the UI thread. It swaps in the new list and redraws.
         */
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Both branches of performFiltering produce an ArrayList, so this cast holds.
            filteredItems = (ArrayList<ContactItem>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Plain substring check over the raw numbers. For example, filter "123" matches "5551234".
         * It returns on the first hit and gives false for an empty list.
         */
        private boolean phoneListContains(String filterString,
                                          List<String> numberList) {
            for (String phoneNumber : numberList) {
                if (phoneNumber.contains(filterString)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Returns the one shared filter, so constraints from any caller replace each other's results.
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Replaces both lists with fresh copies and redraws. Any filter or search results on screen
     * are discarded, and the filter is not reapplied.
     */
    public void update(List<ContactItem> items) {
        this.items = new ArrayList<ContactItem>(items);
        this.filteredItems = new ArrayList<ContactItem>(items);
        notifyDataSetChanged();
    }

    /**
     * Runs a gas-station search. The UI-thread pre step shows a dialog, the background step
     * queries, parses and measures distances, and the UI-thread post step rebuilds the displayed
     * list. The two boolean fields carry the outcome from the background step to the post step.
     */
    private class DownloadRestaurantsFromYelpTask extends
            AsyncTask<String, Integer, Void> {
        /**
         * Caps the query at 20 results. mDistance has the same 20 slots, so the distance loop
         * stays in range as long as the parsed list has no more entries than were requested.
         */
        private static final int MAX_RESTAURANTS = 20;
        private ProgressDialog progressDialog;
        private boolean gotData;
        private boolean LatLngEmptyFlag=false;

        /**
         * Shows an indeterminate, non-cancelable progress dialog. It also resets both outcome
         * flags, because each task instance runs only once.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context,
                    "Please waiting...", "Finding gas station data...", true,
                    false);
            gotData = false;
            LatLngEmptyFlag=false;
        }

        /**
         * Picks the query centre, calls Yelp and parses the response into recentRestaurants. It
         * then geocodes each result to fill mDistance. Any exception ends the task with gotData
         * still false, so the post step shows a toast instead of rows.
         */
        @Override
        protected Void doInBackground(String... locations) {
            try {
                String responseEntrance;
                List<Restaurant> restaurants = null;

                toLL=new LatLng(42.394735,-71.271951);

                // A position from a location event is used directly.
                if (mLatLng != null) {
                    responseEntrance = mYelpApi.queryAPIWithLatLng(context,
                            "gas", mLatLng, "servicestations", MAX_RESTAURANTS);
                } else {
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    // If no position was ever saved, the task stops here and flags the location as
                    // not ready, which gives the "Location initializing" toast.
                    if (!sharedPreferences.contains("latitude")) {
                        LatLngEmptyFlag=true;
                        return null;
                    }
                    double latitude = sharedPreferences
                            .getFloat("latitude", 0);
                    double longitude = sharedPreferences.getFloat(
                            "longitude", 0);
                    // With no fix received yet, the last position saved by the location event
                    // handlers is used; if none was ever saved, the location is still initializing.
                    mLatLng = new LatLng(latitude, longitude);
                    responseEntrance = mYelpApi.queryAPIWithLatLng(context,
                            "gas", mLatLng, "servicestations",
                            MAX_RESTAURANTS);
                }

                // A null response is also reported as "Location initializing", not as "no data".
                if (responseEntrance == null) {
                    LatLngEmptyFlag=true;
                } else {
                    // The first element of the city array is passed to the parser together with
                    // the raw response.
                    restaurants = YelpDataParser
                            .parseRestaurantData(responseEntrance,
                                    locations[0]);
                    // Clearing the list first means each search replaces the previous results
                    // rather than merging into them.
                    recentRestaurants = null;
                    if (recentRestaurants == null) {
                        recentRestaurants = restaurants;
                    } else {

                        for (Restaurant r : restaurants) {
                            if(!recentRestaurants.contains(r)) {
                                recentRestaurants.add(r);
                            }
                        }
                    }
                    String mAddresss;
                    Address mmAddress;
                    // Slot i of mDistance pairs with result i. Each address is joined with its
                    // city and geocoded here on the background thread, one blocking lookup per
                    // result.
                    for(int i=0;i<recentRestaurants.size();i++) {
                        mAddresss = recentRestaurants.get(i).getAddress() + ", "
                                + recentRestaurants.get(i).getGeographicalArea().getCityString();
                        mmAddress = getAddressFromAddress(mAddresss);
                        // If the geocode fails, that result's distance is 0 and the loop moves on
                        // to the next one.
                        if (mmAddress == null) {
                            mDistance[i] = 0;
                            continue;
                        }
                        Location tempLocation1 = new Location("");
                        tempLocation1.setLatitude(mmAddress.getLatitude());
                        tempLocation1.setLongitude(mmAddress.getLongitude());
                        // Distance from the geocoded business to the current location, in metres
                        // from distanceTo, divided by 1000 to give kilometres. A failed geocode
                        // skips this step and leaves that result's distance at 0.
                        float distance = tempLocation1.distanceTo(CarGpsActivity.mStaticCurrentLocation) / 1000;
                        // distance in km, rounded to one decimal
                        float distance_ok = Math.round(distance * 10.0) / 10.0f;
                        // For example, 3456 m becomes 3.456 km, then 34.56, which rounds to 35,
                        // giving 3.5 stored at this index.
                        mDistance[i]=distance_ok;
                    }
                    // Both flags are set only after every result has a distance, so a failure
                    // partway through leaves gotData false.
                    gotData = true;
                    hasRestaurants = true;
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the UI thread. It dismisses the dialog, reports failure with one of two toasts,
         * or builds the result rows and shows them.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            mainThreadHandler.post(updateMenuRunnable);
            // LatLngEmptyFlag chooses the message: no saved position or a null response gives
            // "Location initializing", and any other failure gives "Could not find data!".
            if (!gotData) {
                if(LatLngEmptyFlag) {
                    Toast.makeText(context, "Please try later ! Location initializing !",
                            Toast.LENGTH_SHORT).show();
                }
                else{
                Toast.makeText(context, "Could not find data!",
                        Toast.LENGTH_SHORT).show();}
            } else {
                // The new list starts with a "Gas station" divider. Because the status flag is 1,
                // getDividerView shows it with the count, for example "Gas station : 5 results".
                int count = recentRestaurants.size();
                final List<ContactItem> nlist = new ArrayList<ContactItem>(count);
                ContactItem contactDividerItem = new ContactSectionDivider(
                        "Gas station");
                nlist.add(contactDividerItem);
                // The view type depends on the index. Index 0 and 1 get the DEMO type, index 2
                // gets DEMO2, and every later index gets the plain result type. For example, 5
                // results give types 5, 5, 6, 4, 4 after the divider. Each row takes its distance
                // from mDistance at the same index.
                for (int i=0;i<recentRestaurants.size();i++){
                    ContactItem localBusinessesSearchItem;
                        if(recentRestaurants.size()>=1&&i==0){
                            localBusinessesSearchItem =
                                    new LocalBusinessesSearchEntry(
                                            recentRestaurants.get(i).getName(),
                                            recentRestaurants.get(i).getDisplay_phone(), recentRestaurants
                                            .get(i).getAddress(),
                                            TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY,
                                            recentRestaurants.get(i)
                                                    .getRating_img_url(), recentRestaurants
                                            .get(i).getImage_url(), recentRestaurants
                                            .get(i).getUrl(), recentRestaurants
                                            .get(i).getGeographicalArea(),
                                            mDistance[i]);
                            nlist.add(localBusinessesSearchItem);
                        }
                        else if(recentRestaurants.size()>=2&&i==1){
                            localBusinessesSearchItem =
                                    new LocalBusinessesSearchEntry(
                                            recentRestaurants.get(i).getName(),
                                            recentRestaurants.get(i).getDisplay_phone(), recentRestaurants
                                            .get(i).getAddress(),
                                            TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY,
                                            recentRestaurants.get(i)
                                                    .getRating_img_url(), recentRestaurants
                                            .get(i).getImage_url(), recentRestaurants
                                            .get(i).getUrl(), recentRestaurants
                                            .get(i).getGeographicalArea(),
                                            mDistance[i]);
                            nlist.add(localBusinessesSearchItem);
                        }
                        else if(recentRestaurants.size()>=3&&i==2){
                            localBusinessesSearchItem =
                                    new LocalBusinessesSearchEntry(
                                            recentRestaurants.get(i).getName(),
                                            recentRestaurants.get(i).getDisplay_phone(), recentRestaurants
                                            .get(i).getAddress(),
                                            TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY,
                                            recentRestaurants.get(i)
                                                    .getRating_img_url(), recentRestaurants
                                            .get(i).getImage_url(), recentRestaurants
                                            .get(i).getUrl(), recentRestaurants
                                            .get(i).getGeographicalArea(),
                                            mDistance[i]);
                            nlist.add(localBusinessesSearchItem);
                        }

                        else {
                            localBusinessesSearchItem =
                                    new LocalBusinessesSearchEntry(
                                            recentRestaurants.get(i).getName(),
                                            recentRestaurants.get(i).getDisplay_phone(), recentRestaurants
                                            .get(i).getAddress(),
                                            TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY,
                                            recentRestaurants.get(i)
                                                    .getRating_img_url(), recentRestaurants
                                            .get(i).getImage_url(), recentRestaurants
                                            .get(i).getUrl(), recentRestaurants
                                            .get(i).getGeographicalArea(),
                                            mDistance[i]);
                            nlist.add(localBusinessesSearchItem);
                        }
                    }
                // Only filteredItems changes, and items keeps the contacts. The next filter pass
                // therefore replaces these results with contact matches.
                filteredItems = (ArrayList<ContactItem>) nlist;
                notifyDataSetChanged();
            }
        }
    }


    final Runnable updateMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasRestaurants) {
            }
        }
    };

    /**
     * Kilometre distances, indexed like recentRestaurants. doInBackground writes them and
     * onPostExecute reads them. Each search writes every index below its result count, either as a
     * computed value or as 0.
     */
    public float[] mDistance=new float[20];
    int realPosition=0;
   }
