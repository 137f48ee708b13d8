/*
 * Drives the launcher CarGpsActivity and the editor ShortcutConfigurationActivity across their
 * ViewPager pages. Shortcut slots are stored as string pairs in the default SharedPreferences.
 * Setup clears the static CarGpsActivity flags and runs Apps.install on the application. The add
 * screen then lists five apps. Tests fill slots, open a host on a page through viewpagerindex,
 * fetch a page's view by its pager fragment tag, click tiles and read the next started activity.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarAddShortcutActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.ShortcutConfigurationActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.object.AppObject;
import com.dratara.car.cargpsactivityfreetrial.service.LocationLoggerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import device.Apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages 1, 2, 4 and 5: app shortcuts kept under shortcutP_r_c_packagename/appname, launched from
 * the launcher, added through CarAddShortcutActivity and deleted in ShortcutConfigurationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPagesTest {
    /**
     * Both are assigned fresh in installedApps before each test.
     */
    Application app;
    SharedPreferences prefs;

    @Before
    public void installedApps() throws Exception {
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        CarGpsActivity.mCameraRunFlag = 0;
        app = RuntimeEnvironment.getApplication();
        Apps.install(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Writes both keys of one slot with commit, which is synchronous, so an activity built next
     * reads them. For example, slot "1_1_1" gives shortcut1_1_1_packagename and
     * shortcut1_1_1_appname.
     */
    void fill(String slot, String pkg, String name) {
        prefs.edit().putString("shortcut" + slot + "_packagename", pkg).putString("shortcut" + slot + "_appname", name).commit();
    }

    /** Opens the launcher or the editor on a page (0-based), forgetting what its start started. */
    <T extends Activity> ActivityController<T> open(Class<T> host, int index) {
        // The saved index decides which page the host opens on. The looper is idled before
        // clearing, so starts posted during startup are also dropped.
        prefs.edit().putInt("viewpagerindex", index).commit();
        ActivityController<T> c = Robolectric.buildActivity(host).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        return c;
    }

    /**
     * Tags take the form "android:switcher:<pager id>:<index>", the names FragmentPagerAdapter
     * gives its pages. setCurrentItem comes first so the page at index exists; otherwise
     * findFragmentByTag would return null.
     */
    static View page(Activity host, int index) {
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        return host.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes one intent off the queue and returns null when none remain.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void filledTileLaunchesItsAppAndShowsTheBackIcon() {
        fill("1_1_1", "com.example.music", "Music Player");
        // The service is created before the click, so the one extra window checked below has
        // something to come from.
        Robolectric.buildService(LocationLoggerService.class).create();
        View page1 = page(open(CarGpsActivity.class, 0).get(), 0);
        assertEquals("Music Player", text(page1, R.id.navigationText));

        page1.findViewById(R.id.navigation_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent launch = started();
        assertEquals("com.example.music", launch.getComponent().getPackageName());
        // Masking checks that FLAG_ACTIVITY_NEW_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        List<View> windows = new ArrayList<>();
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Activity windows are DecorViews and are skipped. Exactly one other window must be
            // left after the launch.
            if (!w.getClass().getName().contains("DecorView")) windows.add(w);
        }
        assertEquals(1, windows.size());
    }

    @Test
    public void tileOfAnAppNoLongerInstalledDoesNothing() {
        // Puts the same uninstalled package in one slot on each of pages 1, 2, 4 and 5, which are
        // pager indexes 0, 1, 3 and 4.
        for (String slot : new String[] {"1_1_1", "2_1_1", "4_2_2", "5_1_1"}) fill(slot, "com.example.gone", "Gone");
        Robolectric.buildService(LocationLoggerService.class).create();
        CarGpsActivity launcher = open(CarGpsActivity.class, 0).get();
        page(launcher, 0).findViewById(R.id.navigation_layout).performClick();
        page(launcher, 1).findViewById(R.id.navigation_layout).performClick();
        page(launcher, 3).findViewById(R.id.restaurant_layout).performClick();
        page(launcher, 4).findViewById(R.id.navigation_layout).performClick();
        ShadowLooper.idleMainLooper();
        // No activity starts, and every window left is an activity DecorView.
        assertNull(started());
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            assertEquals(true, w.getClass().getName().contains("DecorView"));
        }
    }

    @Test
    public void emptyTileTakesTheAppPickedInTheAddScreen() throws Exception {
        // Installs a package with no application label or activities; the expected picker list
        // below does not include it.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.sync";
        service.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(service);
        ActivityController<CarGpsActivity> launcher = open(CarGpsActivity.class, 0);
        page(launcher.get(), 0).findViewById(R.id.Map_layout).performClick();

        // Replays the started intent into the add screen, so it gets the slot's extras.
        CarAddShortcutActivity picker = Robolectric.buildActivity(CarAddShortcutActivity.class, started()).setup().get();
        ListView list = picker.findViewById(R.id.add_shortcut_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((AppObject) list.getItemAtPosition(i)).getAppName());
        assertEquals("[CarGps, FM Radio, Music Player, Phone, Podcasts]", names.toString());
        // Position 3 is "Phone" in the list above. Picking it saves the slot and finishes the
        // picker.
        list.performItemClick(null, 3, 3);
        assertEquals(true, picker.isFinishing());

        // Pause and resume make the launcher reread the slot. The icon is compared by identity
        // with the package manager's drawable for that package.
        launcher.pause().resume();
        View page1 = page(launcher.get(), 0);
        assertEquals("Phone", text(page1, R.id.mapToolText));
        assertSame(app.getPackageManager().getApplicationIcon("com.example.phone"), ((ImageView) page1.findViewById(R.id.mapToolIcon)).getDrawable());
        page1.findViewById(R.id.Map_layout).performClick();
        assertEquals("com.example.phone", started().getComponent().getPackageName());
    }

    @Test
    public void editModeDeletesAFilledTileOnlyOnYes() {
        fill("5_3_3", "com.example.radio", "FM Radio");
        View page5 = page(open(ShortcutConfigurationActivity.class, 4).get(), 4);
        View tile = page5.findViewById(R.id.setting_layout);

        // The negative button leaves the slot as it is.
        tile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("com.example.radio", prefs.getString("shortcut5_3_3_packagename", null));
        tile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(started());
        assertEquals("null", prefs.getString("shortcut5_3_3_packagename", null));
        assertEquals("null", prefs.getString("shortcut5_3_3_appname", null));
        assertEquals("Shortcut", text(page5, R.id.SettingText));

        // Rebound at once: the emptied tile now opens the add screen for its own keys.
        tile.performClick();
        Intent add = started();
        assertEquals(CarAddShortcutActivity.class.getName(), add.getComponent().getClassName());
        // The appName extra carries the slot's preference key, not an app name.
        assertEquals("shortcut5_3_3_appname", add.getStringExtra("appName"));
    }

    static int background(View page, int id) {
        // Returns the resource id the tile's background drawable was created from, as recorded by
        // its shadow.
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void themePicksLauncherHeadersButEditModeAlwaysUsesTheShortcutOne() {
        // The test pins two cases: theme "3" gives header_narrow3, and after resume theme "1"
        // gives header_narrow0.
        prefs.edit().putString("preference_default_theme", "3").commit();
        ActivityController<CarGpsActivity> launcher = open(CarGpsActivity.class, 1);
        assertEquals(R.drawable.header_narrow3, background(page(launcher.get(), 1), R.id.gas_layout));
        // A change made elsewhere reaches the pages on the launcher's next resume.
        prefs.edit().putString("preference_default_theme", "1").commit();
        launcher.pause().resume();
        assertEquals(R.drawable.header_narrow0, background(page(launcher.get(), 1), R.id.gas_layout));

        // In the editor, each of the five pages uses header_narrow_shortcut_bg on setting_layout.
        ShortcutConfigurationActivity edit = open(ShortcutConfigurationActivity.class, 0).get();
        for (int i = 0; i < 5; i++) {
            assertEquals(R.drawable.header_narrow_shortcut_bg, background(page(edit, i), R.id.setting_layout));
        }
    }

    /** "null" (any case) marks an empty slot; label and icon are decided apart. */
    @Test
    public void nullMarkerIgnoresCaseOnEveryPage() {
        // The package is "NULL" in capitals. The label still shows the stored app name, but the
        // click opens the add screen, whose packageName extra is the slot's key.
        fill("2_1_1", "NULL", "Music Player");
        // Here only the app name is "null". The label falls back to "Shortcut", but the click
        // still launches the stored package.
        fill("4_2_2", "com.example.radio", "null");
        CarGpsActivity launcher = open(CarGpsActivity.class, 1).get();

        View page2 = page(launcher, 1);
        assertEquals("Music Player", text(page2, R.id.navigationText));
        page2.findViewById(R.id.navigation_layout).performClick();
        assertEquals("shortcut2_1_1_packagename", started().getStringExtra("packageName"));

        View page4 = page(launcher, 3);
        assertEquals("Shortcut", text(page4, R.id.RestaurantText));
        page4.findViewById(R.id.restaurant_layout).performClick();
        assertEquals("com.example.radio", started().getComponent().getPackageName());
    }

    @Test
    public void editModeLeavesPageThreeTilesInert() {
        // The GPS flag is set to 1 so a GPS check cannot be what stops page 3. No activity, toast
        // or camera flag must then come from edit mode itself.
        CarGpsActivity.mGpsInitCompletedFlag = 1;
        View page3 = page(open(ShortcutConfigurationActivity.class, 2).get(), 2);
        for (int id : new int[]{R.id.navigation_layout, R.id.searchAlllayout, R.id.Map_layout, R.id.gas_layout,
                R.id.restaurant_layout, R.id.parking_layout, R.id.displaylayout, R.id.security_setting_layout, R.id.setting_layout}) {
            page3.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertNull(started());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, CarGpsActivity.mCameraRunFlag);
    }
}
