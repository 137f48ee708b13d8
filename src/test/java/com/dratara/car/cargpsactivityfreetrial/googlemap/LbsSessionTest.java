/*
 * Opens the map screen with preferences pointing its session at a local NavServer and a credential
 * that server refuses. The test feeds a GPS fix first, then waits for the refusal message to
 * appear as a toast and checks that the activity is not finishing.
 */
package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dratara.car.cargpsactivityfreetrial.location.common.ErrorInformation;

import navserver.NavServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen's location-services session, opened against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LbsSessionTest {

    @Test
    public void aRefusedCredentialReachesTheScreenWhichStaysUsable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.27);
        fix.setLongitude(-71.80);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("lbs_host", "127.0.0.1").putInt("lbs_port", NavServer.start())
                .putString("lbs_credential", "not-the-servers").commit();
        ActivityController<MainGoogleMapActivity> map = Robolectric.buildActivity(MainGoogleMapActivity.class).setup();
        // The expected text comes from ErrorInformation for code 4046, with the activity as
        // context, so the wording is not written into the test.
        String refusal = ErrorInformation.getErrorMessage(4046, map.get());
        // Polls up to 50 times at 100 ms, about five seconds in all. Each round idles the main
        // looper so a toast posted from the session can show, and the loop stops as soon as it
        // does.
        for (int i = 0; i < 50 && !ShadowToast.showedToast(refusal); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.showedToast(refusal));
        assertFalse(map.get().isFinishing());
    }
}
