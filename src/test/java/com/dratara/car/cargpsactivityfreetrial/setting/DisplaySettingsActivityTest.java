package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {

    /**
     * Picks the red header and turns the status bar on, as a user would; both land under the
     * keys and types the pages and the launcher read.
     */
    @Test
    public void changedThemeAndStatusBarAreStoredForTheLauncher() {
        DisplaySettingsActivity activity = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("0", prefs.getString("preference_default_theme", null));
        assertFalse(prefs.getBoolean("preference_status_bar", true));
        assertTrue(prefs.getBoolean("pref_key_float_speed_switch", false));

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 1, 1);

        assertEquals("3", prefs.getString("preference_default_theme", "0"));
        assertTrue(prefs.getBoolean("preference_status_bar", false));
    }
}
