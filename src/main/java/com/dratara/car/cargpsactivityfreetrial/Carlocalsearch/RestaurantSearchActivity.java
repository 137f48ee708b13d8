package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;

/**
 * Host of the restaurant search list (page 3's restaurant tile, through
 * RestaurantSearchDialogActivity).
 */
public class RestaurantSearchActivity extends Activity {

    /**
     * The keyword taken by RestaurantSearchDialogActivity; the adapter searches with it once and
     * sets it back to null.
     */
    public static String keywordsString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start; a recreated activity gets its fragment back from the
        // fragment manager. keywordsString is static, so it outlives this activity instance until
        // the adapter clears it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, RestaurantSearchFragment.getInstance())
                    .commit();
        }
    }

    /**
     * The search fragment's @Inject fields are filled from the application's object graph as it
     * attaches.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof RestaurantSearchFragment) {
            CarGpsApplication.get(this).inject(fragment);
        }
    }
}
