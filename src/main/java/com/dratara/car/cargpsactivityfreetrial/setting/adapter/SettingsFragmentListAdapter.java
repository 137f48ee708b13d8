/*
 * Adapts a list of apps for a settings ListView, showing each with an icon, its name and a check
 * box, and supports fast-scroll letter sections. Items live in the adapter's own list rather than
 * ArrayAdapter's storage, so count, lookup and adding are all routed to that list. Section letters
 * come from the uppercased first character of each app name, taken in list order, so equal
 * initials must sit next to each other to form one section. Clicking a row's check box flips the
 * checked flag on the item it is bound to. Selections can be read back, cleared or restored by
 * package name.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.object.AppObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SettingsFragmentListAdapter extends ArrayAdapter<AppObject> implements SectionIndexer {

    private PackageManager mPackageManager;
    private Context mContext;
    /**
     * Backing list for every item method here; the base adapter's internal list stays empty.
     */
    private List<AppObject> mList;
    private static final int TYPE_LIST_ITEM = 0;
    static CarLogger Log = new CarLogger(SettingsFragmentListAdapter.class);
    
    public SettingsFragmentListAdapter(Context context){
        // The -1 layout id is never inflated because getView supplies its own row layout.
        this(context, -1);
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        mList = new ArrayList<AppObject>();
    }
    
    private SettingsFragmentListAdapter(Context context, int textViewResourceId){
        super(context, textViewResourceId);
    }
    
    @Override
    public void addAll(Collection<? extends AppObject> collection){
        // Does not notify observers; the caller must trigger a refresh after adding.
        mList.addAll(collection);
    }
    
    @Override
    public Object[] getSections() {
        // Two passes: the first counts letter changes to size the array, the second fills it, so
        // both must apply the same rule.
        int preliminaryCount = 0;
        char previousChar = ' ';
        Locale cLocale = mContext.getResources().getConfiguration().locale;
        for(AppObject temp : mList){
            // For names "alpha", "Beta", "bravo", "Cat" the initials A, B, B, C give sections A,
            // B, C.
            if(temp.getAppName().toUpperCase(cLocale).charAt(0) != previousChar){
                preliminaryCount++;
                previousChar = temp.getAppName().toUpperCase(cLocale).charAt(0);
            }
        }
        String[] chars = new String[preliminaryCount];
        int index = 0;
        previousChar = ' ';
        for(AppObject temp : mList){
            if(temp.getAppName().toUpperCase(cLocale).charAt(0) != previousChar){
                chars[index++] = String.valueOf(
                    temp.getAppName().toUpperCase(cLocale).charAt(0));
                previousChar = temp.getAppName().toUpperCase(cLocale).charAt(0);
            }
        }
        
        return chars;
    }

    @Override
    public int getPositionForSection(int section) {
        int currentSection = 0;
        char previousChar = ' ';
        Locale cLocale = mContext.getResources().getConfiguration().locale;
        for(int x = 0; x < mList.size(); x++){
            // Counts sections while walking and returns the first index whose section number
            // matches; with the names above, section 1 gives position 1.
            if(previousChar != 
                mList.get(x).getAppName().toUpperCase(cLocale).charAt(0)){
                currentSection++;
                previousChar = mList.get(x).getAppName().toUpperCase(cLocale).charAt(0);
            }
            if(section == (currentSection - 1)){
                return x;
            }
        }
        // Reached for a section number past the last one, which maps to the top of the list.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int currentSection = 0;
        char previousChar = ' ';
        Locale cLocale = mContext.getResources().getConfiguration().locale;
        // Position must be below the list size; with the names above, position 2 has seen two
        // letter changes and returns section 1.
        for(int x = 0; x <= position; x++){
            if(previousChar != 
                mList.get(x).getAppName().toUpperCase(cLocale).charAt(0)){
                currentSection++;
                previousChar = mList.get(x).getAppName().toUpperCase(cLocale).charAt(0);
            }
        }
        return (currentSection - 1);
    }
    
    @Override         
    public int getCount() {             
        return mList.size();
    }
    
    @Override  
    public AppObject getItem(int position) {             
        return mList.get(position);
    }
    
    @Override           
    public long getItemId(int position) {             
        return position;         
    }
    
    @Override
    public void add(AppObject entry){
        mList.add(entry);
    }
    
    @Override  
    public int getViewTypeCount() {             
        return 1;
    }
    
    @Override  
    public int getItemViewType(int position) {
        return TYPE_LIST_ITEM;
    }
    
    /**
     * Returns a new list holding the same item objects, in list order, so changing one changes the
     * adapter's item.
     */
    public List<AppObject> getSelectedApps(){
        List<AppObject> returnList = new ArrayList<AppObject>();
        for(AppObject temp : mList){
            if(temp.getChecked()){
                returnList.add(temp);
            }
        }
        return returnList;
    }
    
    public void clearSelectedApps(){
        for(AppObject object : mList){
            object.setChecked(false);
        }
        // Redraws visible rows so their check boxes show the cleared state.
        notifyDataSetChanged();
    }
    
    // View holder for the list rows
        private static class ViewHolder {              
            ImageView icon;             
            TextView text;      
            CheckBox checkbox;
        }
        
        /**
         * Shows the row without an icon when neither the installed app icon nor the fallback
         * resource can be loaded.
         */
        @Override    
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            AppObject temp = getItem(position);
            Drawable icon;
            try {
                // Uses the installed app's icon first, then the item's bundled resource; if both
                // fail, the icon is null and the row shows none.
                icon = mPackageManager.getApplicationIcon(temp.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                try{
                    icon = mContext.getResources().getDrawable(temp.getResourceId());
                } catch(Resources.NotFoundException ee){
                    icon = null;
                }
            }

            ViewHolder viewHolder;
            // Recycled rows reuse the views cached in their tag, so findViewById runs only when a
            // row is first inflated.
            if(convertView == null){
                viewHolder = new ViewHolder();     
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.settings_list_row, 
                    parent, false); 
                initializeViewHolder(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else { 
                viewHolder = (ViewHolder) convertView.getTag();          
            }
            
            viewHolder.icon.setImageDrawable(icon); 
            viewHolder.text.setText(temp.getAppName());
            viewHolder.checkbox.setChecked(temp.getChecked());
            // Rebinding the tag on every call keeps a recycled row's click aimed at the item it
            // now shows.
            viewHolder.checkbox.setTag(temp);
            view = convertView;  
            return view;
        }
      
        public void loadSelectedAppsFromList(List<AppObject> list){
            // Resets every item to unchecked, then checks each item whose package name appears in
            // the given list; names with no match are ignored.
            Log.d("saveload", "loadSelectedAppsFromList: " + String.valueOf(list.size()));
            for(AppObject object : mList){
                object.setChecked(false);
            }
            for(AppObject temp : list){
                for(AppObject temp2 : mList){
                    if(temp.getPackageName().equals(temp2.getPackageName())){
                        temp2.setChecked(true);
                        break;
                    }
                }
            }
            // Rebuilds all rows so every check box reflects the restored selection.
            notifyDataSetInvalidated();
        }
        
        // Initialization of listeners
        private void initializeViewHolder(View convertView, ViewHolder viewHolder) {      
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.settings_row_icon);           
            viewHolder.text = (TextView) convertView.findViewById(R.id.settings_row_text);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(
                R.id.settings_row_checkbox);
            viewHolder.checkbox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {     
                    }  
                });
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppObject temp = (AppObject)v.getTag();
                    // The CheckBox has already toggled itself on click, so flipping the model flag
                    // keeps the item in step with what is shown.
                    temp.setChecked(!temp.getChecked());
                }
            });
        }

}
