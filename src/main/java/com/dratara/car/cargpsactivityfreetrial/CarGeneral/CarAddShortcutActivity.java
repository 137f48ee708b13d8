/*
 * Lets the user pick one launchable app for a shortcut slot. onCreate builds the list once: the
 * installed packages that have a launch intent, sorted by label without regard to case, each shown
 * with its label and icon. A tap stores the pick under the preference keys named by the intent's
 * extras and closes the screen.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.object.AppObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the installed apps that have a launcher entry. The picked app's package and label are
 * stored in the default preferences under the two key names the page passed as the "packageName"
 * and "appName" extras, then the screen closes and the page shows the app on resume.
 */
public class CarAddShortcutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add_shortcut);

        // Final because the adapter's getView, an inner class, looks up each row's icon through
        // it.
        final PackageManager pm = getPackageManager();
        List<AppObject> data = new ArrayList<AppObject>();
        // Read once, so every comparison upper-cases with the same configured locale.
        final Locale cLocale = getResources().getConfiguration().locale;

        // Same listing as SettingsAppsListFragment: only packages with a launcher entry.
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            // getLaunchIntentForPackage returns null for packages with no launcher activity, so
            // only apps the user could open from a launcher are listed.
            if (pm.getLaunchIntentForPackage(pi.packageName) != null) {
                String name = pm.getApplicationLabel(pi.applicationInfo).toString();
                data.add(new AppObject(name, pi.packageName, pi.applicationInfo.icon, false));
            }
        }

        Collections.sort(data, new Comparator<AppObject>() {
            @Override
            public int compare(AppObject lhs, AppObject rhs) {
                // Upper-casing both labels makes the order ignore case: "maps" and "Camera"
                // compare as "MAPS" and "CAMERA", so Camera comes first. compareTo still compares
                // raw characters, not locale collation.
                return lhs.getAppName().toUpperCase(cLocale).compareTo(rhs.getAppName().toUpperCase(cLocale));
            }
        });

        final ArrayAdapter<AppObject> adapter = new ArrayAdapter<AppObject>(this, android.R.layout.activity_list_item, android.R.id.text1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView or inflates android.R.layout.activity_list_item
                // and fills text1 from the item's toString; the next line replaces that text with
                // the label.
                View row = super.getView(position, convertView, parent);
                AppObject temp = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(temp.getAppName());
                ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
                try {
                    // The icon is looked up by package each time a row is bound. If the package
                    // was removed after the scan, the catch falls back to the item's stored
                    // resource id.
                    icon.setImageDrawable(pm.getApplicationIcon(temp.getPackageName()));
                } catch (PackageManager.NameNotFoundException e) {
                    icon.setImageResource(temp.getResourceId());
                }
                return row;
            }
        };

        ListView appList = (ListView) findViewById(R.id.add_shortcut_list);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppObject picked = adapter.getItem(position);
                // The extras are the slot's preference key names, not values.
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(CarAddShortcutActivity.this).edit();
                ed.putString(getIntent().getStringExtra("packageName"), picked.getPackageName());
                ed.putString(getIntent().getStringExtra("appName"), picked.getAppName());
                // commit writes synchronously, so both keys are stored before finish and before
                // the calling page resumes and reads them.
                ed.commit();
                finish();
            }
        });
    }
}
