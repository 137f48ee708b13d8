/*
 * Shows installed or preset apps as a list of checkable rows and stores the checked entries as one
 * JSON string. Subclasses fill the shared adapter in onActivityCreated. save serializes the
 * adapter's selected apps with Gson, and load parses such a string back into the adapter. A load
 * that arrives before the adapter exists is held in mSettings and replayed on the next resume, so
 * callers may call load before the fragment's activity is created.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.object.AppObject;
import com.dratara.car.cargpsactivityfreetrial.setting.Clearable;
import com.dratara.car.cargpsactivityfreetrial.setting.Saveable;
import com.dratara.car.cargpsactivityfreetrial.setting.adapter.SettingsFragmentListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsSettingsListFragment extends ListFragment implements Saveable, Clearable {
    static CarLogger Log = new CarLogger(AbsSettingsListFragment.class);
    protected SettingsFragmentListAdapter mAdapter;
    /**
     * Holds a settings string from a load call made while mAdapter was still null; it is null when
     * nothing is waiting.
     */
    private String mSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getListView().setFastScrollEnabled(true);
        // mAdapter stays null until this runs, which is why load checks it and defers instead.
        mAdapter = new SettingsFragmentListAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared before load runs so the held value is applied once and a later
        // resume does not apply it again.
        if (mSettings != null) {
            String settings = mSettings;
            mSettings = null;
            load(settings);
        }
    }

    @Override
    public String getPreferenceName() {
        // Subclasses override this with their own PREFERENCE_NAME constant.
        return null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Let the wrapper relative layout view pass any clicks down to the wrapped checkbox
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View nextChild = ((ViewGroup) v).getChildAt(i);
            if (nextChild instanceof CheckBox) {
                ((CheckBox) nextChild).toggle();
                AppObject temp = (AppObject) nextChild.getTag();
                temp.setChecked(!temp.getChecked());
            }
        }
    }

    @Override
    public void clear() {
        mAdapter.clearSelectedApps();
    }

    @Override
    public String save() {
        Gson gson = new Gson();
        List<AppObject> results = mAdapter.getSelectedApps();
        return gson.toJson(results);
    }

    @Override
    public void load(String settings) {
        Log.d("saveload", "load()");
        if(mAdapter == null){
            mSettings = settings;
        } else {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<AppObject>>() {
            }.getType();
            // Gson returns null for null or empty input, so the fallback below gives the adapter
            // an empty list rather than null.
            List<AppObject> list = gson.fromJson(settings, collectionType);
            if (list == null)
                list = new ArrayList<AppObject>();
            Log.d("saveload", "list size: " + String.valueOf(list.size()));
            mAdapter.loadSelectedAppsFromList(list);
        }
    }
}
