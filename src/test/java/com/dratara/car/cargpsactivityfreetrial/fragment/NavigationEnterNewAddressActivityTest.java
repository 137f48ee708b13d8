package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        CarGpsActivity.mStaticCurrentLocation = fix;
        NavigationDialogActivity dialog = Robolectric.buildActivity(NavigationDialogActivity.class).setup().get();
        dialog.findViewById(R.id.new_address_on_map).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NavigationEnterNewAddressActivity.class.getName(), next.getComponent().getClassName());

        NavigationEnterNewAddressActivity screen = Robolectric.buildActivity(NavigationEnterNewAddressActivity.class, next).setup().get();
        assertEquals(screen.getSSBView(), screen.findViewById(R.id.navigation_enteraddress_search_info));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_search).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
