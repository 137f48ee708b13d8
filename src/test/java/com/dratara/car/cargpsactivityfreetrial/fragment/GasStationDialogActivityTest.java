/*
 * Tests the gas station dialog that the launcher menu opens. phone() builds the launcher, drains
 * activities queued by its first start and feeds one GPS fix. openFromMenu() selects the menu item
 * and builds the dialog activity. The test taps "nearest", waits for the progress dialog, confirms
 * navigation and checks the maps Intent and the history entry. It then checks that "more" opens
 * the navigation history.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.DeviceGeocoder;
import device.DeviceSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher menu's gas station dialog: "nearest" offers navigation to the nearest gas station
 * of the business search stand-in, "more" opens the navigation history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class GasStationDialogActivityTest {
    Application app;
    CarGpsActivity launcher;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceSearch.install(app);
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        launcher = Robolectric.buildActivity(CarGpsActivity.class).setup().get();
        // The first start's what's-new pages are left aside.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.2626);
        fix.setLongitude(-71.8023);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 200 × 25 ms while the last dialog shown is open, running tasks due within
     * 100 ms on each turn. It returns at once when there is no dialog.
     */
    static void waitForProgress() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress != null && progress.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Selects every menu item whose title matches, not only the first. assertNotNull then fails
     * with a message if no Intent was queued.
     */
    GasStationDialogActivity openFromMenu() {
        RoboMenu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(R.string.menu_gas_station).contentEquals(menu.getItem(i).getTitle())) {
                launcher.onOptionsItemSelected(menu.getItem(i));
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher menu opens the gas station dialog", intent);
        assertEquals(GasStationDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GasStationDialogActivity.class, intent).setup().get();
    }

    @Test
    public void nearestNavigatesToTheNearestStationAndMoreOpensTheHistory() throws Exception {
        GasStationDialogActivity dialog = openFromMenu();
        // The nearest-station lookup runs behind a progress dialog; the confirmation AlertDialog
        // is fetched only after that dialog closes.
        dialog.findViewById(R.id.nearest).performClick();
        waitForProgress();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent maps = shadowOf(app).getNextStartedActivity();
        // The destination is the nearest station to the fix, written as latitude,longitude.
        assertEquals("google.navigation:q=42.2581,-71.8077", maps.getDataString());
        assertEquals("520 Main St",
                new NavigationHistoryDBUtils(app).getNavigationHistoryListOrderyCreateTime().get(0).getstreet());

        // "More" starts NavigationHistoryActivity directly, with no dialog in between.
        dialog.findViewById(R.id.moregas).performClick();
        assertEquals(NavigationHistoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
