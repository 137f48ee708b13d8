/*
 * Runs reverse-geocode requests through AppSession for two far-apart points. Each one must come
 * back as the address text that addressOf assembles.
 */
package com.alvatec.search.reversegeocode;

import com.alvatec.common.AppSession;
import com.alvatec.map.data.MapLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reverse geocodes as the map screen asks for them, answered by the server stand-in with the
 * nearest address it knows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeRequestTest {

    private AppSession app;

    @Before
    public void open() throws Exception {
        app = new AppSession();
    }

    @After
    public void close() {
        app.lbs.destroy();
    }

    /**
     * Joins house number, street, city and state, for example "1 Salem Sq, Worcester, MA".
     */
    private String addressOf(double latitude, double longitude) throws Exception {
        // The request must complete before the address field is read; otherwise the previous
        // result would be checked.
        assertTrue(app.run(new ReverseGeocodeRequest(app.lbs.getNBIContext(), latitude, longitude, false, app)));
        MapLocation location = app.address.getMapLocation();
        return location.getAddress() + " " + location.getStreet() + ", " + location.getCity() + ", " + location.getState();
    }

    @Test
    public void eachPointGetsTheNearestAddress() throws Exception {
        assertEquals("1 Salem Sq, Worcester, MA", addressOf(42.2608, -71.7997));
        // A second point on the other coast shows that the answer depends on the coordinates.
        assertEquals("1221 SW 4th Ave, Portland, OR", addressOf(45.5151, -122.6786));
    }
}
