package com.alvatec.location;

import android.location.LocationManager;
import android.os.Looper;

import com.alvatec.common.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location fixes as the map screen tracks them: the first from the server stand-in, which places
 * the cell and Wi-Fi access points the phone reports, then the phone's GPS fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest implements LocationListener {

    private AppSession app;
    private final List<Location> fixes = new ArrayList<>();

    @Before
    public void open() throws Exception {
        app = new AppSession();
    }

    @After
    public void close() {
        // Each test opens its own session, so the one from this test is destroyed here.
        app.lbs.destroy();
    }

    @Test
    public void aNetworkFixComesFromTheReportedCellsThenGpsFixesFollow() throws Exception {
        // This test is the listener. fixes keeps every fix in arrival order, with the network fix
        // first.
        app.lbs.getLocationProvider().startReceivingFixes(this);
        AppSession.await(() -> !fixes.isEmpty());
        assertEquals(42.2626, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(-71.8024, fixes.get(0).getLongitude(), 1e-9);
        assertEquals(40, fixes.get(0).getAccuracy());

        // The SDK starts the phone's GPS once the network fix is in; the console's gps command
        // gives it a fix a second.
        ShadowLocationManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location gps = new android.location.Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(42.27);
        gps.setLongitude(-71.81);
        // Each round re-sends the fix and advances the main looper by one simulated second. A fix
        // simulated before the SDK listens to GPS is therefore sent again.
        AppSession.await(() -> {
            phone.simulateLocation(gps);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return fixes.size() > 1;
        });
        assertEquals(42.27, fixes.get(1).getLatitude(), 1e-9);
    }

    public void locationUpdated(Location location) {
        fixes.add(location);
    }

    public void onLocationError(int errorCode) {
    }

    public void providerStateChanged(int newState) {
    }
}
