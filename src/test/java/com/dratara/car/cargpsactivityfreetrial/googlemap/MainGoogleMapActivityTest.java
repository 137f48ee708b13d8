/*
 * Robolectric tests that open the map screen through the navigation dialog's new-address button or
 * directly, drive its search field, and check the intents it starts, the dialogs it shows, its
 * markers and the navigation history rows it writes. Before each test, phone() gives the shadowed
 * location manager and CarGpsActivity's static current location the same GPS fix. Searches are
 * answered behind a progress dialog, so search() and the pin test wait on AppSession.await until
 * that dialog is hidden before they assert.
 */
package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatec.common.AppSession;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.fragment.EnterAddressMultiAddressSelectedDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.NavigationDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.SingleSearchField;
import com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch.SuggestMatchItem;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceGeocoder;
import device.DeviceLbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Google map screen's place search, answered by the SDK server stand-in: in address-entry
 * mode (the navigation dialog's "New address") one place found is navigated to, several are
 * offered in the multiple-address dialog; from the Map tile the places are pinned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class MainGoogleMapActivityTest {
    Application app;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the ORMLite helper held in a static field, so a helper made for an earlier test's
        // application is not reused.
        OpenHelperManager.setHelper(null);
        DeviceLbs.install(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.2626);
        fix.setLongitude(-71.8023);
        // The fix goes to both the shadowed location manager and the static field, so the screen
        // gets the same point from either one.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        CarGpsActivity.mStaticCurrentLocation = fix;
    }

    MainGoogleMapActivity newAddress() {
        // The new-address click starts the map screen, and building the screen from that started
        // intent gives it the extras for address-entry mode, which a plain buildActivity would not
        // have.
        NavigationDialogActivity dialog = Robolectric.buildActivity(NavigationDialogActivity.class).setup().get();
        dialog.findViewById(R.id.new_address).performClick();
        return Robolectric.buildActivity(MainGoogleMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Types the text as a person does, into the focused field; the suggestions start. */
    static SingleSearchField type(MainGoogleMapActivity screen, String text) {
        SingleSearchField field = (SingleSearchField) screen.findViewById(R.id.search_field);
        field.requestFocus();
        field.setText(text);
        return field;
    }

    /** Types the text and presses the keyboard's search key; returns when the search has its answer. */
    static void search(MainGoogleMapActivity screen, String text) throws Exception {
        type(screen, text).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Read just after the search key is pressed, the latest dialog is the search's progress
        // dialog, and the answer has been handled once it hides.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppSession.await(() -> !progress.isShowing());
    }

    static int historyRows(String street) throws Exception {
        // Counts the navigation history rows stored for the street, read through a new
        // NavigationHistoryDBUtils on the test application.
        return new NavigationHistoryDBUtils(RuntimeEnvironment.getApplication()).findByStreet(street).size();
    }

    @Test
    public void aStreetWithOneMatchIsNavigatedToAndKeptInTheHistory() throws Exception {
        MainGoogleMapActivity screen = newAddress();
        search(screen, "Front St");
        // With one match nothing is offered, and the next started intent is already the navigation
        // request to the matched point.
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals("google.navigation:q=42.262,-71.799", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The row is stored under the matched address "100 Front St", not under the typed "Front
        // St".
        assertEquals(1, historyRows("100 Front St"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void severalMatchesAreOfferedWithDistancesAndAPickNavigates() throws Exception {
        search(newAddress(), "Park Ave");
        Intent offer = shadowOf(app).getNextStartedActivity();
        // The count extra defaults to 0 here, so an offer intent without it fails this check
        // instead of passing.
        assertEquals(3, offer.getIntExtra("number", 0));
        EnterAddressMultiAddressSelectedDialogActivity dialog =
                Robolectric.buildActivity(EnterAddressMultiAddressSelectedDialogActivity.class, offer).setup().get();
        assertEquals("40 Park Ave ,Worcester, MA     1.7 Km", ((TextView) dialog.findViewById(R.id.address1)).getText().toString());
        assertEquals("800 Park Ave ,Worcester, MA     1.8 Km", ((TextView) dialog.findViewById(R.id.address2)).getText().toString());

        // Picking a row asks for confirmation, and the positive button confirms it; idling the
        // main looper runs the queued work before the started intent is read.
        dialog.findViewById(R.id.address2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("google.navigation:q=42.2562,-71.8228", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, historyRows("800 Park Ave"));
    }

    @Test
    public void aTermWithNoMatchGetsTheNoResultsAnswer() throws Exception {
        MainGoogleMapActivity screen = newAddress();
        search(screen, "zzyzx");
        // The no-results message is the string resource formatted with the typed term, and the
        // screen neither starts anything nor closes.
        assertEquals(app.getString(R.string.no_results_token, "zzyzx"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void suggestionsShowWhileTyping() throws Exception {
        MainGoogleMapActivity screen = newAddress();
        // Only text is typed, with no search key, so the list is filled by suggestions alone; its
        // first item is a place name, not the typed street.
        type(screen, "Park Ave");
        ListView suggestions = (ListView) screen.findViewById(R.id.suggestion_list);
        AppSession.await(() -> suggestions.getCount() == 3);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("Park Plaza Parking", ((SuggestMatchItem) suggestions.getItemAtPosition(0)).getLine1());
    }

    @Test
    public void theMapTilesScreenPinsThePlacesItFinds() throws Exception {
        // Opened without an intent, the screen starts its search from the search button rather
        // than from the keyboard's search key.
        MainGoogleMapActivity screen = Robolectric.buildActivity(MainGoogleMapActivity.class).setup().get();
        type(screen, "pizza");
        screen.findViewById(R.id.button_search).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppSession.await(() -> !progress.isShowing());
        // The markers are checked by index against the latitudes of the two places found.
        assertEquals(2, screen.mMarkers.size());
        assertEquals(42.2726, screen.mMarkers.get(0).getPosition().latitude, 1e-9);
        assertEquals(42.2562, screen.mMarkers.get(1).getPosition().latitude, 1e-9);
    }

    @Test
    public void theMapFollowsAFixThatComesSecondsAfterTheLast() throws Exception {
        MainGoogleMapActivity screen = Robolectric.buildActivity(MainGoogleMapActivity.class).setup().get();
        // Moves the previous broadcast five seconds back, so the broadcast below comes seconds
        // after it; idling the main looper then delivers it to the screen.
        screen.mPreviousBroadcastTimeInMilliSecond = System.currentTimeMillis() - 5000;
        app.sendBroadcast(new Intent("org.example.gpssource.GPS_LOCATION").putExtra("latitude", 42.28).putExtra("longitude", -71.8));
        ShadowLooper.idleMainLooper();
        assertEquals(42.28, screen.currentLocation.getLatitude(), 1e-9);
    }

    @Test
    public void withoutAGpsFixTheMapOpensAndLocateDoesNothing() throws Exception {
        // With no last known GPS location, the screen must still open, and the locate button must
        // not close it.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainGoogleMapActivity screen = Robolectric.buildActivity(MainGoogleMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.button_locate_on).performClick();
        assertFalse(screen.isFinishing());
    }
}
