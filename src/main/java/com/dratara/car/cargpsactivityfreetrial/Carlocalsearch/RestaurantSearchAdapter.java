/*
 * Drives a list that mixes contact rows, section dividers, a "Search Business" row and restaurant
 * search results, all held as ContactItem objects whose view type picks the row layout. The
 * adapter owns two lists: items, the master copy set by the constructor or update, and
 * filteredItems, which is what the list actually shows. ContactsFilter rebuilds filteredItems from
 * items and records the typed text in filterString_global. DownloadRestaurantsFromYelpTask runs a
 * search with either the pending RestaurantSearchActivity.keywordsString or that text, geocodes
 * each result to fill mDistance, and then replaces filteredItems with a divider and the result
 * rows. The two Otto event handlers keep mLatLng current and save it to SharedPreferences, so a
 * search started without a live fix can still use the last saved coordinates.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.view.View.OnClickListener;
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

public class RestaurantSearchAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * One logger shared by every instance. The filter and the Picasso error callbacks write their
	 * debug lines through it.
	 */
	static CarLogger Log = new CarLogger(RestaurantSearchAdapter.class);
	/**
	 * Tag used for the error logged when the background search throws.
	 */
	private static final String TAG = "ContactsAdapter";
	
	/**
	 * Class-wide copy of LocalBusinessesSearchStatusFlag. This file only ever assigns 1 to it,
	 * once in each of the three search entry points.
	 */
	public static int mStaticLocalBusinessesSearchStatusFlag = 0;
	/**
	 * Master list, copied from the caller in the constructor and in update. ContactsFilter always
	 * starts from this list, so search results placed only in filteredItems are lost on the next
	 * filter pass.
	 */
	private List<ContactItem> items;
    /**
     * The list the ListView reads. getCount, getItem, getItemViewType, isEnabled and getView all
     * index into it. It is swapped whole by publishResults, update and onPostExecute rather than
     * changed in place.
     */
    private List<ContactItem> filteredItems;
	private LayoutInflater inflater;
	private Context context;
    private Bus bus;
    private DateFormat dateFormatter = DateFormat.getDateInstance();
    /**
     * Screen density, used to turn the 64 dp image size into pixels. At density 2.0 the images are
     * resized to 128 by 128 px.
     */
    private float density;
    private String lastCallText;
    private ContactsFilter mFilter = new ContactsFilter();
    private Typeface supportTypeface;
    private String callTextPlural;
    private String callTextSingular;
    
    /**
     * Keyed by the picture URI's string form. A contact picture that failed once is recorded here,
     * and later binds go straight to the fallback drawable instead of trying the URI again.
     */
    private Map<String, Uri> brokenUris;
    Picasso picasso;
    
    private Restaurant currentRestaurant;
    /**
     * Restaurants from the most recent search. doInBackground writes it, and getDividerView and
     * onPostExecute read it on the main thread.
     */
    private List<Restaurant> recentRestaurants;
    private boolean hasRestaurants;
    /**
     * Handler() binds to the looper of the thread that constructs it, so anything posted here runs
     * on the thread that created the adapter.
     */
    private final Handler mainThreadHandler = new Handler();

    /**
     * View type codes 0 to 6, stored on each ContactItem. getViewTypeCount returns 7 to cover
     * exactly this range, so a new type needs that count raised as well.
     */
    public static final int TYPE_CALL_LOG_ENTRY = 0;
    public static final int TYPE_CONTACT_ENTRY = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_ENTRY = 3;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY = 4;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY = 5;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY = 6;
    /**
     * Lower-cased text from the last filter pass. The search task uses it as its keywords when no
     * RestaurantSearchActivity.keywordsString is pending. It stays null until the filter has run
     * at least once.
     */
    public String filterString_global = null;
    
    private YelpAPI mYelpApi;
    public int LocalBusinessesSearchStatusFlag = 0; // 0: initial state 1: search task started
    /**
     * Latest known location. It is set by the two bus handlers, or restored from SharedPreferences
     * by the search task when no fix has arrived yet.
     */
    public LatLng mLatLng = null;
    
    private LatLng fromLL;
	private LatLng toLL;
	public TextView dividerViewForLocalBusiness;
	/**
	 * All fields the search task reads (context, mYelpApi, inflater) are assigned before
	 * beginSearchRestaurant runs at the end. That ordering matters because the task can start
	 * straight from the constructor.
	 */
	public RestaurantSearchAdapter(Context context, List<ContactItem> items, Bus bus) {
		this.context = context;
        // Both lists are fresh copies, so later changes to the caller's list do not reach the
        // adapter. They are separate objects, so filtering replaces one without altering the
        // other.
        this.items = new ArrayList<ContactItem>(items);
        this.filteredItems = new ArrayList<ContactItem>(items);
        this.picasso = Picasso.with(context);
        this.mYelpApi = YelpAPI.getInstance(this.context);
        this.bus = bus;
        this.inflater = LayoutInflater.from(this.context);
        this.supportTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        this.callTextPlural = context.getString(R.string.call_text_plural);
        this.callTextSingular = context.getString(R.string.call_text_singular);

        Resources resources = this.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        brokenUris = new HashMap<String, Uri>();
        beginSearchRestaurant();
    }
	
	int realPosition = 0;

    /**
     * Bounds-checked lookup that returns null for a position outside filteredItems. getItem, by
     * contrast, lets List.get throw.
     */
    public ContactItem get(int position) {
        if (position < filteredItems.size() && position >= 0) {
            return filteredItems.get(position);
        }
        return null;
    }
	
	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * The value must be one of the 0 to 6 constants, because ListView's view recycler requires
	 * types in the range [0, getViewTypeCount()).
	 */
	@Override
	public int getItemViewType(int position) {
		return filteredItems.get(position).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}
    
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    
    /**
     * Divider rows cannot be clicked or selected. Every other type can.
     */
    @Override
    public boolean isEnabled(int position) {
        return filteredItems.get(position).getViewType() != TYPE_DIVIDER;
    }
    
    /**
     * Picks a row builder from the item's type. Call-log entries use the contact row builder, and
     * all three result types use the standard result row. Any other type value leaves v null.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int type = filteredItems.get(position).getViewType();
        switch (type) {
	        case TYPE_CONTACT_ENTRY:
	        case TYPE_CALL_LOG_ENTRY:
	            v = getContactEntryView(position, convertView, parent);
	            break;
	        case TYPE_LOCAL_BUSINESS_SEARCH_ENTRY:
	        	v = getLocalBusinessesSearchView(position, convertView, parent);
        		break;
	        case TYPE_DIVIDER:
	            v = getDividerView(position, convertView, parent);
	            break;
        	case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY:
        	case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY:
        	case TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY:
        		v = getLocalBusinessesSearchResultItemView(position, convertView, parent);
        		break;
        }
        return v;
    }
    
    /**
     * Holds the divider's text view, cached in the row's tag so a recycled divider skips
     * findViewById.
     */
    public static class ViewHolderHeader {
        public TextView header;
    }
    
    
	
	/**
	 * Reuses the holder stored in the tag when a divider row is recycled. The cast on the next
	 * steps expects any TYPE_DIVIDER item to be a ContactSectionDivider.
	 */
	private View getDividerView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contacts_divider, parent, false);
            if (convertView != null) {
                vh = new ViewHolderHeader();
                vh.header = (TextView) convertView.findViewById(R.id.callog_header_text);
                convertView.setTag(vh);
            }
        } else {
            vh = (ViewHolderHeader) convertView.getTag();
        }
        ContactSectionDivider header = (ContactSectionDivider) filteredItems.get(position);
        // After a search has started and results exist, the result count is added to the header
        // text. With 12 restaurants the "Restaurant" divider reads "Restaurant : 12 results".
        // Otherwise the plain text is shown.
        if (LocalBusinessesSearchStatusFlag == 1) {
        	if (recentRestaurants != null) {
	        	vh.header.setText(header.getText() + " : " + String.valueOf(recentRestaurants.size()) + " results");
        	} else {
        		vh.header.setText(header.getText());
        	}
        } else {
        	vh.header.setText(header.getText());
        }
        return convertView;
	}
	
	/**
	 * Cached views for the "Search Business" row. The four result-row holders below follow the
	 * same tag-caching pattern.
	 */
	private static class LocalBusinessSearchViewHolder {
		TextView searchBusinessesName;
		TextView searchBusinessesPhoneNumber;
		TextView searchBusinessesAddress;
		ImageView searchBusinessesImage1;
	}
	
	/**
	 * Views for a standard search result row, including its action row, which is always hidden
	 * when the row is bound.
	 */
	private static class LocalBusinessSearchResultItemViewHolder {
		TextView searchBusinessesName;
		TextView searchBusinessesPhoneNumber;
		TextView searchBusinessesAddress;
		ImageView searchBusinessesImage1;
		ImageView ratingImage;
		LocalBusinessesSearchEntryActionRow actionRow;
	}
	
	/**
	 * Holder for the sponsored result layout, which adds one label view.
	 */
	private static class LocalBusinessSearchResultItemViewHolder_DEMO {
		TextView searchBusinessesName;
		TextView searchBusinessesPhoneNumber;
		TextView searchBusinessesAddress;
		TextView searchBusinessesSponsorTime;
		ImageView searchBusinessesImage1;
		ImageView ratingImage;
		LocalBusinessesSearchEntryActionRow actionRow;
	}
	/**
	 * Holder for the last-called result layout, which adds one label view.
	 */
	private static class LocalBusinessSearchResultItemViewHolder_DEMO2 {
		TextView searchBusinessesName;
		TextView searchBusinessesPhoneNumber;
		TextView searchBusinessesAddress;
		TextView searchBusinessesCalledTime;
		ImageView searchBusinessesImage1;
		ImageView ratingImage;
		LocalBusinessesSearchEntryActionRow actionRow;
	}
	
	/**
	 * Binds the single "Search Business" row. The text fields are only written when the item's
	 * value is non-null, so a null value leaves whatever the recycled view last showed. Tapping
	 * anywhere on the row starts a restaurant search.
	 */
	private View getLocalBusinessesSearchView(int position, View convertView, ViewGroup parent) {
		LocalBusinessSearchViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_row, parent, false);
            if (convertView != null) {
                vh = new LocalBusinessSearchViewHolder();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber = (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                convertView.setTag(vh);
            }
        } else {
        	vh = (LocalBusinessSearchViewHolder) convertView.getTag();
        }
        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);
        if (item.getName() != null) {
        	vh.searchBusinessesName.setText(item.getName());
        }
        if (item.getphoneNumber() != null) {
        	vh.searchBusinessesPhoneNumber.setText(CarStringUtils.formatNumber(item.getphoneNumber()));
        }
        if (item.getaddress() != null){
        	vh.searchBusinessesAddress.setText(item.getaddress());
        }
        
        // The picture is always the fixed search drawable, whatever the item holds.
        vh.searchBusinessesImage1.setImageResource(R.drawable.search_business);
        convertView.setOnClickListener(getLocalBusinessesSearchWholeItemClickListener());
        return convertView;
	}
	
	/**
	 * Binds one restaurant result: rating and logo images, name, formatted phone, and address with
	 * the city and distance in km. Unlike the sponsored and last-called variants, it clears the
	 * phone and address fields when their values are null, so a recycled row does not keep the
	 * previous restaurant's text.
	 */
	private View getLocalBusinessesSearchResultItemView(int position, View convertView, ViewGroup parent) {
		LocalBusinessSearchResultItemViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_row, parent, false);
    
            if (convertView != null) {
            	vh = new LocalBusinessSearchResultItemViewHolder();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesPhoneNumber = (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);
                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                // The action row's position is set only when the row is first inflated. A recycled
                // row keeps the position it was created for.
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
        	vh = (LocalBusinessSearchResultItemViewHolder) convertView.getTag();
        }
        
        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);
        
        vh.actionRow.setVisibility(View.GONE);
       
        // Both images are resized into a square 64 dp box and centered inside it, keeping their
        // aspect ratio.
        int size = (int) (64 * density);
       // A rating image URL is loaded with the generic business drawable as the error image.
       // Without a URL, that drawable is loaded directly.
       if (item.getRatingPicture() != null) {
    	   picasso.load(item.getRatingPicture()).resize(size, size)
           .centerInside().error(R.drawable.business).into(vh.ratingImage, new Callback() {
               @Override
               public void onSuccess() {
               }

               @Override
               public void onError() {
                   Log.d("CallLog", "onError");
               }
           });
       } else {
    	   // Loading the placeholder through Picasso, rather than setting it on the view, also
    	   // cancels any request still pending for this recycled ImageView. That stops an earlier
    	   // row's image from arriving late.
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.ratingImage);
       }
     
       if (item.getBusinessLogoPic() != null) {
	       picasso.load(item.getBusinessLogoPic()).resize(size, size)
	       .centerInside().error(R.drawable.business).into(vh.searchBusinessesImage1, new Callback() {
	           @Override
	           public void onSuccess() {
	           }
	
	           @Override
	           public void onError() {
	               Log.d("CallLog", "onError");
	           }
	       });
       } else {
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.searchBusinessesImage1);
       }
       
       if (item.getName() != null) {
       	vh.searchBusinessesName.setText(item.getName());
       }
       if (item.getphoneNumber() != null) {
       	String number = CarStringUtils.formatNumber(item.getphoneNumber());
       	vh.searchBusinessesPhoneNumber.setText(number);
       } else {
       	vh.searchBusinessesPhoneNumber.setText(null);
       }
       if (item.getaddress() != null) {
       		// Assumes getGeographicalArea is non-null whenever an address is present.
       		String tempString = item.getaddress() + ", " + item.getGeographicalArea().getCityString();
       		// Long address-plus-city strings are cut to 32 characters before the distance is
       		// added. A 40-character string shows its first 32 characters, then "...  1.3 Km". A
       		// string of exactly 32 characters also takes this branch, so "..." is added even
       		// though nothing was cut.
       		if (tempString.length() >= 32) {
       			vh.searchBusinessesAddress.setText(tempString.substring(0, 32) + "...  " + String.valueOf(item.getdistance()) + " Km");
       		} else {
       			vh.searchBusinessesAddress.setText(item.getaddress() + ", " + item.getGeographicalArea().getCityString() + "  " + String.valueOf(item.getdistance()) + " Km");
       		}
       } else {
       	vh.searchBusinessesAddress.setText(null);
       }
       
       
       return convertView;
	}
	
	/**
	 * Same binding as the standard result row, using the sponsored layout. The phone and address
	 * fields are not cleared when their values are null, and a fixed "Sponsored " label is added.
	 */
	private View getLocalBusinessesSearchResultItemView_forSponsoredDemo(int position, View convertView, ViewGroup parent) {
		LocalBusinessSearchResultItemViewHolder_DEMO vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_sponsor_row, parent, false);
    
            if (convertView != null) {
            	vh = new LocalBusinessSearchResultItemViewHolder_DEMO();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesSponsorTime = (TextView) convertView.findViewById(R.id.localbusiness_search_sponsor);
                vh.searchBusinessesPhoneNumber = (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);
                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
        	vh = (LocalBusinessSearchResultItemViewHolder_DEMO) convertView.getTag();
        }
        
        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);
        
        vh.actionRow.setVisibility(View.GONE);
       
        int size = (int) (64 * density);
       if (item.getRatingPicture() != null) {
    	   picasso.load(item.getRatingPicture()).resize(size, size)
           .centerInside().error(R.drawable.business).into(vh.ratingImage, new Callback() {
               @Override
               public void onSuccess() {
               }

               @Override
               public void onError() {
                   Log.d("CallLog", "onError");
               }
           });
       } else {
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.ratingImage);
       }
     
       if (item.getBusinessLogoPic() != null) {
	       picasso.load(item.getBusinessLogoPic()).resize(size, size)
	       .centerInside().error(R.drawable.business).into(vh.searchBusinessesImage1, new Callback() {
	           @Override
	           public void onSuccess() {
	           }
	
	           @Override
	           public void onError() {
	               Log.d("CallLog", "onError");
	           }
	       });
       } else {
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.searchBusinessesImage1);
       }
       
       if (item.getName() != null) {
       	vh.searchBusinessesName.setText(item.getName());
       }
       if (item.getphoneNumber() != null) {
       	String number = CarStringUtils.formatNumber(item.getphoneNumber());
       	vh.searchBusinessesPhoneNumber.setText(number);
       }
       if (item.getaddress() != null) {
       		vh.searchBusinessesAddress.setText(item.getaddress() + ", " + item.getGeographicalArea().getCityString());
       }
       // The span covers the whole label, so all of it is bold italic. SpannedString makes an
       // immutable copy for the TextView.
       SpannableString msp = new SpannableString("Sponsored "); 
       msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0 , msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       vh.searchBusinessesSponsorTime.setText(new SpannedString(msp));
       return convertView;
	}
	
	/**
	 * Last-called variant of the result row. It uses its own layout and a fixed label text, and
	 * otherwise binds the same way as the sponsored variant.
	 */
	private View getLocalBusinessesSearchResultItemView_forLastCalledDemo(int position, View convertView, ViewGroup parent) {
		LocalBusinessSearchResultItemViewHolder_DEMO2 vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_local_businesses_search_result_item_lastcalled_row, parent, false);
    
            if (convertView != null) {
            	vh = new LocalBusinessSearchResultItemViewHolder_DEMO2();
                vh.searchBusinessesName = (TextView) convertView.findViewById(R.id.localbusiness_search_name);
                vh.searchBusinessesCalledTime = (TextView) convertView.findViewById(R.id.localbusiness_search_lastcalled);
                vh.searchBusinessesPhoneNumber = (TextView) convertView.findViewById(R.id.localbusiness_search_phonenumber);
                vh.searchBusinessesAddress = (TextView) convertView.findViewById(R.id.localbusiness_search_address);
                vh.searchBusinessesImage1 = (ImageView) convertView.findViewById(R.id.localbusiness_picture);
                vh.ratingImage = (ImageView) convertView.findViewById(R.id.rating_picture);
                vh.actionRow = (LocalBusinessesSearchEntryActionRow) convertView.findViewById(R.id.loacl_businesses_searching_action_row);
                vh.actionRow.setPosition(position);
                convertView.setTag(vh);
            }
        } else {
        	vh = (LocalBusinessSearchResultItemViewHolder_DEMO2) convertView.getTag();
        }
        
        LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) filteredItems.get(position);
        
        vh.actionRow.setVisibility(View.GONE);
       
        int size = (int) (64 * density);
       if (item.getRatingPicture() != null) {
    	   picasso.load(item.getRatingPicture()).resize(size, size)
           .centerInside().error(R.drawable.business).into(vh.ratingImage, new Callback() {
               @Override
               public void onSuccess() {
               }

               @Override
               public void onError() {
                   Log.d("CallLog", "onError");
               }
           });
       } else {
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.ratingImage);
       }
     
       if (item.getBusinessLogoPic() != null) {
	       picasso.load(item.getBusinessLogoPic()).resize(size, size)
	       .centerInside().error(R.drawable.business).into(vh.searchBusinessesImage1, new Callback() {
	           @Override
	           public void onSuccess() {
	           }
	
	           @Override
	           public void onError() {
	               Log.d("CallLog", "onError");
	           }
	       });
       } else {
    	   picasso.load(R.drawable.business).resize(size, size).centerInside().into(vh.searchBusinessesImage1);
       }
       
       if (item.getName() != null) {
       	vh.searchBusinessesName.setText(item.getName());
       }
       if (item.getphoneNumber() != null) {
       	String number = CarStringUtils.formatNumber(item.getphoneNumber());
       	vh.searchBusinessesPhoneNumber.setText(number);
       }
       if (item.getaddress() != null) {
       		vh.searchBusinessesAddress.setText(item.getaddress() + ", " + item.getGeographicalArea().getCityString());
       }
       SpannableString msp = new SpannableString("Called last Friday "); 
       msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0 , msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       vh.searchBusinessesCalledTime.setText(new SpannedString(msp));
       return convertView;
	}
	
	/**
	 * Views for a call-log row, which shows a call count and a last-called date instead of a
	 * number.
	 */
	private static class CalllogViewHolder {
        ContactEntryActionRow actionRow;
        View detailsButton;
        TextView name;
        TextView calls;
        TextView lastCalled;
        ImageView picture;
    }

    /**
     * Views for a contact row, which shows the contact's phone types and numbers.
     */
    private static class ContactViewHolder {
        ContactEntryActionRow actionRow;
        View detailsButton;
        TextView name;
        TextView number;
        ImageView picture;
    }
    
    /**
     * Binds a call-log row. The action row is visible only for a selected entry. The picture goes
     * through the same brokenUris check as contact rows. The name falls back to the first
     * formatted number.
     */
    @SuppressWarnings("unused")
	private View getCallLogEntryView(int position, View convertView, ViewGroup parent) {
        CalllogViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contacts_row, parent, false);
            if (convertView != null) {
                vh = new CalllogViewHolder();
                vh.detailsButton = convertView.findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                // The light typeface is set in code only below API 16. From 16 on, the layout's
                // own styling stays.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.calls = (TextView) convertView.findViewById(R.id.contact_number_calls);
                vh.lastCalled = (TextView) convertView.findViewById(R.id.contact_last_called);
                vh.actionRow = (ContactEntryActionRow) convertView.findViewById(R.id.contact_action_row);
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
       
        int size = (int) (64 * density);
       // Skips URIs already known to fail. On a failed load, onError records the URI so the next
       // bind of this entry goes straight to the fallback drawable.
       if (item.getPictureUri() != null && !brokenUris.containsKey(item.getPictureUri().toString())) {
           picasso.load(item.getPictureUri()).resize(size, size)
           .centerInside().error(R.drawable.ic_launcher22).into(vh.picture, new Callback() {
               @Override
               public void onSuccess() {
               }

               @Override
               public void onError() {
                   Log.d("CallLog", "onError");
                   brokenUris.put(item.getPictureUri().toString(), item.getPictureUri());
               }
           });
       } else {
           picasso.load(R.drawable.ic_launcher22).resize(size, size).centerInside().into(vh.picture);
       }

        vh.detailsButton.setOnClickListener(getDetailsButtonClickListener(position));
        if (item.getName() != null) {
            vh.name.setText(item.getName());
        } else if (item.getFirstNumber() != null) {
            vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber().getPhoneNumber()));
        }

        // The call fields are hidden only when both values are null. The else branch reads both
        // getCalls and getLastCalled, so it needs both to be non-null.
        if (item.getCalls() == null && item.getLastCalled() == null) {
            vh.calls.setVisibility(View.GONE);
            vh.lastCalled.setVisibility(View.GONE);
        } else {
            // Only counts above 1 use the plural text. A count of 1, or of 0, gets the singular
            // text.
            if (item.getCalls().intValue() > 1) {
                vh.calls.setText(item.getCalls() + " " + callTextPlural);
            } else {
                vh.calls.setText(item.getCalls() + " " + callTextSingular);
            }
            
            CarStringUtils.getDate(item.getLastCalled());
            
            vh.lastCalled.setText(CarStringUtils.getDate(item.getLastCalled().longValue()));
            vh.calls.setVisibility(View.VISIBLE);
            vh.lastCalled.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
    /**
     * Binds a contact row. A named contact shows each number under its phone type. A contact with
     * no name shows its first formatted number as the name and hides the number line.
     */
    private View getContactEntryView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_contact_row, parent, false);
            if (convertView != null) {
                vh = new ContactViewHolder();
                vh.detailsButton = convertView.findViewById(R.id.contact_details_button);
                vh.name = (TextView) convertView.findViewById(R.id.contact_name);
                // Below API 16 the light typeface is applied here. From 16 on, the layout's own
                // font is kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vh.name.setTypeface(supportTypeface);
                }
                vh.number = (TextView) convertView.findViewById(R.id.contact_number);
                vh.actionRow = (ContactEntryActionRow) convertView.findViewById(R.id.contact_action_row);
                // The action row's position is set here and again on every bind below.
                vh.actionRow.setPosition(position);
                vh.picture = (ImageView) convertView.findViewById(R.id.contact_picture);
                convertView.setTag(vh);
            }
        } else {
            vh = (ContactViewHolder) convertView.getTag();
        }
        vh.actionRow.setPosition(position);
        
        final ContactEntry item = (ContactEntry) filteredItems.get(position);
        if (item.isSelected()) {
            vh.actionRow.setVisibility(View.VISIBLE);
        } else {
            vh.actionRow.setVisibility(View.GONE);
        }
       
        int size = (int) (64 * density);
       // Same broken-URI handling as call-log rows. A contact picture that fails once is not
       // requested again while this adapter lives.
       if (item.getPictureUri() != null && !brokenUris.containsKey(item.getPictureUri().toString())) {
           picasso.load(item.getPictureUri()).resize(size, size)
           .centerInside().error(R.drawable.ic_launcher22).into(vh.picture, new Callback() {
               @Override
               public void onSuccess() {
               }

               @Override
               public void onError() {
                   Log.d("CallLog", "onError");
                   brokenUris.put(item.getPictureUri().toString(), item.getPictureUri());
               }
           });
       } else {
           picasso.load(R.drawable.ic_launcher22).resize(size, size).centerInside().into(vh.picture);
       }

        vh.detailsButton.setOnClickListener(getDetailsButtonClickListener(position));
        if (item.getName() != null) {
            vh.name.setText(item.getName());
            // A single number shows its type on the line above it, or just the number when the
            // type is null.
            if (item.getNumberCount() == 1) {
            	String number = CarStringUtils.formatNumber(item.getFirstNumber().getPhoneNumber());
	            String phoneType = item.getFirstNumber().getPhoneType();
	            if (phoneType == null) {
	            	phoneType = "";
	            } else {
	            	phoneType += "\n";
	            }
	            vh.number.setText(phoneType + number);
            } else {
            	// One block per number: type line, if any, then the formatted number, each ending
            	// in a newline. With "Mobile" plus N1 and an untyped N2, the builder holds
            	// "Mobile\nN1\nN2\n" before trimming. This branch expects a non-empty number list,
            	// since trimming an empty builder to length -1 throws.
            	StringBuilder builder = new StringBuilder();
            	for(int i=0; i<item.getNumberList().size(); i++) {
            		String phoneType = item.getNumberList().get(i).getPhoneType();
            		String number = item.getNumberList().get(i).getPhoneNumber();
			        if (phoneType == null) {
			        	phoneType = "";
			        } else {
			        	phoneType += "\n";
			        }
            		builder.append(phoneType).append(CarStringUtils.formatNumber(number)).append("\n");
            	}
            	
            	// Drops the final newline so the text view does not end with a blank line.
            	builder.setLength(builder.length() - 1);
            			
            	vh.number.setText(builder.toString());
            			
            	
            }
            vh.number.setVisibility(View.VISIBLE);
        } else if (item.getFirstNumber() != null) {
            vh.name.setText(CarStringUtils.formatNumber(item.getFirstNumber().getPhoneNumber()));
            vh.number.setVisibility(View.GONE);
        }
        
        return convertView;
	}
    
    private OnClickListener getDetailsButtonClickListener(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        };
    }
    
    /**
     * Starts a search when the "Search Business" row is tapped. It sets both status flags to 1 so
     * divider headers show the result count. The fixed place string is split on commas, and only
     * its first part reaches YelpDataParser.
     */
    private OnClickListener getLocalBusinessesSearchWholeItemClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	String locations_temp = "Worcester,MA";
				String[] locations = locations_temp.split(",");
			    LocalBusinessesSearchStatusFlag = 1;
			    mStaticLocalBusinessesSearchStatusFlag = 1;
			    (new DownloadRestaurantsFromYelpTask()).execute(locations);
            }
        };
    }
    
    
    /**
     * Public entry point that starts the same search as tapping the search row, without waiting
     * for a click.
     */
    public void executeLocalBusinessSearching() {
    	String locations_temp = "Worcester,MA";
		String[] locations = locations_temp.split(",");
	    LocalBusinessesSearchStatusFlag = 1;
	    mStaticLocalBusinessesSearchStatusFlag = 1;
	    (new DownloadRestaurantsFromYelpTask()).execute(locations);
    }
    
    
    /**
     * Reads the instance status flag. 0 means no search has started yet, and each search entry
     * point sets it to 1.
     */
    public int getLocalBusinessesSearchStatusFlag() {
    	return LocalBusinessesSearchStatusFlag;
    }
    
    public void setLocalBusinessesSearchStatusFlag(int localBusinessesSearchStatusFlag) {
    	LocalBusinessesSearchStatusFlag = localBusinessesSearchStatusFlag;
    }
    
    
    /**
     * Called from the constructor. Both flags are set to 1 even when no search starts. A task runs
     * only when RestaurantSearchActivity.keywordsString holds pending keywords.
     */
    public void beginSearchRestaurant () {
    	String locations_temp = "Worcester,MA";
    	String[] locations = locations_temp.split(",");
        LocalBusinessesSearchStatusFlag = 1;
        mStaticLocalBusinessesSearchStatusFlag = 1;
        if (RestaurantSearchActivity.keywordsString != null) {
        	(new DownloadRestaurantsFromYelpTask()).execute(locations);
        }
    }
    
    
    /**
     * Otto calls this with a fresh location event. A non-null position is saved as two floats in
     * the default SharedPreferences, which is where the search task reads its fallback
     * coordinates.
     */
    @Subscribe public void onLocalBusinessGetLocationEvent(LocalBusinessGetLocationEvent localBusinessGetLocationEvent) {
    	mLatLng = localBusinessGetLocationEvent.getmCurrentLocationLatLng();
    	// store mLatLng in default SharedPreferences
        if (mLatLng != null) { 
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            // Stored as float, so precision drops to about seven significant digits. A latitude
            // such as 12.3456789 comes back as about 12.345679.
            ed.putFloat("latitude", (float) mLatLng.latitude);       
    		ed.putFloat("longitude",(float) mLatLng.longitude);
    		// commit writes synchronously on the calling thread. The values are on disk before the
    		// handler returns.
    		ed.commit();
		}
    }

    /**
     * Same handling as onLocalBusinessGetLocationEvent, but for the last-known-location event.
     * Either event overwrites the saved coordinates.
     */
    @Subscribe public void onLocalBusinessGetLastKnownLocationEvent(
            LocalBusinessGetLastKnownLocationEvent localBusinessGetLastKnownLocationEvent) {
    	mLatLng = localBusinessGetLastKnownLocationEvent.getmCurrentLocationLatLng();
    	// store mLatLng in default SharedPreferences
        if (mLatLng != null) { 
    		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putFloat("latitude", (float) mLatLng.latitude);       
    		ed.putFloat("longitude",(float) mLatLng.longitude);
    		ed.commit();
        }
    }
    /**
     * Returns the first of up to five geocoder matches, or null when the geocoder returns null or
     * throws an IOException, or when it finds no match.
     */
    public Address getAddressFromAddress(String strAddress){
    	// Geocoder.getFromLocationName blocks while it resolves the text. The search task calls
    	// this from doInBackground, off the main thread.
    	Geocoder coder = new Geocoder(context);
        List<Address> address;
        Address location = null;
        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
    	return location;
    	
    }
    
    /**
     * Returns the longitude of the geocoder's first match, boxed as a Double, or null when the
     * geocoder returns a null list. It expects at least one match and no IOException, because
     * location is read afterwards in either case.
     */
    public Double getLongitudeFromAddress(String strAddress){
    	Geocoder coder = new Geocoder(context);
        List<Address> address;
        Address location = null;
         try {
             // May throw an IOException
             address = coder.getFromLocationName(strAddress, 5);
             if (address == null) {
                 return null;
             }
             location = address.get(0);
         } catch (IOException ex) {
             ex.printStackTrace();
         }
         return new Double(location.getLongitude());
    }
    
	
    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. Only
     * publishResults touches filteredItems and notifies the list.
     */
    private class ContactsFilter extends Filter {

        private String TAG = "ContactsFilter";
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
        	Log.d(TAG, "constraint " +constraint );
        	String filterString = constraint.toString().toLowerCase();
        	// Saved for the search task, which uses this text as its keywords when no activity
        	// keywords are pending.
        	filterString_global = constraint.toString().toLowerCase();
        	Log.d(TAG, "filterString " +filterString );
            FilterResults results = new FilterResults();
            int count = items.size();
            // Counts dividers passed so far. Contacts match only after the second divider. For
            // items [divider, call logs, divider, contacts], only the entries after the second
            // divider are tested.
            int dividerCount = 0;
            final List<ContactItem> nlist = new ArrayList<ContactItem>(count);
            List<String> phoneOnlyList;

            ContactEntry contactEntry;
            if (filterString != null && !filterString.equals("")) {
                for (ContactItem contactItem : items) {
                	// The divider is counted before the type test, so a contact directly after the
                	// second divider is already eligible.
                	if (contactItem.getViewType() == TYPE_DIVIDER) {
                		dividerCount += 1;
                	}
                    if (contactItem.getViewType() == TYPE_CONTACT_ENTRY && dividerCount > 1) {
                        contactEntry = (ContactEntry) contactItem;
                        phoneOnlyList = new ArrayList<String>();
                        for (PhoneProperties number : contactEntry.getNumberList()) {
                            phoneOnlyList.add(number.getPhoneNumber());
                        }
                        // && binds tighter than ||. A contact matches when its lower-cased name
                        // contains the text, or when it has a number list and any raw number
                        // contains the text.
                        if (contactEntry.getName() != null
                                && contactEntry.getName().toLowerCase().contains(filterString)
                                || contactEntry.getNumberList() != null
                                && phoneListContains(filterString, phoneOnlyList)) {
                            nlist.add(contactItem);
                        }
                    }
                }
                
                // A non-empty filter always ends with a "Businesses" divider and a "Search
                // Business" row, even when no contact matched. The entry's distance argument is 0.
                ContactItem contactDividerItem = new ContactSectionDivider("Businesses");
				ContactItem localBusinessesSearchItem = new LocalBusinessesSearchEntry("Search Business", 
						"Click here to search", 
						"local businesses", 
						TYPE_LOCAL_BUSINESS_SEARCH_ENTRY, 
						null, 
						null, 
						null, 
						null,
						0);
				
		        nlist.add(contactDividerItem);
		        nlist.add(localBusinessesSearchItem);
                
                results.values = nlist;
                results.count = nlist.size();
            } else {
            	Log.d(TAG, "filter is blank");
                // A blank filter hands back the master list object itself rather than a copy, so
                // filteredItems and items become the same list.
                results.values = items;
                results.count = items.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering put an ArrayList in results.values, so this cast
            // holds for every result this filter produces.
            filteredItems = (ArrayList<ContactItem>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Plain substring test on the unformatted numbers. The text "555" matches any number
         * containing those digits, and letters only match names.
         */
        private boolean phoneListContains(CharSequence constraint, final List<String> phoneList) {
            for (String phone : phoneList) {
                if (phone.contains(constraint)) {
                    return true;
                }
            }
            return false;
        }
    }
    
    @Override
    public Filter getFilter() {
        return mFilter;
    }
    /**
     * Replaces both lists with copies of the new data. Any filtered view or search results on
     * screen are dropped.
     */
    public void update(List<ContactItem> items) {
        this.items = new ArrayList<ContactItem>(items);
        this.filteredItems = new ArrayList<ContactItem>(items);
        notifyDataSetChanged();
    }
    
    
    /**
     * Runs one restaurant search: location lookup and query on a worker thread, then list
     * rebuilding on the main thread. gotData and LatLngEmptyFlag carry the outcome from
     * doInBackground to onPostExecute.
     */
    private class DownloadRestaurantsFromYelpTask extends AsyncTask<String, Integer, Void> {

        /**
         * Limit passed to each query. mDistance has 20 slots, so the distance loop relies on the
         * parser returning no more than this many restaurants.
         */
        private static final int MAX_RESTAURANTS = 20;
        private ProgressDialog progressDialog;
        /**
         * Set only after a response is parsed and every distance computed. It stays false on any
         * exception.
         */
        private boolean gotData;
        /**
         * Set when no location is saved or the query returns null. It selects the "Location
         * initializing" message over the generic one.
         */
        private boolean LatLngEmptyFlag = false;


        /**
         * Runs on the main thread before the background work. The dialog is indeterminate and
         * cannot be cancelled, so it blocks the screen until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute(){
            progressDialog = ProgressDialog.show(context, "Please waiting.....",
                    "Finding restaurant data...", true, false);
            gotData = false;
            LatLngEmptyFlag = false;
        }

        /**
         * Queries with pending activity keywords or the filter text, parses up to 20 restaurants,
         * and geocodes each address to a distance in km. Any thrown exception ends the work with
         * gotData still false.
         */
        @Override
        protected Void doInBackground(String... locations) {
            try {
            	
            	toLL = new LatLng(42.394735, -71.271951);
            	
            	// mLatLng means our location
            	String response;
            	// A live or previously restored mLatLng is used directly, and SharedPreferences is
            	// not read.
            	if (mLatLng != null) {
                	
            		// Pending activity keywords win and are cleared after one use, so the next
            		// search falls back to filterString_global.
            		if (RestaurantSearchActivity.keywordsString != null) {
            			response = mYelpApi.queryAPIWithLatLng(context, RestaurantSearchActivity.keywordsString, RestaurantSearchAdapter.this.mLatLng,
                                "restaurants", MAX_RESTAURANTS);
            			RestaurantSearchActivity.keywordsString = null;
            		} else {
            			response = mYelpApi.queryAPIWithLatLng(context, filterString_global, RestaurantSearchAdapter.this.mLatLng,
                            "restaurants", MAX_RESTAURANTS);
            		}
            	} else {
            		// With no live fix, the coordinates last saved by the location event handlers
            		// are used. If nothing was ever saved, the search stops and reports that the location is initializing.
            		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            		if (!sharedPreferences.contains("latitude")) {
            			LatLngEmptyFlag = true;
            			return null;
            		}
            		//read previous @latitude
	                double latitude = 0.0f;
	                // Only the latitude key is checked, but both keys are always written together,
	                // so longitude is present too. The 0.0 defaults apply only if a key is
	                // missing.
	                latitude =sharedPreferences.getFloat("latitude", (float) 0.0d);
	                //read previous @longitude
	                double longitude = 0.0f;
	                longitude =sharedPreferences.getFloat("longitude", (float) 0.0d);
                    // The restored position is kept in mLatLng, so later searches take the live
                    // branch until a bus event replaces it.
                    RestaurantSearchAdapter.this.mLatLng = new LatLng(latitude, longitude);     
	                
            		if (RestaurantSearchActivity.keywordsString != null) {
            			response = mYelpApi.queryAPIWithLatLng(context, RestaurantSearchActivity.keywordsString, RestaurantSearchAdapter.this.mLatLng,
                                "restaurants", MAX_RESTAURANTS);
            			RestaurantSearchActivity.keywordsString = null;
            		} else {
            			response = mYelpApi.queryAPIWithLatLng(context, filterString_global, RestaurantSearchAdapter.this.mLatLng,
                            "restaurants", MAX_RESTAURANTS);
            		}
            	}
                
                
                // A null response is also reported as location not ready yet. Any
                // exception instead leaves gotData false and shows the generic message in
                // onPostExecute.
                if (response == null) {
                	LatLngEmptyFlag = true;
                	return null;
                }

                // The first part of the split place string is passed to the parser alongside the
                // raw response.
                List<Restaurant> restaurants = YelpDataParser.parseRestaurantData(response, locations[0]);
                
                
                // Because recentRestaurants is set to null just before, the check that follows
                // always takes the first branch. Each search replaces the previous results instead
                // of merging with them.
                recentRestaurants = null;
                if (recentRestaurants == null) {
                    recentRestaurants = restaurants;
                } else {
                    for (Restaurant restaurant : restaurants) {
                        if (!recentRestaurants.contains(restaurant)) {
                            recentRestaurants.add(restaurant);
                        }
                    }
                }
                
                // Geocodes each "address, city" and stores the distance in mDistance at the same
                // index. An address the geocoder cannot resolve gets a distance of 0.
                for (int i = 0; i < recentRestaurants.size(); i++) {
	                String mAddresss = recentRestaurants.get(i).getAddress() + ", " + recentRestaurants.get(i).getGeographicalArea().getCityString();
	                
	                Address mmAddress = getAddressFromAddress(mAddresss);
	                if (mmAddress == null) {
	                	mDistance[i] = 0;
	                	continue;
	                }
	                Location tempLocation1 = new Location("");
	                tempLocation1.setLatitude(mmAddress.getLatitude());
	                tempLocation1.setLongitude(mmAddress.getLongitude());
	                // Distance is measured to CarGpsActivity.mStaticCurrentLocation, not to
	                // mLatLng. distanceTo returns metres, so dividing by 1000 gives km.
	                float distance = tempLocation1.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
	                // round to one decimal place
	                float distance_ok = Math.round(distance * 10)/10.0f;
	                mDistance[i] = distance_ok;
                }
                
                gotData = true;
                hasRestaurants = true;
            } catch(Exception e) {
                android.util.Log.e(TAG, e.getMessage(), e);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. The dialog is dismissed first, so it closes whether or not
            // the search succeeded.
            progressDialog.dismiss();

            mainThreadHandler.post(updateMenuRunnable);

            if (!gotData) {
            	if (LatLngEmptyFlag) {
            		Toast.makeText(context, "Please try later ! Location initializing !",  Toast.LENGTH_SHORT).show();
            	} else {
            		Toast.makeText(context, "Could not find data!", Toast.LENGTH_SHORT).show();
            	}
            } else {
                // Result list: a "Restaurant" divider, then one row per restaurant with its
                // distance from mDistance. The first two rows get the sponsored demo type, the
                // third the last-called demo type, and the rest the standard type. Four results
                // give [divider, DEMO, DEMO, DEMO2, RESULT].
                int count = recentRestaurants.size();
                final List<ContactItem> nlist = new ArrayList<ContactItem>(count);
                ContactItem contactDividerItem = new ContactSectionDivider("Restaurant");

                ContactItem localBusinessesSearchItem;
                nlist.add(contactDividerItem);

                for (int i = 0; i < recentRestaurants.size(); i++) {
                    // Inside the loop the size checks always hold, so the chosen branch depends
                    // only on i.
                    if (recentRestaurants.size() >= 1 && i == 0) {
	                    localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), 
	                    		recentRestaurants.get(i).getDisplay_phone(), 
	                    		recentRestaurants.get(i).getAddress(), 
	                    		TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY, 
	                    		recentRestaurants.get(i).getRating_img_url(), 
	                    		recentRestaurants.get(i).getImage_url(), 
	                    		recentRestaurants.get(i).getUrl(), 
	                    		recentRestaurants.get(i).getGeographicalArea(),
	                    		mDistance[i]);
	                    
	                    nlist.add(localBusinessesSearchItem);
                    } else if (recentRestaurants.size() >= 2 && i == 1) {
                    	localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), 
	                    		recentRestaurants.get(i).getDisplay_phone(), 
	                    		recentRestaurants.get(i).getAddress(), 
	                    		TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO_ENTRY, 
	                    		recentRestaurants.get(i).getRating_img_url(), 
	                    		recentRestaurants.get(i).getImage_url(), 
	                    		recentRestaurants.get(i).getUrl(), 
	                    		recentRestaurants.get(i).getGeographicalArea(),
	                    		mDistance[i]);
	                    
	                    nlist.add(localBusinessesSearchItem);
                    } else if (recentRestaurants.size() >= 3 && i == 2) {
	                    localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), 
	                    		recentRestaurants.get(i).getDisplay_phone(), 
	                    		recentRestaurants.get(i).getAddress(), 
	                    		TYPE_LOCAL_BUSINESS_SEARCH_RESULT_DEMO2_ENTRY, 
	                    		recentRestaurants.get(i).getRating_img_url(), 
	                    		recentRestaurants.get(i).getImage_url(), 
	                    		recentRestaurants.get(i).getUrl(), 
	                    		recentRestaurants.get(i).getGeographicalArea(),
	                    		mDistance[i]);
	                    
	                    nlist.add(localBusinessesSearchItem);
                    } else {
	                    localBusinessesSearchItem = new LocalBusinessesSearchEntry(recentRestaurants.get(i).getName(), 
	                    		recentRestaurants.get(i).getDisplay_phone(), 
	                    		recentRestaurants.get(i).getAddress(), 
	                    		TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY, 
	                    		recentRestaurants.get(i).getRating_img_url(), 
	                    		recentRestaurants.get(i).getImage_url(), 
	                    		recentRestaurants.get(i).getUrl(), 
	                    		recentRestaurants.get(i).getGeographicalArea(),
	                    		mDistance[i]);
	                    
	                    
	                    nlist.add(localBusinessesSearchItem);
                    }
                }
                
                // Only the displayed list changes, and items is left as it was. The next filter
                // pass rebuilds from items and replaces these results.
                filteredItems = (ArrayList<ContactItem>) nlist;
                notifyDataSetChanged();
            }
        }


    }
    

    /**
     * Posted to the main thread at the end of every search, whether or not it succeeded.
     */
    final Runnable updateMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasRestaurants) {}
        }
    };
    
    /**
     * Distance in km for each index of recentRestaurants, written in doInBackground and read in
     * onPostExecute. Slots past the current result count keep values from earlier searches, but
     * the loops never read them.
     */
    public float [] mDistance = new float[20];
    
    
}
