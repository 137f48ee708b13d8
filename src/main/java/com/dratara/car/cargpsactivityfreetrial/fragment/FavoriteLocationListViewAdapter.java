/*
 * Shows saved favorite locations as list rows, each with a creation time, a shortened street, a
 * city/state/zip line, an optional note, and delete and edit-note buttons. The fragment hands in a
 * new row list through update, which redraws the list. Deleting asks for confirmation, removes the
 * row from the favorites database and posts a favoritelocationChangedEvent on the Otto bus so that
 * listeners reload. Tapping a row offers either a map route view or direct navigation. Direct
 * navigation also sets a preference flag and records the destination in navigation history, either
 * inserting a new record or refreshing an existing one with the same street.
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

import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.squareup.otto.Bus;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoriteLocationListViewAdapter extends BaseAdapter {
    private static final String TAG = "FavoriteLocationListViewAdapter";

    private List<FavorityLoactionModel> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Set by the delete and edit-note click handlers to the row being acted on. The delete
     * confirmation reads it later, so it always refers to the last clicked row.
     */
    FavorityLoactionModel favorityLoactionModel;
    FavorityLoactionDBUtils mFavorityLoactionDBUtils;
    private Bus mBus;
    String fname_for_click;
    TextView mStreet;
    TextView mfavoritelocationnote;
    /**
     * Built from the coordinates of the tapped row and read by both navigation dialog buttons. It
     * is shared by all rows, so the most recent tap wins.
     */
    Location mLocation;
    SharedPreferences preferences;
    /**
     * Holds the result of the latest street lookup in WriteNavigationHistory.
     */
    List<NavigationHistoryModel> navigationHistoryModels=null;

    public FavoriteLocationListViewAdapter(Context context, Bus bus) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<FavorityLoactionModel>();
        mFavorityLoactionDBUtils = new FavorityLoactionDBUtils(mContext);
        mBus = bus;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Keys history records by the street name that CarPhoneUtils derives from the location. A
     * street with no record gets a new one, while a known street has its first match overwritten
     * with the current time, coordinates and address parts.
     */
    public void WriteNavigationHistory(Location location) {
        double langtitude, longitude;

        langtitude = location.getLatitude();
        longitude = location.getLongitude();
        NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(mContext);
        NavigationHistoryModel navigationHistoryModel;

        try {

            // If the lookup throws, nothing is written for this call.
            navigationHistoryModels = navigationHistoryDBUtils.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(location, mContext));
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        // No record for this street yet, so a new one is inserted with the current time and an
        // empty last field.
        if (navigationHistoryModels.size() == 0) {
            navigationHistoryModel = new NavigationHistoryModel(
                    System.currentTimeMillis(),
                    langtitude,
                    longitude,
                    CarPhoneUtils.GetStreetNameFromLocation(location, mContext),
                    CarPhoneUtils.GetCityNameFromLocation(location, mContext),
                    CarPhoneUtils.GetStateNameFromLocation(location, mContext),
                    CarPhoneUtils.GetPostalCodeNameFromLocation(location, mContext),
                    "");
            try {
                try {
                    navigationHistoryDBUtils.insert(navigationHistoryModel);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } finally {

            }

        } else {
            // Only the first matching record is refreshed; any other records with the same street
            // are left as they are.
            navigationHistoryModel = navigationHistoryModels.get(0);
            navigationHistoryModel.setCreatedTime(System.currentTimeMillis());
            navigationHistoryModel.setlangtitude(langtitude);
            navigationHistoryModel.setlongitude(longitude);
            navigationHistoryModel.setstreet(CarPhoneUtils.GetStreetNameFromLocation(location, mContext));
            navigationHistoryModel.setcity(CarPhoneUtils.GetCityNameFromLocation(location, mContext));
            navigationHistoryModel.setstate(CarPhoneUtils.GetStateNameFromLocation(location, mContext));
            navigationHistoryModel.setzipcode(CarPhoneUtils.GetPostalCodeNameFromLocation(location, mContext));
            navigationHistoryDBUtils.update(navigationHistoryModel);
        }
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
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is only kept for newly inflated rows; a recycled view replaces it with
        // the holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favoritelocationlist_fragment_list_item, null);
            holder.createdTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.street = (TextView) convertView.findViewById(R.id.street);
            holder.citystatezip = (TextView) convertView.findViewById(R.id.citystatezip);
            holder.favoritelocationnote = (TextView) convertView.findViewById(R.id.favoritelocationnote);
            holder.delete_button = (WbListviewItemMyButton) convertView.findViewById(R.id.delete_button);
            holder.edit_note_button = (WbListviewItemMyButton) convertView.findViewById(R.id.edit_note_button);
            // The row position is stored on the buttons so their click handlers read it from the
            // clicked view. It is set again for recycled views because they are rebound to a
            // different position.
            holder.delete_button.setIndex(position);
            holder.edit_note_button.setIndex(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.delete_button.setIndex(position);
            holder.edit_note_button.setIndex(position);
        }
        long yourmilliseconds = mData.get(position).getCreatedTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        Date resultdate = new Date(yourmilliseconds);
        holder.createdTime.setText(resultdate.toString());
        // A street under 28 characters is shown whole. Anything longer keeps its first 28
        // characters plus "...", so a 40-character street shows as 31 characters, and an exactly
        // 28-character street shows in full with "..." added.
        if (mData.get(position).getstreet().length() < 28) {
            holder.street.setText(mData.get(position).getstreet());
        } else {
            holder.street.setText(mData.get(position).getstreet().substring(0, 28) + "...");
        }

        holder.citystatezip.setText(mData.get(position).getcity() + ", " + mData.get(position).getstate() + ", " + mData.get(position).getzipcode());
        // An empty note hides the note view with GONE so the row collapses instead of leaving a
        // blank line.
        if (mData.get(position).getNote().length() > 0) {
            holder.favoritelocationnote.setVisibility(View.VISIBLE);
            holder.favoritelocationnote.setText(mData.get(position).getNote());
        }else
        {
            holder.favoritelocationnote.setVisibility(View.GONE);
        }
        holder.delete_button.setVisibility(View.VISIBLE);

        // Listeners are reattached on every bind, so a recycled view never keeps a handler meant
        // for another row.
        holder.delete_button.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    // The index comes from the button, which was set for this bind, rather than
                    // from a captured variable.
                    final int index=((WbListviewItemMyButton)v).getIndex();
                    favorityLoactionModel = mData.get(index);
                    new AlertDialog.Builder(mContext)
                            .setTitle("Favorite location")
                            .setMessage("Are you sure you want to delete this location?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // A delete failure is only printed. The change event below
                                        // is still posted, so listeners reload in either case.
                                        mFavorityLoactionDBUtils.deletefavorityLoactionItemById(favorityLoactionModel.getfavorityloactionId());
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    mBus.post(new favoritelocationChangedEvent());
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }})
                            .show();
                }
        });

        holder.edit_note_button.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    final int index=((WbListviewItemMyButton)v).getIndex();
                    favorityLoactionModel = mData.get(index);
                    // Note editing happens in NoteEditDialogActivity, which receives the current
                    // note under "name" and the street under "street". NEW_TASK is required by
                    // Android when starting an activity from a context that is not an Activity.
                    Intent mIntent = new Intent(mContext, NoteEditDialogActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("name",favorityLoactionModel.getNote());
                    mIntent.putExtra("street", favorityLoactionModel.getstreet());
                    mContext.startActivity(mIntent);
                }
            });


        // Unlike the buttons, the row click uses the position captured at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Location with an empty provider name is used here only to carry the row's
                    // coordinates to the dialog buttons.
                    mLocation=new Location("");
                    mLocation.setLatitude(mData.get(position).getlangtitude());
                    mLocation.setLongitude(mData.get(position).getlongitude());
                    new AlertDialog.Builder(mContext)
                            .setTitle("Navigation")
                            .setMessage("Navigate to this location?")
                            .setNeutralButton("Route selection", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                /*
							 * 显示所有路线的导航。
							 */
                                    Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                                            .parse("http://maps.google.com/maps?"
                                                    + "daddr=" + mLocation.getLatitude() + ","
                                                    +mLocation.getLongitude()));
                                    // Pins the intent to an explicit map activity instead of
                                    // letting the system choose a handler.
                                    mIntent.setClassName("com.google.android.apps.maps",
                                            "com.google.android.maps.MapsActivity");
                                    mContext.startActivity(mIntent);
                                }

                            })
                            .setPositiveButton(R.string.navigation_go, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    /*
							 * 直接进入实时导航
							 */
                                    if(mLocation!=null) {
                                        // Builds a URI such as "google.navigation:q=40.7,-74.0"
                                        // from the stored coordinates, and the intent is then
                                        // restricted to the maps package.
                                        String mString = "google.navigation:q=" + mLocation.getLatitude()
                                                + "," + mLocation.getLongitude();
                                        Uri gmmIntentUri = Uri.parse(mString);
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        mapIntent.setPackage("com.google.android.apps.maps");
                                        mContext.startActivity(mapIntent);
                                        // Stores SpeedFloatWindowFlag as 1 in the default shared
                                        // preferences each time direct navigation starts.
                                        SharedPreferences.Editor ed = preferences.edit();
                                        if (ed != null) {
                                            ed.putInt("SpeedFloatWindowFlag", 1);
                                            ed.commit();
                                        }
                                        // History is written only for direct navigation, not for
                                        // route selection.
                                        WriteNavigationHistory(mLocation);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }})
                            .show();
                }
            });

        return convertView;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void update(List<FavorityLoactionModel> items) {
        mData = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's view lookups; it is stored as the row view's tag so recycled rows skip the
     * findViewById calls.
     */
    public final class ViewHolder {
        TextView createdTime;
        TextView street;
        TextView citystatezip;
        TextView favoritelocationnote;

        WbListviewItemMyButton delete_button;
        WbListviewItemMyButton edit_note_button;
    }
}
