/*
 * Tests the picture-sharing settings screen, always reached the way a user reaches it. General
 * settings is built, its row 2 is clicked, and SettingsActivity is built from the intent that
 * click started. Helpers find a list row by its visible label and read its checkbox by inflating a
 * fresh row from the adapter, so they see adapter state and not recycled views. The tests cover
 * the app list saved to preferences, the enable switch, the store link and the way back from
 * General settings.
 */
package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.ShortcutConfigurationActivity;
import com.dratara.car.cargpsactivityfreetrial.R;

import device.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The settings screen as General settings' "Picture sharing" item opens it. */
    static ActivityController<SettingsActivity> open() {
        GeneralSettingsActivity general = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        ((ListView) general.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(general).getNextStartedActivity()).setup();
    }

    static ListView prefsList(Activity activity) {
        // The preference rows live in the fragment with id settingsFragment, not in the activity's
        // own list; the fragment's view must exist, so the activity has to be set up first.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.settingsFragment).getView().findViewById(android.R.id.list);
    }

    static int row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.settings_row_text);
            if (label.equals(text.getText().toString())) return i;
        }
        // Reached when no row's label matches exactly; with duplicate labels the first match wins.
        throw new AssertionError("no row " + label);
    }

    static boolean checked(ListView list, String label) {
        return ((CheckBox) list.getAdapter().getView(row(list, label), null, list).findViewById(R.id.settings_row_checkbox)).isChecked();
    }

    /**
     * An app checked in the list is saved as JSON in the preference file the launcher names when
     * the screen closes, and shows checked again when the screen is opened anew.
     */
    @Test
    public void checkedAppIsSavedAndShownCheckedOnReopen() throws Exception {
        // Registers the launchable apps the list offers, among them FM Radio (package
        // com.example.radio) and Music Player (com.example.music), which the assertions below look
        // for.
        Apps.install(RuntimeEnvironment.getApplication());
        ActivityController<SettingsActivity> first = open();
        ListView list = (ListView) first.get().findViewById(R.id.settingsAppsList);
        int radio = row(list, "FM Radio");
        list.performItemClick(list.getAdapter().getView(radio, null, list), radio, radio);
        first.pause().stop().destroy();

        // The preference file and the key inside it are both named PREFERENCE_NAME; the empty
        // default makes the contains checks fail plainly, not throw, when nothing was saved.
        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ShortcutConfigurationActivity.PREFERENCE_NAME, Activity.MODE_PRIVATE)
                .getString(ShortcutConfigurationActivity.PREFERENCE_NAME, "");
        // The saved text is the failure message, so a failing run shows what was written.
        assertTrue(saved, saved.contains("com.example.radio"));
        assertFalse(saved, saved.contains("com.example.music"));

        // A second open builds new General and settings activities, so the checked state can only
        // come from what was stored.
        list = (ListView) open().get().findViewById(R.id.settingsAppsList);
        assertTrue(checked(list, "FM Radio"));
        assertFalse(checked(list, "Music Player"));
    }

    /**
     * The switch stored under the launcher's PREF_ENABLE_SERVICE turns picture sharing on; the
     * header and summary follow, and a screen opened later starts from the stored state.
     */
    @Test
    public void enableSwitchUpdatesHeaderAndSummary() {
        ActivityController<SettingsActivity> first = open();
        TextView header = (TextView) first.get().findViewById(R.id.settingsHeaderText);
        // Robolectric starts each test with empty preferences, so the screen begins in the
        // disabled state.
        assertEquals(first.get().getString(R.string.settings_picture_disabled), header.getText().toString());

        // Row 0 of the preference list is the switch; one click turns it from off to on.
        prefsList(first.get()).performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first.get()).getBoolean(ShortcutConfigurationActivity.PREF_ENABLE_SERVICE, false));
        assertEquals(first.get().getString(R.string.settings_picture_enabled), header.getText().toString());
        // A fresh row view from the adapter, built with a null parent, carries the current summary
        // text.
        assertEquals("On", ((TextView) prefsList(first.get()).getAdapter().getView(0, null, null).findViewById(android.R.id.summary)).getText().toString());
        first.pause().stop().destroy();

        SettingsActivity second = open().get();
        assertEquals(second.getString(R.string.settings_picture_enabled_sub),
                ((TextView) second.findViewById(R.id.settingsHeaderTextSub)).getText().toString());
    }

    /**
     * "Rate this app" opens the store page and stores the rating flags; with no store app the
     * user is told so.
     */
    @Test
    public void rateOpensTheStoreAndStoresTheFlags() {
        SettingsActivity settings = open().get();
        // Row 3 is the rate item; it must start a view of the market URI made from this package's
        // name.
        prefsList(settings).performItemClick(null, 3, 3);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertTrue(prefs.getBoolean("already_rate_next_version_alert_flag", false));
        assertTrue(prefs.contains("already_rate_current_version"));

        // From here Robolectric's startActivity throws ActivityNotFoundException when no activity
        // resolves the intent, as on a phone without a store app; nothing resolves the market URI
        // in this test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        prefsList(settings).performItemClick(null, 3, 3);
        assertEquals("No Play Store installed on device", ShadowToast.getTextOfLatestToast());
    }

    /**
     * "More settings" leads to General settings, whose "Picture sharing" then goes back to the
     * open settings screen instead of stacking a second one (their header views are shared).
     */
    @Test
    public void moreSettingsLeadsBackToTheSameScreen() {
        SettingsActivity settings = open().get();
        prefsList(settings).performItemClick(null, 1, 1);
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(GeneralSettingsActivity.class.getName(), more.getComponent().getClassName());

        GeneralSettingsActivity general = Robolectric.buildActivity(GeneralSettingsActivity.class, more).setup().get();
        ((ListView) general.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        Intent again = shadowOf(general).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), again.getComponent().getClassName());
        // Masking keeps only CLEAR_TOP, so any other flags the intent carries do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
