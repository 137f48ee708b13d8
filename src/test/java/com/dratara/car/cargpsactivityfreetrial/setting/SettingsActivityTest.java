package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.setting.fragment.SettingsAppsListFragment;

import device.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static int row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.settings_row_text);
            if (label.equals(text.getText().toString())) return i;
        }
        throw new AssertionError("no row " + label);
    }

    private static ListView appsList(Activity activity) {
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.settingsAppsList).getView();
    }

    /**
     * An app checked in the list is saved as JSON under the list's preference name when the
     * screen closes, and shows checked again when the screen is opened anew.
     */
    @Test
    public void checkedAppIsSavedAndShownCheckedOnReopen() throws Exception {
        Apps.install(RuntimeEnvironment.getApplication());

        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView list = appsList(first.get());
        int radio = row(list, "FM Radio");
        list.performItemClick(list.getAdapter().getView(radio, null, list), radio, radio);
        first.pause().stop().destroy();

        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsAppsListFragment.PREFERENCE_NAME, Activity.MODE_PRIVATE)
                .getString(SettingsAppsListFragment.PREFERENCE_NAME, "");
        assertTrue(saved, saved.contains("com.example.radio"));
        assertFalse(saved, saved.contains("com.example.music"));

        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = appsList(second);
        CheckBox radioBox = (CheckBox) list.getAdapter().getView(row(list, "FM Radio"), null, list).findViewById(R.id.settings_row_checkbox);
        CheckBox musicBox = (CheckBox) list.getAdapter().getView(row(list, "Music Player"), null, list).findViewById(R.id.settings_row_checkbox);
        assertTrue(radioBox.isChecked());
        assertFalse(musicBox.isChecked());
    }

    /**
     * The switch in the settings list turns the picture feature on and the header follows.
     */
    @Test
    public void enableSwitchUpdatesHeader() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView header = (TextView) activity.findViewById(R.id.settingsHeaderText);
        assertEquals(activity.getString(R.string.settings_picture_disabled), header.getText().toString());

        ListView prefs = (ListView) activity.getFragmentManager().findFragmentById(R.id.settingsFragment).getView().findViewById(android.R.id.list);
        prefs.performItemClick(null, 0, 0);

        assertEquals(activity.getString(R.string.settings_picture_enabled), header.getText().toString());
    }
}
