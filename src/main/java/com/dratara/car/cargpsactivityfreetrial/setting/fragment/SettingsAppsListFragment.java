/*
 * Lists every installed package that has a launch intent, labelled by its application label. Apps
 * labelled exactly Chrome, Calendar or Gmail, and the default SMS app when one is reported, are
 * set aside and placed ahead of the others. The remaining apps are sorted by name without regard
 * to case.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;

import com.dratara.car.cargpsactivityfreetrial.object.AppObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SettingsAppsListFragment extends AbsSettingsListFragment {
    public static final String PREFERENCE_NAME = "SettingsAppsListFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PackageManager pm = getActivity().getPackageManager();
        List<AppObject> data = new ArrayList<AppObject>();
        List<AppObject> tempData = new ArrayList<AppObject>();
        final Locale cLocale  = getActivity().getResources().getConfiguration().locale;

        String defaultMessagingAppPackage = null;
        // The default-SMS lookup is only available from KitKat on; on older systems the package
        // stays null and the messaging branch never matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultMessagingAppPackage = Telephony.Sms.getDefaultSmsPackage(getActivity());
        }

        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            Intent launchIntent = pm.getLaunchIntentForPackage(pi.packageName);
            // Packages with no launcher entry are left out of both lists.
            if (launchIntent != null) {
                String name = pm.getApplicationLabel(pi.applicationInfo).toString();
                if (name.equals("Chrome") || name.equals("Calendar") || name.equals("Gmail")) {
                    tempData.add(new AppObject(name, pi.packageName, pi.applicationInfo.icon, false));
                }
                else if(defaultMessagingAppPackage != null && pi.packageName.equals(defaultMessagingAppPackage)){
                    tempData.add(new AppObject(name, pi.packageName, pi.applicationInfo.icon, false));
                }
                else {
                    data.add(new AppObject(name, pi.packageName, pi.applicationInfo.icon, false));
                }
            }
        }

        Collections.sort(data, new Comparator<AppObject>() {
            @Override
            public int compare(AppObject lhs, AppObject rhs) {
                // Both names are upper-cased in the device locale before comparing, so "apple"
                // sorts before "Zoom"; a plain compareTo would put every lowercase-initial name
                // after all uppercase ones.
                return lhs.getAppName().toUpperCase(cLocale).compareTo(rhs.getAppName().toUpperCase(cLocale));
            }
        });

        // Each pinned entry is inserted at index 0, which reverses their discovery order: a
        // tempData of [Calendar, Gmail] yields Gmail, Calendar, then the sorted list.
        for (AppObject temp : tempData) {
            data.add(0, temp);
        }


        mAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public static final String HAS_PROMPTED = "hasPrompted";
    @Override
    public String getPreferenceName() {
        return PREFERENCE_NAME;
    }


}
