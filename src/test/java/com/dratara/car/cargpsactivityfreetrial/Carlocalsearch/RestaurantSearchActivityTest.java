/*
 * Tests the restaurant search that page 3's restaurant tile starts after a GPS fix. search() taps
 * the tile, types the keyword in the dialog activity, confirms it and builds the result screen. It
 * then polls until the list's first item is the divider labelled for restaurants. names() and
 * header() read the rows back. The test searches with a keyword, searches again through the filter
 * box's icon, searches with an empty keyword, and searches with a keyword that matches nothing.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.CustomEditText;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment3Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.RestaurantSearchDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.DeviceGeocoder;
import device.DeviceSearch;
import device.DrawableTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 3's restaurant tile after a GPS fix: the keyword dialog, then the restaurants of the
 * business search stand-in that match it, nearest first; the filter box searches again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class RestaurantSearchActivityTest {
    Application app;
    CarGpsActivity launcher;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceSearch.install(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        // Static launcher state is cleared first. Activities queued by the first start are then
        // drained, so the next Intent read is the one the tile starts.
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

    /** Page 3, the pre-installed features (the other pages reuse its tile ids). */
    View page3() {
        for (Fragment page : launcher.getFragmentManager().getFragments()) {
            if (page instanceof CarFragment3Impl) {
                return page.getView();
            }
        }
        throw new AssertionError("page 3 is not shown");
    }

    /** The restaurant tile, the keyword typed in its dialog and Search; waits for the answer. */
    ListView search(String keyword) throws Exception {
        page3().findViewById(R.id.restaurant_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RestaurantSearchDialogActivity.class.getName(), intent.getComponent().getClassName());
        RestaurantSearchDialogActivity dialog = Robolectric.buildActivity(RestaurantSearchDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.editText)).setText(keyword);
        dialog.findViewById(R.id.ok).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RestaurantSearchActivity.class.getName(), intent.getComponent().getClassName());
        RestaurantSearchActivity screen = Robolectric.buildActivity(RestaurantSearchActivity.class, intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // Polls for up to 200 × 25 ms until position 0 is a ContactSectionDivider whose text is
        // exactly the word for restaurants.
        for (int i = 0; i < 200 && !(list.getCount() > 0 && list.getAdapter().getItem(0) instanceof ContactSectionDivider
                && "Restaurant".equals(((ContactSectionDivider) list.getAdapter().getItem(0)).getText())); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The keyword is used once.
        assertNull(RestaurantSearchActivity.keywordsString);
        return list;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            names.add(((LocalBusinessesSearchEntry) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Builds the view for position 0 anew, so the header text is read even when no row has been
     * laid out.
     */
    static String header(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.callog_header_text)).getText().toString();
    }

    @Test
    public void searchesTheKeywordNearestFirst() throws Exception {
        ListView list = search("pizza");
        assertEquals(Arrays.asList("Elm Park Pizza"), names(list));
        // The filter box's search icon searches again with the typed term.
        CustomEditText field = ((View) list.getParent()).findViewById(R.id.filterEditText);
        field.setText("diner");
        ShadowLooper.idleMainLooper();
        DrawableTap.right(field);
        // Polls for up to 200 × 25 ms while the most recent dialog is still showing.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("Blackstone Canal Diner"), names(list));
        // No keyword: every restaurant around, nearest first.
        assertEquals(Arrays.asList("Blackstone Canal Diner", "Elm Park Pizza"), names(search("")));
        // A keyword that matches nothing leaves only the divider, whose header reports zero
        // results.
        ListView none = search("sushi");
        assertEquals(1, none.getCount());
        assertEquals("Restaurant : 0 results", header(none));
    }
}
