/*
 * Binds rows of a cursor of local business results to rows of a list view. Every access first
 * moves the shared cursor to the requested position and then converts that row through
 * LocalBusinessesDAO.cursorToBusiness, so get, getItemId and getView all change the cursor's
 * position. getView reuses row views through a holder stored as each view's tag and loads the logo
 * and rating images through the injected Picasso. changeCursor swaps in new data and closes the
 * previous cursor.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactItem;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessesSearchEntry;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessesTabListEntryActionRow;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarStringUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class LocalBusinessesListViewAdapter extends BaseAdapter {

    private final static String TAG = "LocalBusinessesListViewAdapter";
    private final Context mContext;

    private final LayoutInflater mInflater;
    private Cursor mCursor;
    /**
     * Screen pixels per density-independent pixel, read once in the constructor and used to size
     * the row images.
     */
    private float density;
    public static final int TYPE_LOCAL_BUSINESS_SEARCH_RESULT_ENTRY = 4;

    /**
     * Set by the members injector after construction; getView uses it, so injection must happen
     * before the list asks for any view.
     */
    @Inject
    Picasso picasso;
    /**
     * Stores all the objects associated with a single row in the local businesses list view. When the user 
     * scrolls the ListView, the same ViewHolder objects will be reused when possible.
     */
    private static class LocalBusinessTabListviewItemViewHolder {
        TextView searchBusinessesName;
        TextView searchBusinessesPhoneNumber;
        TextView searchBusinessesAddress;
        
        ImageView searchBusinessesImage1;
        ImageView ratingImage;
        
        LocalBusinessesTabListEntryActionRow actionRow;
    }

    public LocalBusinessesListViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        mInflater = LayoutInflater.from(context);
        final Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
    }

    /**
     * The result of moveToPosition is not checked, so position must lie between zero and
     * getCount() minus one.
     */
    public ContactItem get(int position) {
         mCursor.moveToPosition(position);
        return LocalBusinessesDAO.cursorToBusiness(mCursor);
    }

    @Override
    public int getCount() {
        return mCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        mCursor.moveToPosition(position);
        // Column zero of the cursor is taken as the row's id.
        return mCursor.getLong(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LocalBusinessTabListviewItemViewHolder views = null;
        // A new row is inflated only when the list has no recycled view to offer; its child views
        // are looked up once and cached in the holder through setTag.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.offline_local_businesses_tablistview_item_row, parent, false);
            if (v != null) {
                views = new LocalBusinessTabListviewItemViewHolder();
                views.searchBusinessesName = (TextView) v.findViewById(R.id.localbusiness_search_name);
                views.searchBusinessesPhoneNumber = (TextView) v.findViewById(R.id.localbusiness_search_phonenumber);
                views.searchBusinessesAddress = (TextView) v.findViewById(R.id.localbusiness_search_address);
                views.searchBusinessesImage1 = (ImageView) v.findViewById(R.id.localbusiness_picture);
                views.ratingImage = (ImageView) v.findViewById(R.id.rating_picture);
                views.actionRow = (LocalBusinessesTabListEntryActionRow) v.findViewById(R.id.loacl_businesses_searching_action_row);
                views.actionRow.setPosition(position);
                // The badge is made visible here and its visibility is set again for every bound
                // row below.
                if (position < 2) {
                	v.findViewById(R.id.deals_badge).setVisibility(View.VISIBLE);
                }
              
                v.setTag(views);
            }
        } else {
            v = convertView;
            views = (LocalBusinessTabListviewItemViewHolder) v.getTag();
        }
        // The cast needs cursorToBusiness to return a LocalBusinessesSearchEntry for this cursor,
        // otherwise it throws ClassCastException.
        final LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) get(position);
        // Only positions 0 and 1 show the deals badge; for example position 1 gets VISIBLE and
        // position 2 gets GONE.
        v.findViewById(R.id.deals_badge).setVisibility(position < 2 ? View.VISIBLE : View.GONE);
        
        // Hidden on every bind, whatever state the recycled row had.
        views.actionRow.setVisibility(View.GONE);
        // Target image size of 64 dp in pixels; with density 2.0 this is 128, and the int cast
        // drops fractions, so density 1.33 gives 85.
        final int defaultImageSize = (int) (64 * density);
        // Both branches start a load into the image view, so a recycled row always gets a new
        // request rather than keeping the previous row's picture; if the URL load fails, the error
        // drawable is shown and onError logs it.
        if (item.getRatingPicture() != null) {
        	picasso.load(item.getRatingPicture())
            	.resize(defaultImageSize, defaultImageSize)
                .centerInside()
                .error(R.drawable.business)
                .into(views.ratingImage, new Callback() {

                	@Override
                	public void onSuccess() {
                	}

					
					public void onError() {
						Log.d("CallLog", "onError");
					}
                });
        } else {
            picasso.load(R.drawable.business)
                .resize(defaultImageSize, defaultImageSize)
                .centerInside()
                .into(views.ratingImage);
        }
        if (item.getBusinessLogoPic() != null) {
            picasso.load(item.getBusinessLogoPic())
                .resize(defaultImageSize, defaultImageSize)
                .centerInside()
                .error(R.drawable.business)
                .into(views.searchBusinessesImage1, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    
                	public void onError() {
                		Log.d("CallLog", "onError");
                	}
                });
        } else {
            picasso.load(R.drawable.business)
                .resize(defaultImageSize, defaultImageSize)
                .centerInside()
                .into(views.searchBusinessesImage1);
        }
     
        // Text views are cleared when the value is null, so a recycled row does not keep the
        // previous row's text.
        if (item.getName() != null) {
        	views.searchBusinessesName.setText(item.getName());
        } else {
            views.searchBusinessesName.setText(null);
        }
        
        // The text starts null and is replaced by an empty string, so the view ends up showing
        // just the formatted number.
        if (item.getphoneNumber()!= null) {
            String formattedNumber = CarStringUtils.formatNumber(item.getphoneNumber());
            CharSequence text = null;
            if (text == null) {
                text = "";
            } else {
                text = text + "\n";
            }
            text = text + formattedNumber;
            views.searchBusinessesPhoneNumber.setText(text);
        } else {
            views.searchBusinessesPhoneNumber.setText(null);
        }
        
    	String address = null;
        // The address is shown only when both the street and the geographical area are present, as
        // the street, a comma and space, then the area's city string; if either is null the view
        // is cleared.
        if (item.getaddress() != null && item.getGeographicalArea() != null) {
               address = item.getaddress() + ", " + item.getGeographicalArea().getCityString();
        	views.searchBusinessesAddress.setText(address);
        } else {
            views.searchBusinessesAddress.setText(null);
        }
        
        return v;
    }

    /**
     * The new cursor must differ from the current one, since the old one is closed once the field
     * points at the new one. This method does not call notifyDataSetChanged.
     */
    public void changeCursor(Cursor cursor) {
    	Cursor old = mCursor;
    	mCursor = cursor;
        if(old != null) {
        	old.close();
        }
    }
}
