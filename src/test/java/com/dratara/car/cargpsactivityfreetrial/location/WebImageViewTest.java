/*
 * Checks that WebImageView loads an image by URL asynchronously, and that a second view asking for
 * the same URL is given the identical Bitmap at once. Each test gets a new AppSession, and its lbs
 * member is destroyed afterwards.
 */
package com.dratara.car.cargpsactivityfreetrial.location;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alvatec.common.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The web image view loads the server stand-in's image by URL, then shows it again from its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class WebImageViewTest {

    private AppSession app;

    @Before
    public void open() throws Exception {
        app = new AppSession();
    }

    @After
    public void close() {
        app.lbs.destroy();
    }

    static Bitmap shown(WebImageView view) {
        // The cast result is dereferenced, so a view with no drawable would throw; the first
        // assertNull therefore needs a BitmapDrawable whose bitmap is still empty.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void anImageIsLoadedOnceAndThenComesFromTheCache() throws Exception {
        String url = "http://images.example/places/pin.png";
        WebImageView first = new WebImageView(RuntimeEnvironment.getApplication());
        first.loadImage(url);
        assertNull(shown(first));
        AppSession.await(() -> shown(first) != null);
        assertNotNull(shown(first));

        WebImageView second = new WebImageView(RuntimeEnvironment.getApplication());
        second.loadImage(url);
        // assertSame with no await passes only if the second view is handed the very Bitmap object
        // the first one loaded.
        assertSame(shown(first), shown(second));
    }
}
