package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;

/**
 * Host of the search for any local business by the typed term.
 */
public class LocalBusinessSearchAllActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only when there is no saved state. On recreation the fragment manager restores the
        // existing fragment, so a second add would put two search fragments in the content view.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, LocalBusinessSearchAllFragment.getInstance())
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
        if (fragment instanceof LocalBusinessSearchAllFragment) {
            CarGpsApplication.get(this).inject(fragment);
        }
    }
}
