/*
 * Drives the launcher through a simulated GPS fix and a tap on page 3's gas tile, then checks the
 * gas station list that the opened search screen fills in. phone() builds a fresh launcher, and
 * fix() moves the device's location. openGas() taps the tile, builds the started GasSearchActivity
 * and polls until results arrive. names() reads the rows back and checks that each is at least as
 * far as the one before. The tests then call one station, navigate to another, and repeat the
 * navigation with a geocoder that resolves no address.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesDAO;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.fragment.LoaclBusinessClickedDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment3Impl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.DeviceGeocoder;
import device.DeviceSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 3's gas tile after a GPS fix: the gas stations of the business search stand-in around the
 * fix, nearest first; calling one and navigating to another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class GasSearchActivityTest {
    /**
     * Shared by the helpers and each test; phone() sets both before every test.
     */
    Application app;
    CarGpsActivity launcher;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceSearch.install(app);
        // Marks mobile data as connected for the search.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
        // These are static fields on CarGpsActivity, so they are cleared before the launch; a
        // value left by another test in the same JVM would otherwise carry into this launcher.
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        launcher = Robolectric.buildActivity(CarGpsActivity.class).setup().get();
    }

    /**
     * Feeds one GPS location to LocationManager, then runs the main looper so listeners registered
     * by the launcher receive it before the caller continues.
     */
    void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Taps page 3's gas tile and waits for the search's list (a divider and the stations). */
    ListView openGas() throws Exception {
        // Clicks the gas tile on every CarFragment3Impl attached, and only on those; the other
        // pages are skipped.
        for (Fragment page : launcher.getFragmentManager().getFragments()) {
            if (page instanceof CarFragment3Impl) {
                page.getView().findViewById(R.id.gas_layout).performClick();
            }
        }
        // The tile only queues an Intent, so the screen is built here from that Intent, which
        // keeps whatever extras the launcher put on it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GasSearchActivity.class.getName(), intent.getComponent().getClassName());
        GasSearchActivity gas = Robolectric.buildActivity(GasSearchActivity.class, intent).setup().get();
        ListView list = gas.findViewById(android.R.id.list);
        // Polls for up to 200 × 25 ms, about 5 s, running the main looper each turn. It stops once
        // position 1 holds a LocalBusinessesSearchEntry; position 0 is the divider, so a list with
        // only the divider keeps waiting.
        for (int i = 0; i < 200 && !(list.getCount() > 1 && list.getAdapter().getItem(1) instanceof LocalBusinessesSearchEntry); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // When the wait runs out, the latest toast is put in the failure message to show what the
        // screen reported.
        assertTrue("no search results: " + ShadowToast.getTextOfLatestToast(),
                list.getAdapter().getItem(1) instanceof LocalBusinessesSearchEntry);
        return list;
    }

    /**
     * Skips position 0, the divider, and returns the station names in list order.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts at 0, so the first station only needs a distance of 0 or more; each later one
        // must be no nearer than the station before it.
        float last = 0;
        for (int i = 1; i < adapter.getCount(); i++) {
            LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter.getItem(i);
            assertTrue(entry.getName() + " is nearer than the one before", entry.getdistance() >= last);
            last = entry.getdistance();
            names.add(entry.getName());
        }
        return names;
    }

    @Test
    public void listsTheGasStationsAroundTheFixNearestFirst() throws Exception {
        // Both fixes go through the same launcher, and openGas() builds a new search screen each
        // time, so the second list shows the stations around the second fix only.
        fix(42.2626, -71.8023);
        assertEquals(Arrays.asList("Main Street Fuel", "Shrewsbury Street Gas", "Grafton Street Fuel Stop",
                "Park Avenue Service Station"), names(openGas()));

        fix(45.5152, -122.6784);
        assertEquals(Arrays.asList("Burnside Fuel", "Pearl District Service Station", "Hawthorne Gas & Go"),
                names(openGas()));
    }

    @Test
    public void callsOneAndNavigatesToAnother() throws Exception {
        fix(42.2626, -71.8023);
        ListView list = openGas();

        // Position 1 is the nearest station. Clicking it starts the dialog activity, which is
        // built from the queued Intent.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(LoaclBusinessClickedDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(LoaclBusinessClickedDialogActivity.class, dialog).setup().get()
                .findViewById(R.id.call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1-508-555-0101", call.getDataString());
        // Calling a station also saves it. The first row of the saved-businesses cursor carries
        // its name in column 1.
        Cursor saved = LocalBusinessesDAO.instance(app).allBusinesses();
        assertTrue(saved.moveToFirst());
        assertEquals("Main Street Fuel", saved.getString(1));
        saved.close();

        // Position 2 is the second-nearest station. Its navigation button raises an AlertDialog,
        // and the positive button confirms it.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Robolectric.buildActivity(LoaclBusinessClickedDialogActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.navigation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work queued by the confirmation can start the maps Intent.
        ShadowLooper.idleMainLooper();
        Intent maps = shadowOf(app).getNextStartedActivity();
        // The destination is written as latitude,longitude after q=, and the Intent is limited to
        // the Google Maps package.
        assertEquals("google.navigation:q=42.2637,-71.7868", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // get(0) of the navigation history carries the confirmed destination's street.
        assertEquals("180 Shrewsbury St",
                new NavigationHistoryDBUtils(app).getNavigationHistoryListOrderyCreateTime().get(0).getstreet());
    }

    /** The phone's geocoder when it knows none of the addresses. */
    @Implements(Geocoder.class)
    public static class NoMatchGeocoder {
        /**
         * Answers every name lookup with an empty list, whatever the name and maxResults.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>();
        }
    }

    /**
     * The station list does not depend on the geocoder; with this shadow all four stations still
     * appear.
     */
    @Test
    @Config(shadows = NoMatchGeocoder.class)
    public void listsTheStationsAndGoesNowhereWhenTheGeocoderFindsNoAddress() throws Exception {
        fix(42.2626, -71.8023);
        ListView list = openGas();
        assertEquals(4, names(list).size());

        list.performItemClick(list.getChildAt(1), 1, 0);
        Robolectric.buildActivity(LoaclBusinessClickedDialogActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.navigation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no address found, confirming navigation starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
