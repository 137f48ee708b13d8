package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.app.Activity;
import android.os.Bundle;

/**
 * Host of the saved businesses list (the businesses saved when called from a search).
 */
public class LocalBusinessesListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh start only. On recreation the fragment manager restores the list fragment, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, LocalBusinessesListFragmentImpl.getInstance())
                    .commit();
        }
    }
}
