/*
 * Backs a list of stored navigation history entries, one row per entry, showing its time, street,
 * city/state/zip and optional note, plus delete and add-to-favorite buttons. Each button opens a
 * confirm dialog, writes through the database helpers and then posts an event on the Otto bus; the
 * rows on screen change only when someone calls update() with a new list. Tapping a row offers
 * route selection or turn-by-turn navigation, and the turn-by-turn choice also sets a preference
 * flag and records the destination through WriteNavigationHistory. The fields mLocation and
 * navigationHistoryModel carry the chosen row from a click into the later dialog callbacks.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.navigationHistoryChangedEvent;
import com.squareup.otto.Bus;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavigationHistoryListViewAdapter extends BaseAdapter {
	
	private static final String TAG = "NavigationHistoryListViewAdapter";
	/**
	 * Rows currently shown; starts empty and is replaced as a whole by update().
	 */
	private List<NavigationHistoryModel> mData;
	private final Context mContext;
	private final LayoutInflater mInflater;
    private Bus mBus;
    
    /**
     * Set by the latest row tap and read later by that tap's dialog buttons, so it is shared
     * across all rows.
     */
    Location mLocation;
    
    SharedPreferences preferences;

    NavigationHistoryDBUtils mNavigationHistoryDBUtils;
    
    /**
     * Set when a row button is clicked and read afterwards in the dialog's positive callback.
     */
    NavigationHistoryModel navigationHistoryModel;
    
    TextView mStreet;
    
    TextView mfavoritelocationnote;
    
    String fname_for_click;
    
    /**
     * Holds the result of the street lookup in WriteNavigationHistory and keeps it between calls.
     */
    List<NavigationHistoryModel> navigationHistoryModels = null;

	public NavigationHistoryListViewAdapter(Context context, Bus mBus) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<NavigationHistoryModel>();
		mNavigationHistoryDBUtils = new NavigationHistoryDBUtils(context);
		this.mBus = mBus;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
    
    /**
     * Upserts a history entry keyed by street name: if no stored entry has the street geocoded
     * from this location, a new one is inserted with the current time and an empty note. Otherwise
     * the first match gets a new time, coordinates and address fields while keeping its note.
     */
    public void WriteNavigationHistory(Location location){

    	double lat = location.getLatitude();
    	double lng = location.getLongitude();

        NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(mContext);
        
        try {
			navigationHistoryModels = navigationHistoryDBUtils.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(location,mContext));
		} catch (SQLException e1) {
			e1.printStackTrace();
			// Returns before writing, so a list left in the field by an earlier call is not
			// treated as this lookup's result.
			return;
		}
        
        if(navigationHistoryModels.size() == 0){
            NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(
          		  System.currentTimeMillis(),
                    lat,
                    lng,
                    CarPhoneUtils.GetStreetNameFromLocation(location,mContext),
                    CarPhoneUtils.GetCityNameFromLocation(location,mContext),
                    CarPhoneUtils.GetStateNameFromLocation(location,mContext),
                    CarPhoneUtils.GetPostalCodeNameFromLocation(location,mContext),
                    "");
            
            try {
                navigationHistoryDBUtils.insert(navigationHistoryModel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else{
        	// Only the first matching entry is refreshed; any others with the same street are left
        	// as they are.
        	NavigationHistoryModel navigationHistoryModel = navigationHistoryModels.get(0);
        	navigationHistoryModel.setCreatedTime(System.currentTimeMillis());
        	navigationHistoryModel.setlangtitude(lat);
        	navigationHistoryModel.setlongitude(lng);
        	navigationHistoryModel.setstreet(CarPhoneUtils.GetStreetNameFromLocation(location,mContext));
        	navigationHistoryModel.setcity(CarPhoneUtils.GetCityNameFromLocation(location,mContext));
        	navigationHistoryModel.setstate(CarPhoneUtils.GetStateNameFromLocation(location,mContext));
        	navigationHistoryModel.setzipcode(CarPhoneUtils.GetPostalCodeNameFromLocation(location,mContext));
            
            navigationHistoryDBUtils.update(navigationHistoryModel);
        }

        return;
    }

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are identified by position only.
		return 0;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This holder is used only for a new view; a recycled view brings its own holder through
        // its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navigationhistorylist_fragment_list_item, null);

            holder.createdTime = (TextView)convertView.findViewById(R.id.create_time);
            holder.street = (TextView)convertView.findViewById(R.id.street);
            holder.citystatezip = (TextView)convertView.findViewById(R.id.citystatezip);
            holder.favoritelocationnote = (TextView)convertView.findViewById(R.id.favoritelocationnote);     
            holder.delete_button = (WbListviewItemMyButton)convertView.findViewById(R.id.delete_button);
            holder.add_to_favorite_button = (WbListviewItemMyButton)convertView.findViewById(R.id.add_to_favorite_button);
            
            // The clicked button's stored index, not the captured position, is what the click
            // handlers use to find their row.
            holder.delete_button.setIndex(position);
            holder.add_to_favorite_button.setIndex(position);
            
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            
            // A recycled view may have belonged to another row, so its buttons' indexes must be
            // reset here.
            holder.delete_button.setIndex(position);
            holder.add_to_favorite_button.setIndex(position);
            
        }

        long yourmilliseconds = mData.get(position).getCreatedTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        Date resultdate = new Date(yourmilliseconds);
        // Shown with Date.toString(), the default text form of the stored millisecond time.
        holder.createdTime.setText(resultdate.toString());
        // Streets shorter than 28 characters are shown whole; otherwise the first 28 characters
        // plus "..." are shown, so a 28-character street gets "..." appended after all its
        // characters.
        if(mData.get(position).getstreet().length() < 28){
        	holder.street.setText(mData.get(position).getstreet());
        }
        else{
            holder.street.setText(mData.get(position).getstreet().substring(0, 28) + "...");
        }
        holder.citystatezip.setText(mData.get(position).getcity() + ", " + mData.get(position).getstate() + ", " + mData.get(position).getzipcode());
        // Visibility is set in both branches because a recycled view keeps whatever visibility the
        // previous row left.
        if(mData.get(position).getNote().length() > 0){
        	holder.favoritelocationnote.setVisibility(View.VISIBLE);
        	holder.favoritelocationnote.setText(mData.get(position).getNote());
        }
        else{
        	holder.favoritelocationnote.setVisibility(View.GONE);
        }
        
        holder.delete_button.setVisibility(View.VISIBLE);
        holder.delete_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	final int index = ((WbListviewItemMyButton)v).getIndex();
                navigationHistoryModel = mData.get(index);
            	
                new AlertDialog.Builder(mContext)
                .setTitle("Delete location history")
                .setMessage("Delete this location from history?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletes by the entry's id; an SQLException is only logged and the
                            // change event is still posted.
                            mNavigationHistoryDBUtils.deletefavorityLoactionItemById(navigationHistoryModel.getNavigationHistoryId());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The adapter's own list is unchanged here; listeners on the bus are
                        // expected to reload and call update().
                        mBus.post(new navigationHistoryChangedEvent());
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
                
            }
        });

        holder.add_to_favorite_button.setVisibility(View.VISIBLE);
        holder.add_to_favorite_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	final int index = ((WbListviewItemMyButton)v).getIndex();
                navigationHistoryModel = mData.get(index);
            	
                new AlertDialog.Builder(mContext)
                .setTitle("Add to favorite location")
                .setMessage("Add this to favorite location?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                		// Duplicate check for favorites is by street name only, matching how
                		// history entries are keyed.
                		favorityLoactionDBUtils = new FavorityLoactionDBUtils(mContext);
                    	try {
                			favorityLocations = favorityLoactionDBUtils.findByStreet(navigationHistoryModel.getstreet());
                		} catch (SQLException e1) {
                			e1.printStackTrace();
                		}
                        if(favorityLocations.size() == 0){
	                		// Copies coordinates and address from the history entry, with the
	                		// current time and an empty note.
	                		FavorityLoactionModel favorityLoactionModel = new FavorityLoactionModel(System.currentTimeMillis(),
	              				  navigationHistoryModel.getlangtitude(), 
	              				  navigationHistoryModel.getlongitude(),
	              				  navigationHistoryModel.getstreet(), 
	              				  navigationHistoryModel.getcity(), 
	              				  navigationHistoryModel.getstate(), 
	              				  navigationHistoryModel.getzipcode(),
	              				  "");
		                    try {
		                        favorityLoactionDBUtils.insert(favorityLoactionModel);
		                    } catch (SQLException e) {
		                        e.printStackTrace();
		                    } finally {
		                		// Because the toast is in finally, it is shown whether or not the
		                		// insert threw.
		                		Toast toast = Toast.makeText(mContext, "Save this location as favorite successfully!", Toast.LENGTH_SHORT);
		                		toast.show();
		                    }
                        }
                        else{
	                		Toast toast = Toast.makeText(mContext, "This location had been saved already!", Toast.LENGTH_SHORT);
	                		toast.show();
                        }
                        
                        // Posted in both branches, including when the location was already saved.
                        mBus.post(new favoritelocationChangedEvent());
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
                
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                // An empty provider name is used; this Location serves only to carry coordinates
                // to the dialog buttons.
                mLocation = new Location("");
                mLocation.setLatitude(mData.get(position).getlangtitude());
                mLocation.setLongitude(mData.get(position).getlongitude());
            	
                new AlertDialog.Builder(mContext)
                .setTitle("Navigation")
                .setMessage("Navigate to this location?")
                .setNeutralButton("Route selection",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A daddr query sent explicitly to the Maps activity opens its directions
                        // view, where the user can choose a route.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                                Uri.parse("http://maps.google.com/maps?daddr="+ String.valueOf(mLocation.getLatitude())+","+String.valueOf(mLocation.getLongitude()))); 
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"); 
                        mContext.startActivity(intent); 
                        
                    }
                })
                .setPositiveButton(R.string.navigation_go ,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(mLocation != null){
                            // For example, latitude 40.5 and longitude -74.25 produce
                            // "google.navigation:q=40.5,-74.25", which asks Maps to start
                            // turn-by-turn guidance.
                            String mString = "google.navigation:q="+String.valueOf(mLocation.getLatitude())+","+String.valueOf(mLocation.getLongitude());
                            // Create a Uri from an intent string. Use the result to create an Intent.
                            Uri gmmIntentUri = Uri.parse(mString);

                            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Make the Intent explicit by setting the Google Maps package
                            mapIntent.setPackage("com.google.android.apps.maps");

                            // Attempt to start an activity that can handle the Intent
                            mContext.startActivity(mapIntent);

                            // Stores SpeedFloatWindowFlag=1 for other code to read; commit()
                            // writes synchronously.
                            SharedPreferences.Editor ed = preferences.edit();
                            if(ed != null){
                                ed.putInt("SpeedFloatWindowFlag",1);
                                ed.commit();
                            }
                            
                            // Records the destination again, so a street already in history gets
                            // its time and coordinates refreshed rather than a second entry.
                            WriteNavigationHistory(mLocation);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
            }
        });
        return convertView;
    }
    
    /**
     * Caches a row's child views on the row view through setTag, so findViewById runs only when a
     * view is first inflated.
     */
    public final class ViewHolder {
        TextView createdTime;
        TextView street;
        TextView citystatezip;
        TextView favoritelocationnote;
        
        WbListviewItemMyButton delete_button;
        WbListviewItemMyButton add_to_favorite_button;
    }

    /**
     * Keeps the given list itself rather than a copy, then asks the list view to redraw every row.
     */
    public void update(List<NavigationHistoryModel> items) {
        mData = items;
        notifyDataSetChanged();
    }

    /**
     * Used only by the add-to-favorite dialog; the lookup result stays in the field between
     * clicks.
     */
    FavorityLoactionDBUtils favorityLoactionDBUtils;
    List<FavorityLoactionModel> favorityLocations = null;
}
