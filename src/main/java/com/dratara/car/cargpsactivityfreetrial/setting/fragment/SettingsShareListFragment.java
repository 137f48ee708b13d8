/*
 * Fills the list with five fixed share options, Picture, Camera, Quick Text, Contact and Location.
 * None of them is tied to a package, and all use the same icon resource.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.fragment;

import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.object.AppObject;

import java.util.ArrayList;
import java.util.List;

public class SettingsShareListFragment extends AbsSettingsListFragment {
    public static final String PREFERENCE_NAME = "SettingsShareListFragment";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<AppObject> data = new ArrayList<AppObject>();
        // These entries pass no package name and true as the last argument, where the
        // installed-app list passes a real package and false.
        data.add(new AppObject("Picture", null, R.drawable.ic_launcher22,true));
        data.add(new AppObject("Camera", null, R.drawable.ic_launcher22,true));
        data.add(new AppObject("Quick Text", null, R.drawable.ic_launcher22,true));
        data.add(new AppObject("Contact", null, R.drawable.ic_launcher22,true));
        data.add(new AppObject("Location", null, R.drawable.ic_launcher22,true));

        mAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPreferenceName() {
        return PREFERENCE_NAME;
    }
}
