package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;

/**
 * Host of the gas station search list (page 3's gas tile).
 */
public class GasSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start. After recreation the framework restores the fragment
        // itself, and adding it again would stack a second copy in the content view.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, GasSearchFragment.getInstance())
                    .commit();
        }
    }

    /**
     * The search fragment's @Inject fields are filled from the application's object graph as it
     * attaches, also when the framework recreates it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof GasSearchFragment) {
            CarGpsApplication.get(this).inject(fragment);
        }
    }
}
