/*
 * Robolectric tests of MainMapView, opened by a click on the general settings list's item at
 * position 3, with native graphics so the drawn map can be read back pixel by pixel. Before each
 * test, open() installs DeviceLbs and DeviceRadio, saves a latitude and longitude in the default
 * preferences and opens the picker. Every wait goes through until(), which steps the display 100
 * ms at a time. The checks read the map's centre, zoom level and pin count, TileServer's served
 * count, and one pixel compared with TileServer's colour for the zoom level.
 */
package com.dratara.car.cargpsactivityfreetrial.location;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvatec.map.android.MapView;
import com.alvatec.map.data.Coordinates;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.setting.GeneralSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import device.DeviceLbs;
import device.DeviceRadio;
import device.Display;
import navbuilder.sdk.WifiScanReceiver;
import navserver.TileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location picker opened from the general settings, against the SDK server stand-in: the
 * phone's first fix comes from its cells and Wi-Fi (42.2626, -71.8024, 455 Main St).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMapViewTest {
    Application app;
    ActivityController<MainMapView> opened;
    MainMapView picker;
    MapView map;
    View screen;

    @Before
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceLbs.install(app);
        DeviceRadio.install(app);
        // This saved point differs from the fix, and the first test expects the centre at the
        // fix's 42.2626, not at 42.27.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("latitude", 42.27f).putFloat("longitude", -71.81f).commit();
        picker = openPicker();
    }

    MainMapView openPicker() throws Exception {
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(android.R.id.list)).performItemClick(3);
        // The click starts the picker, and its intent is taken from the shadowed application to
        // build it, so it carries whatever the settings screen put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        opened = Robolectric.buildActivity(MainMapView.class, intent).setup();
        // The decor view is the target of Display's taps, swipes and runs.
        screen = opened.get().getWindow().getDecorView();
        map = opened.get().findViewById(R.id.map_view);
        // until() returns after 5 seconds even if no tiles show, which leaves the failure to the
        // tests' own assertions.
        until(() -> tilesShown());
        return opened.get();
    }

    @Test
    public void showsTheTilesAroundTheFixAndFollowsTheNextOne() throws Exception {
        assertEquals(42.2626, map.getMapCenter().getLatitude(), 1e-6);
        assertTrue(tilesShown());

        gps(42.265, -71.8);
        // Waits until the centre leaves the first fix, then checks both coordinates of the new
        // one.
        until(() -> map.getMapCenter().getLatitude() != 42.2626);
        assertEquals(42.265, map.getMapCenter().getLatitude(), 1e-6);
        assertEquals(-71.8, map.getMapCenter().getLongitude(), 1e-6);
    }

    @Test
    public void zoomsInAndOutAndPans() throws Exception {
        int zoom = map.getZoomLevel();
        picker.findViewById(R.id.button_zoom_in).performClick();
        // The wait needs both the new level and that level's tiles before the tile check.
        until(() -> map.getZoomLevel() == zoom + 1 && tilesShown());
        assertEquals(zoom + 1, map.getZoomLevel());
        assertTrue(tilesShown());

        picker.findViewById(R.id.button_zoom_out).performClick();
        until(() -> map.getZoomLevel() == zoom);
        assertEquals(zoom, map.getZoomLevel());

        double longitude = map.getMapCenter().getLongitude();
        // A swipe of -100 pixels drags the map left, so the centre moves east and its longitude
        // grows.
        Display.swipe(screen, -100);
        assertTrue(map.getMapCenter().getLongitude() > longitude);
    }

    @Test
    public void pinsAFoundPlaceAndAttachReturnsItsAddress() throws Exception {
        search("coffee");
        assertEquals(1, map.getPinCount());
        // Main Street Coffee's pin is selected: a tap on its bubble picks it.
        int[] tip = onScreen(42.2629, -71.8021);
        // The tap lands 80 pixels above the pin's point on screen, and the 500 ms run lets the tap
        // be handled.
        Display.tap(screen, tip[0], tip[1] - 80);
        Display.run(screen, 500);

        picker.findViewById(R.id.button_attach).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Attach returns the picked place's address and latitude with RESULT_OK and closes the
        // picker.
        assertEquals("457 Main St Worcester, MA 01608", result.getStringExtra("address"));
        assertEquals(42.2629, result.getDoubleExtra("lat", 0), 1e-6);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anEmptySearchLeavesTheMapAsItIs() throws Exception {
        int pins = map.getPinCount();
        // Blank text changes no pins and shows no dialog at all, so no search was started.
        search("  ");
        assertEquals(pins, map.getPinCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tilesStayCachedForTheNextPicker() throws Exception {
        int served = TileServer.served();
        // A second picker opens after the first is destroyed, and an unchanged served count means
        // its tiles were not fetched from TileServer again.
        opened.pause().stop().destroy();
        picker = openPicker();
        assertEquals(served, TileServer.served());
        assertTrue(tilesShown());
    }

    @Test
    public void closingThePickerUnregistersItsWifiReceiver() throws Exception {
        opened.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof WifiScanReceiver));
    }

    void search(String words) throws Exception {
        ((EditText) picker.findViewById(R.id.search_field)).setText(words);
        picker.findViewById(R.id.button_search).performClick();
        // Returns once no dialog has been shown, or once the latest dialog has been hidden.
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lets the phone run until done, at most 5 seconds. */
    void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 50 steps of 100 ms and returns quietly when time runs out, without
        // throwing.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Display.run(screen, 100);
        }
    }

    void gps(double latitude, double longitude) {
        LocationManager phone = app.getSystemService(LocationManager.class);
        // The GPS provider is enabled before the fix is simulated, and the fix is given an
        // accuracy of 5 metres.
        shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        shadowOf(phone).simulateLocation(fix);
    }

    /** Whether the map shows its zoom level's tiles (away from the pin at its centre). */
    boolean tilesShown() {
        Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shown));
        // Samples the pixel at a quarter of the width and three quarters of the height, away from
        // the centre pin, and compares it with TileServer's colour for the current zoom level.
        return shown.getPixel(map.getWidth() / 4, map.getHeight() * 3 / 4) == TileServer.colour(map.getZoomLevel());
    }

    /** Where a place is in the window: its Web Mercator pixels from the map's centre. */
    int[] onScreen(double latitude, double longitude) {
        Coordinates center = map.getMapCenter();
        // The world is 256 pixels wide at zoom 0 and doubles at each level; at zoom 15 it is
        // 8,388,608 pixels, so 0.0003 degrees of longitude is 0.0003 / 360 × 8,388,608 ≈ 6.99,
        // rounded to 7 pixels.
        double world = 256 << map.getZoomLevel();
        int[] origin = new int[2];
        map.getLocationInWindow(origin);
        // Screen y grows downward while Mercator y grows northward, so the place's value is
        // subtracted from the centre's; both offsets are added to the map's centre in window
        // coordinates.
        return new int[] {
            origin[0] + map.getWidth() / 2 + (int) Math.round((longitude - center.getLongitude()) / 360 * world),
            origin[1] + map.getHeight() / 2 + (int) Math.round((mercator(center.getLatitude()) - mercator(latitude)) / (2 * Math.PI) * world) };
    }

    static double mercator(double latitude) {
        // Gives Mercator y in radians, ln(tan(π/4 + φ/2)), which is 0 at the equator and grows
        // toward the poles.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
