/*
 * Backs a list that mixes contact rows with a local business search. The adapter keeps a full item
 * list and a filtered list, and every count, type and view query reads only the filtered one.
 * Typing text runs ContactsFilter, which keeps matching contacts, remembers the typed term, and
 * appends a "Businesses" divider and a "Search Business" row. Tapping that row sets the search
 * flags to 1 and starts DownloadRestaurantsFromYelpTask. That task queries Yelp near the current
 * or last stored location, geocodes each result to get its distance, and replaces the filtered
 * list with a divider and result rows. Location events from the Otto bus update mLatLng and save
 * it to shared preferences for later searches.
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
 * Being Filterable lets a list or search view get ContactsFilter through getFilter. View recycling
 * relies on each view type code mapping to exactly one layout and holder class.
 */
public class LocalBusinessSearchAllAdapter extends BaseAdapter implements
        Filterable {
    static CarLogger Log = new CarLogger(LocalBusinessSearchAllAdapter.class);
    private static final String TAG = "LocalBusinessSearchAllAdapter";
    /**
     * View type codes returned by each ContactItem's getViewType. getView switches on them, and
     * they must stay below getViewTypeCount, which is 7 for codes 0 through 6.
     */
    public static final int TYPE_CALL_LOG_ENTRY = 0;
    public static final int TYPE_CONTACT_ENTRY = 1;
    public static final int TYPE_DIVIDER = 2;
    /**
     * Static mirror of the search flag, shared by all adapter instances. It is set to 1 together
     * with the instance flag whenever a search starts, and nothing here resets it.
     */
    public static int mStaticLocalBusinessesSearchStatusFlag = 0;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_ENTRY = 3;

    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY = 4;//other result item rows

    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY = 5;//first two result rows
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY = 6;//third result row

    private List<ContactItem> items;//all items
    private List<ContactItem> filteredItems;//filtered mItems, which depends on filter/searching
    private Context context;

    private String callTextSingular;
    private String callTextPlural;
    /**
     * Screen density, used to turn 64dp into pixels for image resizing. For example, a density of
     * 2.0 gives 128 px.
     */
    private float density;
    /**
     * Light sans-serif face, applied to contact names only below Jelly Bean.
     */
    private Typeface supportTypeface;
    private Bus bus;
    /**
     * URIs whose picture load failed, keyed by their string form. Rows whose picture URI is listed
     * here skip the load and show the placeholder straight away.
     */
    private Map<String, Uri> brokenUris;
    private LayoutInflater inflater;
    Picasso picasso;

    /**
     * Lowercased text of the latest filter constraint. The Yelp task sends it as the search term,
     * so a search uses whatever was typed last.
     */
    public String filterString_global = null;
    /**
     * getDividerView reads this to decide whether to add the result count. The search starters set
     * it to 1, and setLocalBusinessesSearchStatusFlag is the way to change it back.
     */
    public int LocalBusinessesSearchStatusFlag = 0; //flag=1: local business search mode
    private YelpAPI mYelpApi;
    /**
     * Results of the last successful search, replaced on each search. It is written on the worker
     * thread and read on the UI thread in onPostExecute and getDividerView.
     */
    private List<Restaurant> recentRestaurants;
    private boolean hasRestaurants;

    /**
     * Current location from the bus events. When it is null, the search task rebuilds it from the
     * coordinates stored in shared preferences.
     */
    public LatLng mLatLng=null;
    int realPosition = 0;
    private LatLng fromLL;
    private LatLng toLL;
    private Restaurant currentRestaurant;
    public TextView dividerViewForLocalBusiness;

    /**
     * Distance in km for each search result, indexed like recentRestaurants. Its 20 slots match
     * MAX_RESTAURANTS, and 0 marks a result whose address could not be geocoded.
     */
    public float mDistance[] =new float[20];
    private String lastCallText;

    /**
     * Created on the constructing thread, so posted runnables run on that thread's looper,
     * normally the UI thread.
     */
    private final Handler mainThreadHandler = new Handler();
    final Runnable updateMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if(hasRestaurants) {

            }
        }
    };

    /**
     * At construction both lists are separate copies of the given list, so filtering or search
     * results never change the caller's list.
     */
    public LocalBusinessSearchAllAdapter(Context context, List<ContactItem> items, Bus bus) {
        this.context = context;
        this.items = new ArrayList<ContactItem>(items);
        this.filteredItems = new ArrayList<ContactItem>(items);

        picasso = Picasso.with(context);
        mYelpApi = YelpAPI.getInstance(context);
        this.bus = bus;
        // Here we create the inflater to inflate the layouts that we are using for the rows.
        inflater = LayoutInflater.from(context);
        supportTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        // get the plural and singular call strings from the resources
        callTextPlural = context.getString(R.string.call_text_plural);
        callTextSingular = context.getString(R.string.call_text_singular);
        // calculate the density so we can get a 64dp image
        DisplayMetrics metrics = context
                .getResources().getDisplayMetrics();
        density = metrics.density;
        brokenUris = new HashMap<String, Uri>();
        // Runs last; it starts no search, so the adapter starts in contacts mode (flag = 0).
        beginSearchRestaurant();
    }



    public void beginSearchRestaurant()
    {
        // No search is started here, so the flags stay at 0 (contacts mode): the typed term is
        // searched from the "Search Business" row, which sets them to 1.
        final String[] locations = "Worcester,MA".split(",");
    }



    /**
     * Replaces both lists with copies of the new model, which drops any active filter result or
     * search result rows. The search flags are left as they are.
     */
    public void update(List<ContactItem> model) {
        items = new ArrayList<ContactItem>(model);
        filteredItems = new ArrayList<ContactItem>(model);
        notifyDataSetChanged();
    }
    // return the number of entries in the list
    @Override
    public int getCount() {
        // Counts only the filtered list, so after a search or filter the list shows those rows
        // rather than all items.
        return filteredItems.size();
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's default hasStableIds is false, so the list does
        // not depend on these ids.
        return 0;
    }
    /**
     * Bounds-checked accessor: it returns null for a position outside the filtered list, where
     * getItem would throw.
     */
    public ContactItem get(int position) {
        ContactItem item;
        if(position < filteredItems.size() && position >= 0) {
            item = filteredItems.get(position);
        } else {
            item = null;
        }

        return item;
    }
    // return the type of the entry -- which determines which type of ViewHolder the row uses
    @Override
    public int getItemViewType(int position) {
        return filteredItems.get(position).getViewType();
    }
    // return the number of different view types in the list.
    // If you add a new ViewHolder, you need to add one to this number.
    @Override
    public int getViewTypeCount() {
        return 7;
    }
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    // only entries of type DIVIDER are disabled
    @Override
    public boolean isEnabled(int position) {
        return (filteredItems.get(position).getViewType() != TYPE_DIVIDER);
    }
    // return the entry at the requested position
    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }
    // get the entry that corresponds to the position requested, and return the appropriate view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Call log and contact entries share the contact row binder, and all three result types
        // share the plain result binder. An unknown type returns null.
        View v = null;
        int type = filteredItems.get(position).getViewType();
        switch (type) {

            case TYPE_CONTACT_ENTRY:
                v = getContactEntryView(position, convertView, parent);
                break;
            case TYPE_CALL_LOG_ENTRY:
                v = getContactEntryView(position, convertView, parent);
                break;
            case TYPE_DIVIDER:
                v = getDividerView(position, convertView, parent);
                break;
            case TYPE_LOCAL_BUSINESS_SEARCH_ENTRY:
                v = getLocalBusinessesSearchView(position, convertView, parent);
                break;
            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position, convertView, parent);
                break;
            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position, convertView, parent);
                break;
            case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY:
                v = getLocalBusinessesSearchResultItemView(position, convertView, parent);
                break;
            default:
                break;
        }
        return v;
    }
    /**
     * The holder is created only when the row is first inflated, and afterwards it is reused
     * through the view tag.
     */
    private View getDividerView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_contacts_divider, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new ViewHolderHeader();
                vh.header = (TextView) convertView.findViewById(R.id.callog_header_text);
                convertView.setTag(vh);
            }
        } else {
            vh = (ViewHolderHeader) convertView.getTag();
        }
        // The item at a divider position must be a ContactSectionDivider, or this cast fails.
        ContactSectionDivider header = (ContactSectionDivider) filteredItems.get(position);

        // In search mode with results, every divider appends the count. For example, "Business"
        // with 12 restaurants reads "Business : 12 results". Otherwise a divider shows only its
        // own text.
        if(LocalBusinessesSearchStatusFlag == 1) {
            if (recentRestaurants != null)
                vh.header.setText(header.getText() + " : " + String.valueOf(recentRestaurants.size()) + " results");
            else
                vh.header.setText(header.getText());
        }
        else
        {
            vh.header.setText(header.getText());
        }

        return convertView;
    }
    /**
     * Binds the "Search Business" row that ContactsFilter adds. Tapping anywhere on the row starts
     * a Yelp search.
     */
    private View getLocalBusinessesSearchView(int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchViewHolder vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new LocalBusinessSearchViewHolder();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber= (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchViewHolder) convertView.getTag();
        }

        // The entry must be a LocalBusinessesSearchEntry. Name, number and address are written
        // only when present.
        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);

        if(item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }
        if(item.getphoneNumber() != null) {
            vh.searchBusinessesPhoneNumber.setText(CarStringUtils.formatNumber(item.getphoneNumber()));
        }

        if(item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress());
        }

        //load image to the imageView
        vh.searchBusinessesImage1.setImageResource(R.drawable.search_business);

        // A new listener is attached on every bind, so a recycled row always starts the search,
        // whatever it showed before.
        convertView.setOnClickListener(getLocalBusinessesSearchWholeItemClickListener());

        return convertView;
    }

    /**
     * Binds the plain result, first/second result and third result types, all routed here by
     * getView. The action row stays hidden, and two 64dp images are loaded through Picasso.
     */
    private View getLocalBusinessesSearchResultItemView(int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new LocalBusinessSearchResultItemViewHolder();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber= (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);

                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView
                        .findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder) convertView.getTag();
        }

        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);

        // The action row is hidden on every bind, whatever state the entry is in.
        vh.actionRow.setVisibility(View.GONE);

        //load image to the imageView
        int size = (int) (64 * density);
        // A missing rating image URL loads the business drawable directly. A failed load falls
        // back to the same drawable through error(), and the callback only logs.
        if (item.getRatingPicture()!= null) {
            picasso.load(item.getRatingPicture())
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load( R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.ratingImage);
        }

        // The logo follows the same pattern as the rating image, with the business drawable as
        // both the fallback and the error image.
        if (item.getBusinessLogoPic()!= null) {
            picasso.load(item.getBusinessLogoPic())
                    .resize(size, size)
                    .centerInside()

                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load(R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.searchBusinessesImage1);
        }


        if(item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }
        // The number is cleared when absent, so a recycled row does not keep the previous
        // business's number.
        if(item.getphoneNumber() != null) {
            String a_format= CarStringUtils.formatNumber(item.getphoneNumber());
            vh.searchBusinessesPhoneNumber.setText(a_format);
        } else {
            vh.searchBusinessesPhoneNumber.setText(null);
        }

        if(item.getaddress() != null) {
            // Joins the address and the city. getGeographicalArea must not be null whenever the
            // address is set.
            String formatted_address=item.getaddress()+", "+ item.getGeographicalArea().getCityString();
            // Text of 32 or more characters is cut to its first 32, then "..." and the distance
            // are added. For example, a 40-character address and city shows 32 characters, "...",
            // two spaces and "3.5 Km". Shorter text shows in full, followed by the distance.
            if(formatted_address.length()>=32)
            {
                formatted_address=formatted_address.substring(0,32)+"..."+"  "+String.valueOf(item.getdistance())+" Km";
                vh.searchBusinessesAddress.setText(formatted_address);
            }
            else
            {
                vh.searchBusinessesAddress.setText(item.getaddress()+", "+ item.getGeographicalArea().getCityString()+"  "+String.valueOf(item.getdistance())+" Km");
            }

        } else {
            vh.searchBusinessesAddress.setText(null);
        }


        return convertView;
    }

    /**
     * This method returns the latitude of a geographic location, when given the
     * display_address in string format of the location
     */


    public Double getLatitudeFromAddress(String strAddress){

        // Geocoder asks for up to 5 matches, but only the first is used. The call blocks while
        // geocoding, so it belongs off the UI thread.
        Geocoder coder = new Geocoder(context);

        Address location = null;
        try {

            List<Address> address = coder.getFromLocationName(strAddress,5);

            // No match returns null right away. An IOException is printed and also ends in null,
            // because location stays unset.
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);
        } catch (IOException ioe){
            ioe.printStackTrace();
        }
        return location == null ? null : location.getLatitude();
    }

    /**
     * This method returns the longitude of a geographic location, when given the
     * display_address in string format of the location
     */
    public Double getLongitudeFromAddress(String strAddress){
        // Same lookup as getLatitudeFromAddress, so getting both coordinates of one address this
        // way geocodes it twice.
        Address location = null;
        Geocoder geocoder = new Geocoder(context);
        try {
            List<Address> address = geocoder.getFromLocationName(strAddress,5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return location == null ? null : location.getLongitude();
    }






    /**
     * Result row variant that uses the sponsor layout and shows a "Sponsored " label in its own
     * view. Its address line holds the address and city with no distance.
     */
    private View getLocalBusinessesSearchResultItemView_forSponsoredDemo(int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder_DEMO vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_sponsor_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new LocalBusinessSearchResultItemViewHolder_DEMO();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesSponsorTime = (TextView) convertView.findViewById(R.id.localbusiness_search_sponsor);
                vh.searchBusinessesPhoneNumber= (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);

                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView
                        .findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder_DEMO) convertView.getTag();
        }

        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);

        vh.actionRow.setVisibility(View.GONE);

        //load image to the imageView
        int size = (int) (64 * density);
        if (item.getRatingPicture()!= null) {
            picasso.load(item.getRatingPicture())
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load( R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.ratingImage);
        }

        if (item.getBusinessLogoPic()!= null) {
            picasso.load(item.getBusinessLogoPic())
                    .resize(size, size)
                    .centerInside()

                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load(R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.searchBusinessesImage1);
        }
        if(item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }
        if(item.getphoneNumber() != null) {
            String a_format= CarStringUtils.formatNumber(item.getphoneNumber());
            vh.searchBusinessesPhoneNumber.setText(a_format);
        }

        if(item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress()+", "+ item.getGeographicalArea().getCityString());
        }

        // The span covers the whole label, so all of "Sponsored " is bold italic. SpannedString
        // gives the TextView an immutable copy.
        SpannableString msp = new SpannableString("Sponsored ");
        msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.searchBusinessesSponsorTime.setText(new SpannedString(msp));


        return convertView;
    }






    /**
     * Same binding as the sponsored variant, but it uses the last-called layout and a fixed
     * "Called last Friday " label in place of the sponsor text.
     */
    private View getLocalBusinessesSearchResultItemView_forLastCalledDemo(int position, View convertView, ViewGroup parent) {
        LocalBusinessSearchResultItemViewHolder_DEMO2 vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_lastcalled_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new LocalBusinessSearchResultItemViewHolder_DEMO2();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesCalledTime= (TextView) convertView.findViewById(R.id.localbusiness_search_lastcalled);
                vh.searchBusinessesPhoneNumber= (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);

                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView
                        .findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
            vh = (LocalBusinessSearchResultItemViewHolder_DEMO2) convertView.getTag();
        }

        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);

        vh.actionRow.setVisibility(View.GONE);

        //load image to the imageView
        int size = (int) (64 * density);
        if (item.getRatingPicture()!= null) {
            picasso.load(item.getRatingPicture())
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.business)
                    .into(vh.ratingImage, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load( R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.ratingImage);
        }

        if (item.getBusinessLogoPic()!= null) {
            picasso.load(item.getBusinessLogoPic())
                    .resize(size, size)
                    .centerInside()

                    .error(R.drawable.business)
                    .into(vh.searchBusinessesImage1, new Callback() {
                        @Override
                        public void onSuccess() {/* ok */}
                        @Override
                        public void onError() {
                            Log.d("CallLog", "onError");
                        }
                    });
        }
        else
        {
            picasso.load(R.drawable.business)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.searchBusinessesImage1);
        }

        if(item.getName() != null) {
            vh.searchBusinessesName.setText(item.getName());
        }
        if(item.getphoneNumber() != null) {
            String a_format= CarStringUtils.formatNumber(item.getphoneNumber());
            vh.searchBusinessesPhoneNumber.setText(a_format);
        }

        if(item.getaddress() != null) {
            vh.searchBusinessesAddress.setText(item.getaddress()+", "+ item.getGeographicalArea().getCityString());
        }


        SpannableString msp = new SpannableString("Called last Friday ");
        msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.searchBusinessesCalledTime.setText(new SpannedString(msp));


        return convertView;
    }



    /**
     * Binds a call log row: picture, then name or formatted first number, then call count and
     * last-called date. Its action row shows only while the entry is selected.
     */
    private View getCallLogEntryView(int position, View convertView, ViewGroup parent) {
        CalllogViewHolder vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_contacts_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new CalllogViewHolder();
                vh.detailsButton = convertView.findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.calls = (TextView) convertView.findViewById(R.id.contact_number_calls);
                vh.lastCalled = (TextView) convertView.findViewById(R.id.contact_last_called);
                vh.actionRow = (ContactEntryActionRow) convertView
                        .findViewById(R.id.contact_action_row);
                vh.picture = (ImageView) convertView.findViewById(R.id.contact_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (CalllogViewHolder) convertView.getTag();
        }
        final ContactEntry item = (ContactEntry) filteredItems.get(position);
        if (item.isSelected()) {
            vh.actionRow.setVisibility(View.VISIBLE);
        } else {
            vh.actionRow.setVisibility(View.GONE);
        }
        //load image to the imageView
        int size = (int) (64 * density);
        // A URI already recorded in brokenUris skips the load and shows the launcher placeholder
        // at once.
        if (item.getPictureUri() != null && !brokenUris.containsKey(item.getPictureUri().toString())) {
            picasso.load(item.getPictureUri())
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.ic_launcher22)
                    .into(vh.picture, new Callback() {
                        @Override public void onSuccess() {/* ok */}
                        @Override public void onError() {
                            Log.d("CallLog", "onError");
                            // Records the failing URI so later binds of this entry go straight to
                            // the placeholder.
                            brokenUris.put(item.getPictureUri().toString(), item.getPictureUri());
                        }
                    });
        } else {
            picasso.load(R.drawable.ic_launcher22)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.picture);
        }

        vh.detailsButton.setOnClickListener(getDetailsButtonClickListener(position));
        if(item.getName() != null) {
            vh.name.setText(item.getName());
        } else {
            // With no name, the formatted first number stands in as the name. With neither, the
            // name view is left unchanged.
            if(item.getFirstNumber() != null) {
                vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber()
                        .getPhoneNumber()));
            }
        }
        // Both counters are hidden only when the call count and the last-called time are both
        // null.
        if(item.getCalls() == null && item.getLastCalled() == null) {
            vh.calls.setVisibility(View.GONE);
            vh.lastCalled.setVisibility(View.GONE);
        } else {
            // Counts above 1 use the plural text: 3 reads "3 " plus the plural string, while 1 or
            // 0 uses the singular string.
            if (item.getCalls() > 1) {
                vh.calls.setText(item.getCalls() + " " + callTextPlural);
            } else {
                vh.calls.setText(item.getCalls() + " " + callTextSingular);

            }
            CarStringUtils.getDate(item.getLastCalled());
            // The last-called value is passed to getDate as a long. Both views are then made
            // visible again, which undoes any hiding from an earlier bind of this recycled row.
            vh.lastCalled.setText(CarStringUtils.getDate(item.getLastCalled().longValue()));
            vh.calls.setVisibility(View.VISIBLE);
            vh.lastCalled.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Binds a contact row, which getView also uses for call log entries. It shows the picture, the
     * name, every number with its type, and the action row when the entry is selected.
     */
    private View getContactEntryView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder vh = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.offline_contact_row, parent, false);
            // Here you can do some setup on the convertView, as the next code will be executed only once
            if(convertView != null){
                vh = new ContactViewHolder();
                vh.detailsButton = convertView.findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.number = (TextView) convertView.findViewById(R.id.contact_number);
                vh.actionRow = (ContactEntryActionRow) convertView
                        .findViewById(R.id.contact_action_row);
                vh.picture = (ImageView) convertView.findViewById(R.id.contact_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (ContactViewHolder) convertView.getTag();
        }
        // On every bind: a recycled row's buttons must post the position it shows now.
        vh.actionRow.setPosition(position);
        final ContactEntry item = (ContactEntry) filteredItems.get(position);

        if (item.isSelected()) {
            vh.actionRow.setVisibility(View.VISIBLE);
        } else {
            vh.actionRow.setVisibility(View.GONE);
        }
        //load image to the imageView
        int size = (int) (64 * density);
        // Same broken-URI check and Picasso placeholder fallback as the call log row.
        if (item.getPictureUri() != null && !brokenUris.containsKey(item.getPictureUri().toString())) {
            picasso.load(item.getPictureUri())
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.ic_launcher22)
                    .into(vh.picture, new Callback() {
                        @Override public void onSuccess() {/* ok */}
                        @Override public void onError() {
                            Log.d("CallLog", "onError");
                            brokenUris.put(item.getPictureUri().toString(), item.getPictureUri());
                        }
                    });
        } else {
            picasso.load(R.drawable.ic_launcher22)
                    .resize(size, size)
                    .centerInside()
                    .into(vh.picture);
        }



        // The details listener is created again on every bind so it carries the current position.
        vh.detailsButton.setOnClickListener(getDetailsButtonClickListener(position));
        if(item.getName() != null) {
            vh.name.setText(item.getName());
            // A single number shows as its type and its number on two lines. For example, type
            // "Home" gives "Home\n" plus the formatted number, and a null type shows only the
            // number.
            if (item.getNumberCount() == 1){
                String a_format=CarStringUtils.formatNumber(item.getFirstNumber().getPhoneNumber());
                String a_phoneType=item.getFirstNumber().getPhoneType();
                if (a_phoneType == null) {
                    a_phoneType = "";
                } else {
                    a_phoneType = a_phoneType + "\n";
                }
                vh.number.setText(a_phoneType + a_format);
            } else {
                // list every number, each preceded by its type
                StringBuilder builder = new StringBuilder();
                // Several numbers build type and number pairs, each number followed by a newline.
                // For example, two numbers give type1, number1, type2 and number2 on separate
                // lines.
                for (int i = 0; i < item.getNumberList().size(); i++) {
                    String a_phoneType=item.getNumberList().get(i).getPhoneType();
                    String a_format=item.getNumberList().get(i).getPhoneNumber();

                    if (a_phoneType == null) {
                        a_phoneType = "";
                    } else {
                        a_phoneType = a_phoneType + "\n";
                    }
                    builder.append(a_phoneType);
                    builder.append(CarStringUtils.formatNumber(a_format));
                    builder.append("\n");
                }
                // Drops the final newline. This needs at least one number in the list, because an
                // empty builder would make the new length -1.
                builder.setLength(builder.length() - 1);
                vh.number.setText(builder.toString());
            }
            vh.number.setVisibility(View.VISIBLE);
        } else {
            // Without a name, the formatted first number becomes the title and the number line is
            // hidden.
            if(item.getFirstNumber() != null) {
                vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber().getPhoneNumber()));
                vh.number.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    private View.OnClickListener getDetailsButtonClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }
    /**
     * Each tap puts both flags into search mode and starts a new download task. The location
     * string is split into two parts, and only the first reaches the parser.
     */
    private View.OnClickListener getLocalBusinessesSearchWholeItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] locations = "Worcester,MA".split(",");
                LocalBusinessesSearchStatusFlag = 1;
                mStaticLocalBusinessesSearchStatusFlag = 1;
                new DownloadRestaurantsFromYelpTask().execute(locations);
            }
        };
    }
    /**
     * Public way to start the same search as the "Search Business" row, with a short toast first.
     * It must run on the UI thread because it shows a toast and starts an AsyncTask.
     */
    public void executeLocalBusinessSearching()
    {
        Toast.makeText(context, "Search Item Selected !", Toast.LENGTH_SHORT).show();
        final String[] locations = "Worcester,MA".split(",");
        LocalBusinessesSearchStatusFlag = 1;
        mStaticLocalBusinessesSearchStatusFlag = 1;
        new DownloadRestaurantsFromYelpTask().execute(locations);
    }
    public int getLocalBusinessesSearchStatusFlag() {
        return LocalBusinessesSearchStatusFlag;
    }
    /**
     * Sets only the instance flag; the static mirror keeps its value.
     */
    public void setLocalBusinessesSearchStatusFlag(int localBusinessesSearchStatusFlag) {
        LocalBusinessesSearchStatusFlag = localBusinessesSearchStatusFlag;
    }

    /**
     * Otto delivers this event only while the adapter is registered on a bus. A non-null location
     * is saved as floats under "latitude" and "longitude" so the search task can fall back to it.
     */
    @Subscribe
    public void onLocalBusinessGetLocationEvent(LocalBusinessGetLocationEvent event) {
        // A null location also clears mLatLng, so the next search reads the stored pair instead.
        mLatLng = event.getmCurrentLocationLatLng();
        if(mLatLng!=null)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putFloat("latitude", (float) mLatLng.latitude);
            ed.putFloat("longitude", (float) mLatLng.longitude);
            // commit writes synchronously on the delivering thread, so the stored pair is in place
            // once this returns.
            ed.commit();
        }

    }




    /**
     * Handles the last known location the same way as the current location event, so whichever
     * event arrives last sets mLatLng and the stored pair.
     */
    @Subscribe
    public void onLocalBusinessGetLastKnownLocationEvent(LocalBusinessGetLastKnownLocationEvent event) {
        mLatLng = event.getmCurrentLocationLatLng();
        if(mLatLng!=null)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putFloat("latitude", (float) mLatLng.latitude);
            ed.putFloat("longitude", (float) mLatLng.longitude);
            ed.commit();
        }
    }

    /**
     * Returns the first of up to 5 geocoder matches for the address text, or null when there is no
     * match or an IOException occurs. doInBackground uses it to locate each result.
     */
    public Address getAddressFromAddress(String strAddress){

        Address location = null;
        Geocoder coder = new Geocoder(context);


        try {

            List<Address> address = coder.getFromLocationName(strAddress,5);

            if (address == null || address.isEmpty()) {
                location=null;

            }
            else {
                location = address.get(0);
            }

        } catch (IOException ioe){

            ioe.printStackTrace();
        }
        return location;


    }

    /**
     * Always returns the same ContactsFilter instance, created along with the adapter.
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }
    private ContactsFilter mFilter = new ContactsFilter();

    /**
     * Runs one Yelp search. It shows a progress dialog on the UI thread, queries, parses and
     * geocodes on a worker thread, and rebuilds the list back on the UI thread.
     */
    private class DownloadRestaurantsFromYelpTask extends AsyncTask<String, Integer, Void> {

        /**
         * Result limit sent to the API. mDistance has the same 20 slots.
         */
        private static final int MAX_RESTAURANTS = 20;

        private boolean gotData;
        private ProgressDialog progressDialog;
        /**
         * Set when no location is stored or the response is null. onPostExecute then shows the
         * location-initializing message instead of the generic one.
         */
        private  boolean LatLngEmptyFlag=false;


        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, "Please waiting.....", "Finding data...", true, false);
            gotData = false;
            LatLngEmptyFlag=false;
        }

        /**
         * Downloads restaurant data from the Yelp API for the given location
         * @param locations location name to find restaurants in
         * @return not used
         */
        @Override
        protected Void doInBackground(String... locations) {
            String response = null;
            try {
                toLL = new LatLng(42.394735, -71.271951);
                if(mLatLng!=null) {
                    // With a known location, the filter's last typed term is searched around it,
                    // with an empty fourth argument and at most 20 results.
                    response = mYelpApi.queryAPIWithLatLng(context, filterString_global, mLatLng, "", MAX_RESTAURANTS);
                }
                else
                {
                    // fall back to the last stored location
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Coordinates were stored as floats. With nothing saved, the location is still initializing.
                    if (!sharedPreferences.contains("latitude")) {
                        LatLngEmptyFlag=true;
                        return null;
                    }
                    // The stored floats widen back to doubles. The 0 defaults apply only if a key
                    // is missing, and the latitude key was checked just above.
                    double latitude = sharedPreferences.getFloat("latitude", 0);
                    double longtitude = sharedPreferences.getFloat("longitude", 0);
                    mLatLng=new LatLng(latitude,longtitude);
                    response = mYelpApi.queryAPIWithLatLng(context, filterString_global, mLatLng, "", MAX_RESTAURANTS);

                }
                // A null response is reported with the location message, not the generic one.
                if (response == null) {
                    LatLngEmptyFlag=true;
                }
                else {
                    List<Restaurant> restaurants = YelpDataParser
                            .parseRestaurantData(response, locations[0]);
                    // only add restaurants we haven't seen before
                    recentRestaurants=null;
                    // recentRestaurants was set to null just before this check, so each search's
                    // parsed list replaces the previous results outright.
                    if (recentRestaurants == null) {
                        recentRestaurants = restaurants;
                    }
                    else {
                        for (Restaurant r : restaurants) {
                            if (!recentRestaurants.contains(r)) {
                                recentRestaurants.add(r);
                            }
                        }
                    }


                    // Each result's address and city are geocoded on this worker thread to measure
                    // its distance. An address that cannot be geocoded gets distance 0.
                    for(int i=0;i<recentRestaurants.size();i++)
                    {
                        String mAddresss =recentRestaurants.get(i).getAddress()+", "+ recentRestaurants.get(i).getGeographicalArea().getCityString();
                        Address mmAddress=getAddressFromAddress(mAddresss);
                        if (mmAddress == null) {
                            mDistance[i] = 0;
                            continue;
                        }



                        Location tempLocation = new Location("");

                        tempLocation.setLatitude(mmAddress.getLatitude());
                        tempLocation.setLongitude(mmAddress.getLongitude());

                        // Distance is measured from CarGpsActivity's static current location, not
                        // from mLatLng. Dividing metres by 1000 gives km.
                        float distance = tempLocation.distanceTo(CarGpsActivity.mStaticCurrentLocation) / 1000;
                        // round to one decimal place
                        float distance_ok= Math.round(distance*10)/10.0F;
                        // For example, 3.4567 km gives Math.round(34.567) = 35, which is stored as
                        // 3.5.
                        mDistance[i]=distance_ok;
                    }


                    // Both are set only after every distance has been computed. Any exception
                    // before this point is swallowed and leaves gotData false.
                    gotData = true;
                    hasRestaurants = true;
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed on every outcome before the update runnable is posted.
            progressDialog.dismiss();
            mainThreadHandler.post(updateMenuRunnable);
            // Without data, the toast depends on LatLngEmptyFlag: the location message or "Could
            // not find data!".
            if (!gotData) {
                if(LatLngEmptyFlag) {
                    Toast.makeText(context, "Please try later ! Location initializing !", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, "Could not find data!", Toast.LENGTH_SHORT).show();
                }
            }

            else {
                //convert to a list to rebuild "filterItems"
                int count = recentRestaurants.size();
                // The rebuilt list is a "Business" divider followed by one row per result. For
                // example, 5 results give the divider, two first-type rows, one third-type row and
                // two plain rows.
                List<ContactItem> nlist = new ArrayList<ContactItem>(count);

                ContactItem contactDividerItem = new ContactSectionDivider("Business");
                nlist.add(contactDividerItem);

                for (int i = 0; i < recentRestaurants.size(); i++) {
                    ContactItem localBusinessesSearchItem;
                    // Indices 0 and 1 get TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY, index 2
                    // gets the DEMO2 type, and the rest get the plain result type. Each entry
                    // carries the name, display phone, address, rating and logo URLs, page URL,
                    // area and its km distance.
                    if (recentRestaurants.size() >= 1 && i == 0) {
                        //first result uses TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY
                        localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), recentRestaurants.get(i).getDisplay_phone(), recentRestaurants.get(i).getAddress(), TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY,
                                recentRestaurants.get(i).getRating_img_url(), recentRestaurants.get(i).getImage_url(), recentRestaurants.get(i).getUrl(),
                                recentRestaurants.get(i).getGeographicalArea(),mDistance[i]);
                        nlist.add(localBusinessesSearchItem);
                    }
                    else if (recentRestaurants.size() >= 2 && i == 1) {
                        //second result uses TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY
                        localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), recentRestaurants.get(i).getDisplay_phone(), recentRestaurants.get(i).getAddress(), TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY,
                                recentRestaurants.get(i).getRating_img_url(), recentRestaurants.get(i).getImage_url(), recentRestaurants.get(i).getUrl(),
                                recentRestaurants.get(i).getGeographicalArea(),mDistance[i]);
                        nlist.add(localBusinessesSearchItem);
                    } else if (recentRestaurants.size() >= 3 && i == 2) {
                        //third result uses TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY
                        localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), recentRestaurants.get(i).getDisplay_phone(), recentRestaurants.get(i).getAddress(), TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY,
                                recentRestaurants.get(i).getRating_img_url(), recentRestaurants.get(i).getImage_url(), recentRestaurants.get(i).getUrl(),
                                recentRestaurants.get(i).getGeographicalArea(),mDistance[i]);
                        nlist.add(localBusinessesSearchItem);
                    } else {
                        localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), recentRestaurants.get(i).getDisplay_phone(), recentRestaurants.get(i).getAddress(), TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY,
                                recentRestaurants.get(i).getRating_img_url(), recentRestaurants.get(i).getImage_url(), recentRestaurants.get(i).getUrl(),
                                recentRestaurants.get(i).getGeographicalArea(),mDistance[i]);

                        nlist.add(localBusinessesSearchItem);
                    }
                }
                // Only the filtered list is replaced. items still holds the contacts, so the next
                // filter or update brings them back.
                filteredItems = nlist;
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Filters on a worker thread in performFiltering and swaps the results in on the UI thread in
     * publishResults.
     */
    private class ContactsFilter extends Filter {
        private String TAG = "ContactsFilter";

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d(TAG, "constraint " + constraint);
            String filterString = constraint.toString().toLowerCase();
            // Also stored for the Yelp task, so the next business search uses this term.
            filterString_global = constraint.toString().toLowerCase();
            Log.d(TAG, "filterString " + filterString);
            FilterResults results = new FilterResults();
            int count = items.size();
            int dividerCount = 0;
            final List<ContactItem> nlist = new ArrayList<ContactItem>(count);
            List<String> phoneOnlyList;
            // Blank input shows all items unchanged.
            if (filterString != null && !filterString.equals("")) {
                // matching contacts after the second divider, followed by the "Search Business" row
                for (ContactItem contactItem : items) {
                    // Dividers are counted as they go by. Only contact entries after the second
                    // divider can match, and call log entries never do.
                    if (contactItem.getViewType() == TYPE_DIVIDER) {
                        dividerCount++;
                    }
                    if (contactItem.getViewType() == TYPE_CONTACT_ENTRY && dividerCount > 1) {
                        // contains(filterString) is not very efficient, but is still true if filterString is empty
                        // first check name
                        ContactEntry contactEntry = (ContactEntry) contactItem;
                        phoneOnlyList = new ArrayList<String>();
                        // create a separate list because phoneListContains can take a List<String>
                        for (PhoneProperties properties : contactEntry.getNumberList()) {
                            phoneOnlyList.add(properties.getPhoneNumber());
                        }
                        // next check phone numbers if there are any
                        if (contactEntry.getName() != null &&
                                contactEntry.getName().toLowerCase().contains(filterString) ||
                                contactEntry.getNumberList() != null &&
                                phoneListContains(filterString, phoneOnlyList)) {
                            nlist.add(contactItem);
                        }
                    }
                }
                // The divider and search row are added even when no contact matched, so the
                // business search is always offered. For example, typing "jo" with contacts John
                // and Mary gives John, the divider and the search row.
                ContactItem contactDividerItem = new ContactSectionDivider("Businesses");
                ContactItem localBusinessesSearchItem = new LocalBusinessesSearchEntry("Search Business","Click here to search","local businesses",TYPE_LOCAL_BUSINESS_SEARCH_ENTRY,null,null,null,null,0);

                nlist.add(contactDividerItem);
                nlist.add(localBusinessesSearchItem);
                results.values = nlist;
                results.count = nlist.size();
            } else {
                Log.d(TAG, "filter is blank");
                // values is the items list itself, not a copy, so filteredItems then shares the
                // same list as items.
                results.values = items;
                results.count = items.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The cast holds because both branches store an ArrayList.
            filteredItems = (ArrayList<ContactItem>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Returns true when any number contains the term as a plain substring. An empty list
         * returns false.
         */
        private boolean phoneListContains(String filterString, List<String> numberList) {
            for(String phoneNumber : numberList) {
                if(phoneNumber.contains(filterString)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Holder for divider rows, stored as the row's view tag.
     */
    public static class ViewHolderHeader {
        public TextView header;
    }
    /**
     * Holder for the last-called variant, including the view for its label.
     */
    private static class LocalBusinessSearchResultItemViewHolder_DEMO2 {
        TextView searchBusinessesName;
        TextView searchBusinessesCalledTime;
        TextView searchBusinessesPhoneNumber;
        TextView searchBusinessesAddress;

        ImageView ratingImage;
        ImageView searchBusinessesImage1;
        LocalBusinessesSearchEntryActionRow actionRow;
    }

    /**
     * Holder for the sponsored variant, including the view for the "Sponsored " label.
     */
    private static class LocalBusinessSearchResultItemViewHolder_DEMO {

        TextView searchBusinessesName;
        TextView searchBusinessesSponsorTime;
        TextView searchBusinessesPhoneNumber;
        TextView searchBusinessesAddress;

        ImageView ratingImage;
        ImageView searchBusinessesImage1;
        LocalBusinessesSearchEntryActionRow actionRow;
    }


    /**
     * Holder for the shared result row. The distance is shown inside the address text.
     */
    private static class LocalBusinessSearchResultItemViewHolder {
        TextView searchBusinessesName;
        TextView searchBusinessesPhoneNumber;
        TextView searchBusinessesAddress;

        ImageView ratingImage;
        ImageView searchBusinessesImage1;
        TextView  distance;
        LocalBusinessesSearchEntryActionRow actionRow;
    }

    /**
     * Holder for the "Search Business" row, which has no rating image or action row.
     */
    private static class LocalBusinessSearchViewHolder {
        TextView searchBusinessesName;
        TextView searchBusinessesPhoneNumber;
        TextView searchBusinessesAddress;
        ImageView searchBusinessesImage1;

    }

    /**
     * Holder for contact rows, whose number view may hold several lines.
     */
    private static class ContactViewHolder {
        View detailsButton;
        TextView name;
        TextView number;
        ContactEntryActionRow actionRow;
        ImageView picture;
    }
    /**
     * Holder for call log rows, with separate views for the call count and the last-called date.
     */
    private static class CalllogViewHolder {
        View detailsButton;
        TextView name;
        TextView calls;
        TextView lastCalled;
        ContactEntryActionRow actionRow;
        ImageView picture;
    }
    private DateFormat dateFormatter = DateFormat.getDateInstance();
}
