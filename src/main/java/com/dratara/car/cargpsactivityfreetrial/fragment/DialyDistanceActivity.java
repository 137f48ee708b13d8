/*
 * Shows a DailyDistanceListViewFragment inside the R.id.container view of its layout.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.R;

public class DialyDistanceActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_distance_layout);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one itself, and adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new DailyDistanceListViewFragment())
                    .commit();
        }
    }

}
