package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dratara.car.cargpsactivityfreetrial.R;

/**
 * Display settings, opened from page 3's display tile: the page header colour, the status bar,
 * the floating speed window and the units. The launcher and the speed service read these keys
 * from the default preferences.
 */
public class DisplaySettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing the content's fragment leaves a recreated activity with one settings fragment
        // rather than the restored one plus a new one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DisplaySettingsFragment()).commit();
    }

    public static class DisplaySettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // PreferenceFragment stores these values in the default SharedPreferences, where the
            // launcher and the speed service read them.
            addPreferencesFromResource(R.xml.preference_display);
        }
    }
}
