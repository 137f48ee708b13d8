package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dratara.car.cargpsactivityfreetrial.R;

/**
 * General settings, opened from page 3's setting tile and from the settings screen's "More
 * settings"; it also leads to that settings screen.
 */
public class GeneralSettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralSettingsFragment()).commit();
    }

    public static class GeneralSettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_general);
        }
    }
}
