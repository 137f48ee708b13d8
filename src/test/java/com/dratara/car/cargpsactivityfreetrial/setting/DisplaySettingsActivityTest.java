/*
 * Drives the launcher under Robolectric. It opens the display settings from the page-three
 * fragment's tile, picks entries in the settings list and its dialogs, and returns to the launcher
 * through restart, start and resume. It then checks the header drawable, the full-screen window
 * flag and the units on the daily distance list. Static state kept by the launcher and the ORMLite
 * helper is reset around each test, since it would otherwise carry over from an earlier one.
 */
package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.dratara.car.cargpsactivityfreetrial.fragment.DialyDistanceActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment3Impl;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {

    @Before
    public void launcherStatics() {
        // A static field keeps its value between tests in one class loader, so it is set back to 0
        // before the launcher is built.
        CarGpsActivity.mCameraRunFlag = 0;
        // OpenHelperManager holds its helper statically; clearing it makes the database code build
        // one on this test's application instead of reusing an earlier test's.
        OpenHelperManager.setHelper(null);
    }

    @After
    public void forgetDatabase() {
        OpenHelperManager.setHelper(null);
    }

    static boolean fullScreen(CarGpsActivity launcher) {
        return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * From page 3's display tile: red headers, the status bar and kilometres are picked; back on
     * the launcher the headers are red and the window no longer full screen, and the daily
     * distance screen shows kilometres.
     */
    @Test
    public void settingsPickedFromPageThreeTakeEffect() throws Exception {
        ActivityController<CarGpsActivity> launcher = Robolectric.buildActivity(CarGpsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Drops whatever the launcher started during setup, so the intent read when building the
        // settings screen is the one the tile click sent.
        shadowOf(launcher.get()).clearNextStartedActivities();
        View page3 = null;
        for (Fragment f : launcher.get().getFragmentManager().getFragments()) {
            if (f instanceof CarFragment3Impl) page3 = f.getView();
        }
        assertTrue(fullScreen(launcher.get()));
        // Throws a NullPointerException here if no CarFragment3Impl was among the fragments, since
        // page3 then stays null.
        page3.findViewById(R.id.displaylayout).performClick();

        ActivityController<DisplaySettingsActivity> display = Robolectric.buildActivity(DisplaySettingsActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup();
        // Stopping the launcher now lets the restart, start and resume below take it back to the
        // front, where the assertions expect the new settings in effect.
        launcher.pause().stop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(display.get());
        // The XML defaults agree with the readers' own (the speed overlay is on unless turned off).
        assertTrue(prefs.getBoolean("pref_key_float_speed_switch", false));
        ListView list = (ListView) display.get().findViewById(android.R.id.list);
        // Row 0 opens a dialog whose entry 3 is chosen; row 1 toggles without a dialog; row 4
        // opens a dialog whose entry 1 is chosen.
        list.performItemClick(null, 0, 0);
        // Idling the main looper lets the dialog show before getLatestDialog fetches it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        display.pause().stop().destroy();
        launcher.restart().start().resume();
        ShadowLooper.idleMainLooper();

        // getCreatedFromResId reports which drawable resource the header background was inflated
        // from.
        assertEquals(R.drawable.header_narrow3, shadowOf(page3.findViewById(R.id.gas_layout).getBackground()).getCreatedFromResId());
        assertFalse(fullScreen(launcher.get()));

        new DailyDistanceDBUtils(RuntimeEnvironment.getApplication()).insert(new DialyDistanceModel("2024-05-01", 10f, 50f));
        ListView days = (ListView) Robolectric.buildActivity(DialyDistanceActivity.class).setup().get().findViewById(android.R.id.list);
        View row = days.getAdapter().getView(0, null, days);
        // The stored 10 and 50 come out as 16.1 and 80.5: each is multiplied by about 1.609, the
        // kilometres in a mile, and rounded to one decimal.
        assertEquals("16.1 Km", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        assertEquals("80.5 Kph", ((TextView) row.findViewById(R.id.maxspeed)).getText().toString());
    }
}
