package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;

/**
 * Lists the daily distance and max speed rows, newest first; the adapter shows them in the unit
 * the speed unit preference chooses.
 */
public class DailyDistanceListViewFragment extends ListFragment {
    private static final String TAG = "DailyDistanceListViewFragment";
    private DailyDistanceListViewAdapter adapter;
    private DailyDistanceDBUtils mDailyDistanceDBUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The adapter is built once per fragment instance and gets the application-wide bus.
        // onResume fills it.
        adapter = new DailyDistanceListViewAdapter(getActivity(), CarGpsApplication.get(getActivity()).eventBus);
        setListAdapter(adapter);
        // This is created after the adapter, which is fine because it is used only from onResume,
        // and that always runs after onCreate.
        mDailyDistanceDBUtils = new DailyDistanceDBUtils(getActivity());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Read again on every resume, so the distance the logger service added meanwhile shows.
        adapter.update(mDailyDistanceDBUtils.getDialyDistanceListOrderyCreateTime());
    }
}
