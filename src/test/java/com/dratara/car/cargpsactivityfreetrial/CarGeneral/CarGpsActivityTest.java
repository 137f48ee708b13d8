/*
 * Robolectric tests of CarGpsActivity. They cover the starting page and its tiles, saving the
 * chosen page index to default preferences and restoring it on the next launch, and feature tiles
 * that show a toast until the first GPS fix sets the activity's static fix fields.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarGpsActivityTest {

    @Before
    public void noFixYet() {
        // The tests depend on these static fields starting in the no-fix state, so they are reset
        // before each test.
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        CarGpsActivity.mCameraRunFlag = 0;
    }

    static ActivityController<CarGpsActivity> launch() {
        ActivityController<CarGpsActivity> controller = Robolectric.buildActivity(CarGpsActivity.class).setup();
        // Idling lets work posted during setup finish before the test looks at views.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The view of the page showing, since every page has the same tile ids. */
    static View page(CarGpsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Takes the view of the current fragment from the adapter's fragment array, indexed by the
        // pager's current item.
        return ((CarGpsActivity.CarFragmentPagerAdapter) pager.getAdapter()).mFragments[pager.getCurrentItem()].getView();
    }

    @Test
    public void startsOnPageThreeWithItsTiles() {
        CarGpsActivity activity = launch().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Shortcut page 3 (Pre-installed app)", ((TextView) activity.findViewById(R.id.viewpager_index_title)).getText().toString());
        assertEquals("Gas", ((TextView) page(activity).findViewById(R.id.GasText)).getText().toString());
        assertEquals("Camera", ((TextView) page(activity).findViewById(R.id.CameraText)).getText().toString());
    }

    @Test
    public void pageReachedIsSavedAndRestored() {
        ActivityController<CarGpsActivity> controller = launch();
        CarGpsActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        // The "viewpagerindex" preference holds the page index; the default of 2 matches the
        // starting page.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("viewpagerindex", 2));
        assertEquals("Shortcut page 5", ((TextView) activity.findViewById(R.id.viewpager_index_title)).getText().toString());
        // A full teardown followed by a fresh launch shows that the index comes back from
        // preferences, not from the old activity.
        controller.pause().stop().destroy();
        assertEquals(4, ((ViewPager) launch().get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void featureTilesWaitForTheFirstFix() {
        CarGpsActivity activity = launch().get();
        // Tapping before any fix must only show the initializing toast.
        page(activity).findViewById(R.id.gas_layout).performClick();
        assertEquals("Gps initializing .....", ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.27);
        fix.setLongitude(-71.80);
        // The shadow location manager delivers the fix; idling the main looper then lets the
        // activity's listener run before the static fields are checked.
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1, CarGpsActivity.mGpsInitCompletedFlag);
        assertEquals(42.27, CarGpsActivity.mStaticCurrentLocation.getLatitude(), 1e-9);
    }
}
