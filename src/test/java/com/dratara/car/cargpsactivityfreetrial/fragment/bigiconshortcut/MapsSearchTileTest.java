/*
 * Checks the search tile on page 3 once a GPS fix has arrived. The test builds the launcher and
 * the service it started, feeds one GPS location and finds the tile in the page fragment. A first
 * click with no network must only show a toast. After a connected Wi-Fi network is registered, a
 * second click must start the Maps activity, set SpeedFloatWindowFlag to 1 and attach the
 * service's view2 to a window.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.service.LocationLoggerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 3's "Search" tile, past the GPS gate: it needs a network, then hands off to the Maps app
 * with the back icon and the speed window switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsSearchTileTest {

    /**
     * Both fields are static on CarGpsActivity and survive earlier tests, so they are cleared. The
     * only fix is then the one this test feeds in.
     */
    @Before
    public void noFixYet() {
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
    }

    @Test
    public void searchTileNeedsANetworkThenHandsOffToMaps() {
        Application app = RuntimeEnvironment.getApplication();
        CarGpsActivity launcher = Robolectric.buildActivity(CarGpsActivity.class).setup().get();
        // Builds the service from the intent the launcher started, so it gets the same extras.
        // This requires the launcher to have started a service during setup.
        LocationLoggerService service = Robolectric.buildService(LocationLoggerService.class,
                shadowOf(app).getNextStartedService()).create().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.27);
        fix.setLongitude(-71.80);
        // The location is delivered to registered listeners, and idling the main looper lets their
        // callbacks run.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // tile stays null if no CarFragment3Impl is found, and the first click would then throw.
        View tile = null;
        for (Fragment page : launcher.getFragmentManager().getFragments()) {
            if (page instanceof CarFragment3Impl) tile = page.getView().findViewById(R.id.searchAlllayout);
        }

        tile.performClick();
        assertEquals("Can not access network, please open your mobile data or wifi.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Registers a Wi-Fi network that is connected and available, with subtype 0.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tile.performClick();
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps/com.google.android.maps.MapsActivity", maps.getComponent().flattenToShortString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("SpeedFloatWindowFlag", 0));
        // A non-null parent shows that view2 was added to a window.
        assertNotNull(service.view2.getParent());
    }
}
