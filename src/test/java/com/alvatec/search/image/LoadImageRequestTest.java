/*
 * Loads images through the SDK using AppSession. The first request must complete, echo its URL and
 * return bytes equal to a file on disk. A request for an image that does not exist must fail with
 * error code 4000.
 */
package com.alvatec.search.image;

import com.alvatec.common.AppSession;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Images loaded as the web image view loads them, through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadImageRequestTest {

    private AppSession app;

    @Before
    public void open() throws Exception {
        // Each test gets a fresh session, which close destroys afterwards.
        app = new AppSession();
    }

    @After
    public void close() {
        app.lbs.destroy();
    }

    @Test
    public void anImageArrivesUnderItsUrlAndAMissingOneIsAnError() throws Exception {
        String url = "http://images.example/places/pin.png";
        assertTrue(app.run(new LoadImageRequest(LBSManager.getNBIContext(), url, app)));
        assertEquals(url, app.image.getImage().getImageUrl());
        // The path is resolved against the directory the tests run from.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/navserver/navserver/images/pin.png")), app.image.getImage().getImageBinary());

        assertFalse(app.run(new LoadImageRequest(LBSManager.getNBIContext(), "http://images.example/places/none.png", app)));
        // error is set by onRequestError during the failed run, and run cleared it beforehand, so
        // it belongs to this request.
        assertEquals(4000, app.error.getInternalObject().getErrorCode());
    }
}
