/*
 * Feeds a list view with daily distance rows, each showing a date, a distance and a maximum speed.
 * The list starts empty; update swaps in a new list and calls notifyDataSetChanged, which makes
 * the list call getCount and getView again. getView reads the speed units preference on every call
 * and shows the stored numbers either as miles or, multiplied by 1.61, as kilometers, each rounded
 * to three decimals.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class DailyDistanceListViewAdapter extends BaseAdapter {

    private static final String TAG = "DailyDistanceListViewAdapter";
    List<DialyDistanceModel> dialyDistanceModels = null;
    DialyDistanceModel dialyDistanceModel;
    Location mLocation;
    SharedPreferences preferences;
    DailyDistanceDBUtils mDailyDistanceDBUtils;
    TextView mStreet;
    TextView mfavoritelocationnote;
    String fname_for_click;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private Bus mBus;
    /**
     * Starts empty so getCount returns 0 until update is called; update keeps the caller's list
     * reference instead of copying it.
     */
    private List<DialyDistanceModel> mData;


    public DailyDistanceListViewAdapter(final Context context, final Bus mBus) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<DialyDistanceModel>();
        mDailyDistanceDBUtils = new DailyDistanceDBUtils(context);
        this.mBus = mBus;

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns 0 for every row, so item ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // Only a newly created row inflates the layout and looks up its three TextViews; a
        // recycled row reuses the holder kept in its tag.
        if (convertView == null) {

            // Inflating with a null parent means the item layout's root layout parameters are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.dailydistancelist_fragment_list_item, null);
            holder.dateString = (TextView) convertView.findViewById(R.id.dateString);
            holder.dailyDistance = (TextView) convertView.findViewById(R.id.distance);
            holder.maxSpeed = (TextView) convertView.findViewById(R.id.maxspeed);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        SharedPreferences mpreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // A stored "0" shows miles and "1" shows kilometers, with "0" as the default when the
        // preference was never set; any other value sets neither the distance nor the speed text
        // for this row.
        String myListPreference = mpreferences.getString("preference_default_speedunits", "0");


        float mDistance = mData.get(position).getdistance();
        float mMaxSpeed =  mData.get(position).getmaxSpeed();
        if (myListPreference.equalsIgnoreCase("1")) {
            //miles to kilometers
            mDistance = (float) (mDistance * 1.61);
            mMaxSpeed= (float) (mMaxSpeed * 1.61);

            // Multiplying by 1000, rounding and dividing by 1000f keeps three decimals: 1.2345
            // miles becomes 1.987545, then 1988 after rounding, shown as 1.988 Km, and 10 miles
            // shows as 16.1 Km. Math.round on a float returns an int, so values beyond about
            // 2,147,483 stop growing.
            holder.dailyDistance.setText(String.valueOf(
                    Math.round(mDistance * 1000) / 1000f) +" Km");

            holder.maxSpeed.setText(String.valueOf(
                    Math.round(mMaxSpeed * 1000) / 1000f) +" Kph");

        } else if (myListPreference.equalsIgnoreCase("0")) {
            // The miles branch shows the stored numbers without conversion, rounded the same way,
            // so 3.14159 shows as 3.142 Miles.
            holder.dailyDistance.setText(String.valueOf(
                    Math.round(mDistance * 1000) / 1000f) +" Miles");

            holder.maxSpeed.setText(String.valueOf(
                    Math.round(mMaxSpeed * 1000) / 1000f) +" Mph");
        }

        // The date is set whatever the unit preference, taken straight from the model's getdate.
        holder.dateString.setText(mData.get(position).getdate());


        return convertView;
    }

    public void update(final List<DialyDistanceModel> items) {
        mData = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the three TextViews of a row in the view's tag, so findViewById runs only when a row
     * is first inflated.
     */
    public final class ViewHolder {

        TextView dailyDistance;
        TextView dateString;
        TextView maxSpeed;


    }
}
