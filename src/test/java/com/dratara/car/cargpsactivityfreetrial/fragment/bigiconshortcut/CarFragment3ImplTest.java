/*
 * Tests the camera tile on the launcher's third page and how it blocks the other tiles while its
 * overlay is open. Setup builds the launcher, drains its startup work, forgets the activities it
 * started and finds the page fragment. Tests tap tiles by id and look for the fragment's view
 * among the window manager's views to tell whether the overlay is showing. Hardware.install is
 * given a temporary folder, where a saved picture is then found under camtest. The last test skips
 * it and runs with no camera.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.setting.DisplaySettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import device.Hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hardware.BackCamera.class)
public class CarFragment3ImplTest {

    /**
     * A fresh folder is created for each test and removed afterwards, so the saved-file count
     * starts at zero every time.
     */
    @Rule
    public TemporaryFolder tempFolder = new TemporaryFolder();

    /**
     * Both are set in launch. If no CarFragment3Impl is among the fragments, page stays null and
     * each test fails at its first tap.
     */
    ActivityController<CarGpsActivity> controller;
    CarFragment3Impl page;

    @Before
    public void launch() throws Exception {
        // The flag is static and outlives each test's activity, so it is reset before the launcher
        // is built.
        CarGpsActivity.mCameraRunFlag = 0;
        // The picture is saved as soon as it is handed over, not on a thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(CarGpsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Clears activities started during setup, so getNextStartedActivity returns null later
        // unless a tap started something.
        shadowOf(controller.get()).clearNextStartedActivities();
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            if (f instanceof CarFragment3Impl) page = (CarFragment3Impl) f;
        }
    }

    /**
     * Clicks a tile in the page's view and drains the main looper, so anything the click posted
     * has run.
     */
    void tap(int tile) {
        page.getView().findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The overlay counts as open while page.view is among these views.
     */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void cameraTileOpensTheOverlayAndATapSavesAPicture() throws Exception {
        Hardware.install(tempFolder.getRoot().toPath());
        tap(R.id.security_setting_layout);
        assertTrue(windows().contains(page.view));
        // No picture has been taken yet, so the thumbnail has no drawable.
        assertNull(((ImageView) page.view.findViewById(R.id.thumbnailpic)).getDrawable());

        // Clicking the preview takes one picture, so exactly one file must appear in camtest.
        page.preview.performClick();
        ShadowLooper.idleMainLooper();
        File[] saved = new File(tempFolder.getRoot(), "camtest").listFiles();
        assertEquals(1, saved.length);
        // Held in portrait, the picture the sensor gives on its side is saved upright.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reading bounds only gives width and height without allocating the bitmap.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertTrue(size.outHeight > size.outWidth);
        assertNotNull(((ImageView) page.view.findViewById(R.id.thumbnailpic)).getDrawable());
        // The first broadcast's data path must equal the saved file's path, compared through its
        // URI so both sides use the same form.
        assertEquals(saved[0].toURI().getPath(),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData().getPath());
    }

    @Test
    public void displayAndSettingTilesWaitWhileTheOverlayIsOpen() throws Exception {
        Hardware.install(tempFolder.getRoot().toPath());
        tap(R.id.security_setting_layout);
        // With the overlay open, the display and settings tiles start nothing.
        tap(R.id.displaylayout);
        tap(R.id.setting_layout);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A second tap closes the overlay and returns the flag to 0. After that the display tile
        // starts DisplaySettingsActivity.
        tap(R.id.security_setting_layout);
        assertFalse(windows().contains(page.view));
        assertEquals(0, CarGpsActivity.mCameraRunFlag);
        tap(R.id.displaylayout);
        assertEquals(DisplaySettingsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningThePhoneClosesTheOverlay() throws Exception {
        Hardware.install(tempFolder.getRoot().toPath());
        tap(R.id.security_setting_layout);
        // Switching to landscape closes the overlay and resets the flag.
        Hardware.rotate(controller, "land");
        ShadowLooper.idleMainLooper();
        assertEquals(0, CarGpsActivity.mCameraRunFlag);
        assertFalse(windows().contains(page.view));
    }

    @Test
    public void leavingTheAppClosesTheOverlay() throws Exception {
        Hardware.install(tempFolder.getRoot().toPath());
        tap(R.id.security_setting_layout);
        // Pausing the activity closes the overlay and sets page.camera back to null.
        controller.pause();
        assertEquals(0, CarGpsActivity.mCameraRunFlag);
        assertFalse(windows().contains(page.view));
        assertNull(page.camera);
    }

    @Test
    public void withoutACameraTheOverlayStillOpensAndCloses() {
        // With no camera installed, page.camera stays null, yet the overlay still opens and closes
        // and the flag ends at 0.
        tap(R.id.security_setting_layout);
        assertTrue(windows().contains(page.view));
        assertNull(page.camera);
        tap(R.id.security_setting_layout);
        assertFalse(windows().contains(page.view));
        assertEquals(0, CarGpsActivity.mCameraRunFlag);
    }
}
