/*
 * Tests NavigationEnterNewAddressActivity. The first test opens it from the navigation dialog and
 * checks its views. The second runs a place search, closes the screen and opens it again to find
 * the search in the recent list. The location is written straight into CarGpsActivity's static
 * field, so no GPS fix is simulated here.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.fragment.places.PlacesList;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.RecentSearchItem;
import com.alvatec.common.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import device.DeviceLbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The place search on a map of its own, opened from the navigation dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationEnterNewAddressActivityTest {

    @Test
    public void theNavigationDialogOpensThePlaceSearch() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.27);
        fix.setLongitude(-71.80);
        // The dialog reads this static location, so it is set before the dialog is built.
        CarGpsActivity.mStaticCurrentLocation = fix;
        NavigationDialogActivity dialog = Robolectric.buildActivity(NavigationDialogActivity.class).setup().get();
        dialog.findViewById(R.id.new_address_on_map).performClick();
        // The Intent is read from the dialog activity that started the screen.
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NavigationEnterNewAddressActivity.class.getName(), next.getComponent().getClassName());

        NavigationEnterNewAddressActivity screen = Robolectric.buildActivity(NavigationEnterNewAddressActivity.class, next).setup().get();
        // getSSBView() must return the search info view from the layout.
        assertEquals(screen.getSSBView(), screen.findViewById(R.id.navigation_enteraddress_search_info));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_search).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void thePlacesFoundArePinnedAndTheSearchIsRememberedOnReopening() throws Exception {
        // DeviceLbs is installed on the application before the search runs.
        DeviceLbs.install(RuntimeEnvironment.getApplication());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.2626);
        fix.setLongitude(-71.8023);
        CarGpsActivity.mStaticCurrentLocation = fix;
        ActivityController<NavigationEnterNewAddressActivity> first = Robolectric.buildActivity(NavigationEnterNewAddressActivity.class).setup();
        EditText field = (EditText) first.get().findViewById(R.id.search_field);
        field.requestFocus();
        field.setText("Park Ave");
        // The search starts through the keyboard's search action on the focused field, not through
        // a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Continues once the places singleton holds three results. Pin ids then match each place's
        // position in the list, 0 to 2.
        AppSession.await(() -> PlacesList.getSingleton().placesList.size() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, PlacesList.getSingleton().placesList.get(i).getPinID());
        }
        // The camera is centred on latitude 42.2705, to within 1e-9.
        assertEquals(42.2705, first.get().mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        // The first screen is taken through pause, stop and destroy before a second instance is
        // built.
        first.pause().stop().destroy();

        NavigationEnterNewAddressActivity again = Robolectric.buildActivity(NavigationEnterNewAddressActivity.class).setup().get();
        // Focusing the empty field shows the recent list. Its first item is the term searched on
        // the destroyed screen, so the term outlives that activity.
        again.findViewById(R.id.search_field).requestFocus();
        ListView recent = (ListView) again.findViewById(R.id.recent_list);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("Park Ave", ((RecentSearchItem) recent.getItemAtPosition(0)).getLine1());
    }
}
