package com.alvatec.common;

import android.app.Activity;
import android.app.Application;

import com.alvatec.search.image.LoadImageInformation;
import com.alvatec.search.image.LoadImageListener;
import com.alvatec.search.image.LoadImageRequest;
import com.alvatec.search.reversegeocode.ReverseGeocodeInformation;
import com.alvatec.search.reversegeocode.ReverseGeocodeListener;
import com.alvatec.search.reversegeocode.ReverseGeocodeRequest;
import com.alvatec.search.singlesearch.SingleSearchInformation;
import com.alvatec.search.singlesearch.SingleSearchListener;
import com.alvatec.search.singlesearch.SingleSearchRequest;
import com.alvatec.search.singlesearch.SuggestionSearchInformation;
import com.alvatec.search.singlesearch.SuggestionSearchListener;
import com.alvatec.search.singlesearch.SuggestionSearchRequest;
import com.dratara.car.cargpsactivityfreetrial.googlemap.ContextManager;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.Credentials;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import device.DeviceLbs;
import device.DeviceRadio;

/**
 * The app's LBS session on the console phone: the server stand-in started and the phone set up
 * as the device does, the session opened as the map screen opens it, and a listener that keeps
 * what each request delivers.
 */
public class AppSession implements SuggestionSearchListener, SingleSearchListener, ReverseGeocodeListener,
        LoadImageListener {

    public final LBSWrapper lbs;
    /**
     * The four result fields hold the latest delivery of their kind. run does not clear them, so a
     * failed request leaves the previous result in place.
     */
    public SuggestionSearchInformation suggestions;
    public SingleSearchInformation places;
    public ReverseGeocodeInformation address;
    public LoadImageInformation image;
    public NBIException error;
    public boolean complete;

    public AppSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceLbs.install(app);
        DeviceRadio.install(app);
        // setup() drives the activity through its creation callbacks, so it is ready before
        // Credentials and ContextManager read from it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        lbs = new LBSWrapper(app, new Credentials(screen).getValue(), ContextManager.getSavedCarrier(screen),
                new LBSWrapper.LBSContextListener(screen));
    }

    /** Lets the SDK's threads and the main looper run until done, at most 10 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; on timeout it returns quietly, and the
        // caller must check the condition itself.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling the main looper runs the callbacks posted to it, which is how results reach
            // this listener.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the request and waits for its end; false if it failed. */
    public boolean run(NBIRequest request) throws InterruptedException {
        // Cleared first, so the outcome of an earlier request cannot end this wait early.
        complete = false;
        error = null;
        request.startRequest();
        await(() -> complete || error != null);
        // Also false on timeout; error stays null in that case, which tells a timeout apart from a
        // reported failure.
        return complete;
    }

    public void onSuggestionSearch(SuggestionSearchInformation information, SuggestionSearchRequest request) {
        suggestions = information;
    }

    public void onSingleSearch(SingleSearchInformation information, SingleSearchRequest request) {
        places = information;
    }

    public void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request) {
        address = information;
    }

    public void onLoadImage(LoadImageInformation information, LoadImageRequest request) {
        image = information;
    }

    public void onRequestComplete(NBIRequest request) {
        complete = true;
    }

    public void onRequestError(NBIException exception, NBIRequest request) {
        error = exception;
    }

    public void onRequestStart(NBIRequest request) {
    }

    public void onRequestProgress(int percentage, NBIRequest request) {
    }

    /**
     * Cancel and timeout set neither flag, so run waits the full 10 seconds and then returns
     * false.
     */
    public void onRequestCancelled(NBIRequest request) {
    }

    public void onRequestTimeOut(NBIRequest request) {
    }
}
