/*
 * Drives LocationLoggerService through Robolectric the way the launcher starts it, then feeds GPS
 * fixes and checks the daily distance rows, the broadcasts, the floating speed window and the back
 * icon. Setup builds the activity, takes the service intent it started and waits for the service's
 * own Looper thread to appear. Each fix is simulated on the shadow LocationManager and then idle()
 * drains that thread before the main thread, so every assertion sees the settled result. The
 * database helper is dropped after each test.
 */
package com.dratara.car.cargpsactivityfreetrial.service;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.dratara.car.cargpsactivityfreetrial.event.openCarDockExpertFloatingIconEvent;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logger service as the launcher starts it: fixes reach it on its own Looper thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLoggerServiceTest {
    Application app;
    ActivityController<CarGpsActivity> launcher;
    LocationLoggerService service;
    /**
     * Rows are looked up by this string, so it must match the service's date key; a run crossing
     * midnight would look up the wrong day.
     */
    String today = new SimpleDateFormat("MMM dd,yyyy").format(new Date());

    @Before
    public void startFromTheLauncher() throws Exception {
        // Static fields can keep values from an earlier test, so the launcher's GPS state is reset
        // before it is built.
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launcher = Robolectric.buildActivity(CarGpsActivity.class).setup();
        // The service is built from the intent the activity really started, so it gets the same
        // extras as in the app.
        Intent started = shadowOf(app).getNextStartedService();
        int loopers = ShadowLooper.getAllLoopers().size();
        service = Robolectric.buildService(LocationLoggerService.class, started).create().startCommand(0, 1).get();
        // Fixes must not be simulated before the service's Looper thread registers its listener;
        // this waits for a new looper with no time limit.
        while (ShadowLooper.getAllLoopers().size() == loopers) {
            Thread.sleep(5);
        }
        idle();
    }

    @After
    public void forgetDatabase() {
        // Clears ORMLite's cached helper so the next test's application opens a new database
        // instead of reusing one bound to this test.
        OpenHelperManager.setHelper(null);
    }

    /** Lets the service's Looper thread, then the main thread, handle what reached them. */
    static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only live background loopers are idled, and the main looper goes last so messages
            // the service thread posted to it are handled in the same call.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    Location fix(double latitude, double longitude, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
        return l;
    }

    static float miles(Location from, Location to) {
        // Metres to miles, rounded to three decimals: a 0.001 degree latitude step of about 111 m
        // gives about 0.0690 miles, hence 0.069.
        return Math.round(from.distanceTo(to) / 1000 * 0.621371192 * 1000) / 1000f;
    }

    List<DialyDistanceModel> rows() throws Exception {
        return new DailyDistanceDBUtils(app).findByDate(today);
    }

    @Test
    public void logsTodaysDistanceAndMaxSpeedAndBroadcastsEachFix() throws Exception {
        // Fix a has no earlier fix, so only a to b adds distance; 20 m/s becomes the 44.74 mph
        // max.
        Location a = fix(42.2626, -71.8023, 0);
        Location b = fix(42.2636, -71.8023, 20);
        // 1 m/s is about 2.2 mph: at or below 3 mph the move adds nothing and the max stays.
        fix(42.2646, -71.8023, 1);

        List<DialyDistanceModel> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(miles(a, b), rows.get(0).getdistance(), 0.0005);
        assertEquals(44.74, rows.get(0).getmaxSpeed(), 0.01);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One broadcast per fix; index 1 is fix b with its latitude and raw speed in m/s.
        assertEquals(3, sent.size());
        assertEquals("org.example.gpssource.GPS_LOCATION", sent.get(1).getAction());
        assertEquals(42.2636, sent.get(1).getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(20f, sent.get(1).getFloatExtra("speed", 0), 1e-6);
    }

    @Test
    public void addsToTodaysRowAndKeepsItsHigherMaxSpeed() throws Exception {
        // A row already holding 5 miles and 60 mph; the 10 m/s fixes are only 22.37 mph, so the
        // stored max stays while the distance grows.
        new DailyDistanceDBUtils(app).insert(new DialyDistanceModel(today, 5f, 60f));
        Location a = fix(42.2626, -71.8023, 10);
        Location b = fix(42.2636, -71.8023, 10);

        List<DialyDistanceModel> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(5f + miles(a, b), rows.get(0).getdistance(), 0.0005);
        assertEquals(60f, rows.get(0).getmaxSpeed(), 0);
    }

    @Test
    public void aNewDaysRowStartsItsMaxSpeedAgain() throws Exception {
        fix(42.2626, -71.8023, 20);
        // Midnight passes: the row just written becomes yesterday's.
        DialyDistanceModel yesterday = rows().get(0);
        // Once the row carries another date, the next fix has no row for today and starts a new
        // one.
        yesterday.setdate("Jan 01,2000");
        new DailyDistanceDBUtils(app).update(yesterday);
        fix(42.2636, -71.8023, 10);

        // 10 m/s is 22.37 mph; a carried-over 44.74 would mean the old row's max leaked into the
        // new day.
        assertEquals(22.37, rows().get(0).getmaxSpeed(), 0.01);
    }

    @Test
    public void speedWindowFollowsFixesUntilTheLauncherIsBack() {
        // The flag read by the service decides whether the speed window is shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("SpeedFloatWindowFlag", 1).commit();
        fix(42.2626, -71.8023, 10);
        assertNotNull(service.view.getParent());
        // 22.37 mph is expected as the whole number "22".
        assertEquals("22", ((TextView) service.view.findViewById(R.id.speedvalue)).getText().toString());
        assertEquals("Mph", ((TextView) service.view.findViewById(R.id.mph)).getText().toString());
        fix(42.2627, -71.8023, 1);
        assertEquals("0.0", ((TextView) service.view.findViewById(R.id.speedvalue)).getText().toString());

        // Pausing and resuming the launcher is what removes the window and clears the flag to 0.
        launcher.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(service.view.getParent());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("SpeedFloatWindowFlag", 1));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp; only the position differs between a drag and a tap.
        service.view2.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void backIconReturnsToTheLauncherButADragOnlyMovesIt() {
        CarGpsApplication.get(app).eventBus.post(new openCarDockExpertFloatingIconEvent());
        assertNotNull(service.view2.getParent());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 100 px move counts as a drag, so nothing starts and the icon stays.
        touch(MotionEvent.ACTION_UP, 110, 10);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(service.view2.getParent());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 2 px move counts as a tap, which reopens the launcher and removes the icon.
        touch(MotionEvent.ACTION_UP, 12, 10);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(CarGpsActivity.class.getName(), back.getComponent().getClassName());
        // Only these two flag bits are compared, so other flags on the intent do not fail the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertNull(service.view2.getParent());
    }

    @Test
    public void aSecondStartKeepsOneListener() throws Exception {
        int loopers = ShadowLooper.getAllLoopers().size();
        service.onStart(null, 2);
        // Waits up to about 500 ms for any extra looper, then 50 ms more, so a second listener
        // would be registered before the fix.
        for (int i = 0; i < 100 && ShadowLooper.getAllLoopers().size() == loopers; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(50);
        fix(42.2626, -71.8023, 0);
        // A duplicate listener would deliver the fix twice and send two broadcasts.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
