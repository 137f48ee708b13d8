/*
 * Tests the launcher menu's search for businesses and contacts, and the screen of saved
 * businesses. phone() clears the database singletons, builds the launcher, drains the activities
 * its first start queued and feeds one GPS fix. menu() opens a screen from a menu title. search()
 * types a term, taps the field's search icon and waits for the progress dialog to close; settle()
 * advances the main looper between steps. The first test covers the search results, a call and the
 * saved list. The second sends messages to a contact with one number and to one with two.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesDAO;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesDBHelper;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesListActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.CustomEditText;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.fragment.LoaclBusinessClickedDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import device.DeviceGeocoder;
import device.DeviceSearch;
import device.DrawableTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher menu's search for any business by the typed term, and its saved businesses list:
 * a business called from a search is saved and listed first; messaging the contacts it opens on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class LocalBusinessSearchAllActivityTest {
    Application app;
    CarGpsActivity launcher;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceSearch.install(app);
        // The saved businesses' database is held process-wide; each test starts on its own.
        ReflectionHelpers.setStaticField(LocalBusinessesDAO.class, "instance", null);
        // Both singletons are cleared, so the DAO cannot keep a helper that was opened on an
        // earlier test's database.
        ReflectionHelpers.setStaticField(LocalBusinessesDBHelper.class, "instance", null);
        CarGpsActivity.mGpsInitCompletedFlag = 0;
        CarGpsActivity.mStaticCurrentLocation = null;
        launcher = Robolectric.buildActivity(CarGpsActivity.class).setup().get();
        // The first start's what's-new pages are left aside.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // One fix is fed before each test, so the business search runs around it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.2626);
        fix.setLongitude(-71.8023);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Chooses the launcher's menu item with this title and opens the screen it starts. */
    <T extends Activity> T menu(int title, Class<T> screen) {
        // Fills a RoboMenu through the launcher's own onCreateOptionsMenu and matches items by
        // title text. contentEquals compares the title as a CharSequence. The first match is
        // selected, and the screen it started is built and settled.
        RoboMenu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                launcher.onOptionsItemSelected(menu.getItem(i));
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                T activity = Robolectric.buildActivity(screen, intent).setup().get();
                settle();
                return activity;
            }
        }
        // fail() throws, so the return after it is never reached.
        fail("no menu item " + app.getString(title));
        return null;
    }

    /**
     * Runs the main looper, including tasks posted with delays of up to 100 ms.
     */
    static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Types the term and taps the search icon; waits until the search's progress dialog is gone. */
    static void search(CustomEditText field, String term) throws Exception {
        field.setText(term);
        settle();
        DrawableTap.right(field);
        waitForSearch();
    }

    /**
     * Takes whichever dialog was shown last when the call begins. If there is none, or it has
     * already closed, the loop is skipped; otherwise it polls for up to 200 × 25 ms.
     */
    static void waitForSearch() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress != null && progress.isShowing(); i++) {
            Thread.sleep(25);
            settle();
        }
        // One more settle lets the list update that follows the dialog's dismissal run.
        settle();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Position 0 is the section header, so reading starts at 1.
        for (int i = 1; i < list.getCount(); i++) {
            names.add(((LocalBusinessesSearchEntry) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void searchesAnyBusinessAndListsTheOneCalledAmongTheSaved() throws Exception {
        LocalBusinessSearchAllActivity screen = menu(R.string.menu_search_all_businesses, LocalBusinessSearchAllActivity.class);
        CustomEditText field = screen.findViewById(R.id.filterEditText);
        ListView list = screen.findViewById(android.R.id.list);

        // The screen opens on the contacts: a term no contact matches leaves the business search row.
        field.setText("hardware");
        settle();
        // Two rows remain: the header and the row that offers a business search for the typed
        // term.
        assertEquals(2, list.getCount());
        // Clicking that row starts the search; its result replaces the contacts.
        list.getChildAt(1).performClick();
        waitForSearch();
        assertEquals(Arrays.asList("Lincoln Square Hardware"), names(list));
        // With nothing typed the icon does nothing; a term typed then is searched by the icon.
        search(field, "");
        // An empty term leaves the previous results in place.
        assertEquals(Arrays.asList("Lincoln Square Hardware"), names(list));
        search(field, "sushi");
        // With no match, only the header is left, and it reports the zero count.
        assertEquals(1, list.getCount());
        assertEquals("Business : 0 results", ((TextView) list.getChildAt(0).findViewById(R.id.callog_header_text)).getText().toString());
        search(field, "books");
        assertEquals(Arrays.asList("Chandler Street Books"), names(list));

        // Position 1 is the only result; its call button starts a call to that business's number.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(LoaclBusinessClickedDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(LoaclBusinessClickedDialogActivity.class, dialog).setup().get()
                .findViewById(R.id.call).performClick();
        assertEquals("tel:+1-508-555-0108", shadowOf(app).getNextStartedActivity().getDataString());

        // Calling a business saves it, so the saved list now has one row more than the database
        // starts with.
        LocalBusinessesListActivity saved = menu(R.string.menu_saved_businesses, LocalBusinessesListActivity.class);
        ListView savedList = saved.findViewById(android.R.id.list);
        // The three businesses the database starts with, and the one just called on top.
        assertEquals(4, savedList.getCount());
        assertEquals("Chandler Street Books", ((TextView) savedList.getChildAt(0).findViewById(R.id.localbusiness_search_name)).getText().toString());

        // The row is clicked first; its website button then opens a VIEW Intent whose URL ends
        // with the business's path.
        savedList.performItemClick(savedList.getChildAt(0), 0, 0);
        settle();
        savedList.getChildAt(0).findViewById(R.id.website_button).performClick();
        Intent website = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertTrue(website.getDataString().endsWith("/biz/w8"));
    }

    @Test
    public void messagesAContactWithOneNumberAndOneWithTwo() throws Exception {
        LocalBusinessSearchAllActivity screen = menu(R.string.menu_search_all_businesses, LocalBusinessSearchAllActivity.class);
        ListView list = screen.findViewById(android.R.id.list);
        // Recent calls (none), then the contacts.
        assertEquals("Alice Moreau", ((ContactEntry) list.getAdapter().getItem(2)).getName());
        // A row view for position 3 is built now, before filtering, so that it can be handed back
        // as a reused view further down.
        View benInFullList = list.getAdapter().getView(3, null, list);
        // Row 2 is selected first, then its message button sends to that contact's single number
        // directly.
        list.performItemClick(list.getChildAt(2), 2, 0);
        list.getChildAt(2).findViewById(R.id.message_button).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("5085550142", sms.getStringExtra("address"));

        ((CustomEditText) screen.findViewById(R.id.filterEditText)).setText("ben");
        settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // As the list does, row 0 may be bound on a view that showed another position.
        list.getAdapter().getView(0, benInFullList, list).findViewById(R.id.message_button).performClick();
        settle();
        // With two numbers, the message button asks for one in an AlertDialog. Picking item 1
        // sends to the second number.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, numbers.getCount());
        numbers.performItemClick(numbers.getChildAt(1), 1, 0);
        assertEquals("5085550178", shadowOf(app).getNextStartedActivity().getStringExtra("address"));
    }
}
