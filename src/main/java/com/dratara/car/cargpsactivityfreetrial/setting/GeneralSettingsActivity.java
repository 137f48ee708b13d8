package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.content.Intent;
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
        // Replacing the content's fragment leaves a recreated activity with a single settings
        // fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralSettingsFragment()).commit();
    }

    public static class GeneralSettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This XML must hold a "pictureSharing" preference that has an intent, or the line
            // below throws.
            addPreferencesFromResource(R.xml.preference_general);
            // The settings screen's "More settings" leads back here: go back to an open settings
            // screen rather than stack a second one, as their header views are shared statics.
            findPreference("pictureSharing").getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }
}
