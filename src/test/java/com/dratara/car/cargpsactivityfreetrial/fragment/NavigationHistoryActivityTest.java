/*
 * Exercises the navigation-history and favourites screens under Robolectric against real database
 * rows. Each test seeds rows with the insert helpers and builds an activity that lists them. It
 * then acts on rows built straight from the list adapter and clicks their buttons. Confirmation
 * dialogs are answered through the latest shadow dialog, and the main looper is drained before
 * each assertion. Every check against the favourites screen waits in settle first.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.DeviceGeocoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class NavigationHistoryActivityTest {

    /** OpenHelperManager keeps its helper in a static; drop it so each test opens its own database. */
    @Before
    public void forgetDatabase() {
        OpenHelperManager.setHelper(null);
    }

    /**
     * Inserts one history row with the given creation time. City, state and zip are fixed, so the
     * rows differ only in time, position and street. The tests below expect the history screen to
     * list rows by this time, newest first.
     */
    static void history(long time, double lat, double lng, String street) throws Exception {
        new NavigationHistoryDBUtils(RuntimeEnvironment.getApplication())
                .insert(new NavigationHistoryModel(time, lat, lng, street, "Worcester", "MA", "01608", ""));
    }

    /**
     * Inserts a favourite with a fixed time of 1000, so favourites differ only by street and
     * position.
     */
    static void favourite(String street, double lat, double lng) throws Exception {
        new FavorityLoactionDBUtils(RuntimeEnvironment.getApplication())
                .insert(new FavorityLoactionModel(1000, lat, lng, street, "Worcester", "MA", "01608", ""));
    }

    /**
     * Inflates a new view for the position from the list's adapter instead of reading a laid-out
     * child. Because convertView is null, each call reflects the adapter's data at that moment, so
     * tests call row again after every change rather than reusing an old view.
     */
    static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given button, for example DialogInterface.BUTTON_POSITIVE, on the most recent
     * dialog, so the preceding click must have shown one. It then idles the main looper so work
     * the click posts has finished before the caller asserts.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The favourites come through an AsyncTaskLoader, which runs on a background thread. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms give the loader about half a second. Each round idles the main
        // looper so results posted back to it are delivered. Without this wait the favourites list
        // may still be empty when rows are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * setup runs create, start and resume, and settle then waits for the list to fill before the
     * activity is returned.
     */
    static FavoriteLocationActivity openFavourites() throws InterruptedException {
        FavoriteLocationActivity activity = Robolectric.buildActivity(FavoriteLocationActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void historyListsNewestFirstDeletesAndCopiesToFavourites() throws Exception {
        // Times are inserted out of order (1000, 3000, 2000), so the expected display order of
        // 3000, 2000, 1000 can only come from sorting on time.
        history(1000, 42.2581, -71.8077, "520 Main St");
        history(3000, 42.2637, -71.7868, "180 Shrewsbury St");
        history(2000, 42.277, -71.827, "1000 Park Ave");
        NavigationHistoryActivity activity = Robolectric.buildActivity(NavigationHistoryActivity.class).setup().get();
        assertEquals("180 Shrewsbury St", text(row(activity, 0), R.id.street));
        assertEquals("1000 Park Ave", text(row(activity, 1), R.id.street));
        assertEquals("520 Main St", text(row(activity, 2), R.id.street));

        // After the confirmation the list drops from 3 rows to 2, and the former second row moves
        // to the top.
        row(activity, 0).findViewById(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, activity.getListView().getCount());
        assertEquals("1000 Park Ave", text(row(activity, 0), R.id.street));

        // Saves both remaining rows, then saves the second one again. The repeat only shows the
        // duplicate toast, so the favourites screen later holds 2 entries, not 3.
        row(activity, 0).findViewById(R.id.add_to_favorite_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        row(activity, 1).findViewById(R.id.add_to_favorite_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        row(activity, 1).findViewById(R.id.add_to_favorite_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("This location had been saved already!", ShadowToast.getTextOfLatestToast());

        // Under Robolectric the button only records the started intent, so the test checks its
        // target and then builds the favourites screen itself.
        activity.findViewById(R.id.favorityhistorylist).performClick();
        assertEquals(FavoriteLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FavoriteLocationActivity favourites = openFavourites();
        assertEquals(2, ((ListView) favourites.findViewById(android.R.id.list)).getCount());
        // The row saved second is listed first, so the favourites order is not the save order.
        assertEquals("520 Main St", text(row(favourites, 0), R.id.street));
        assertEquals("1000 Park Ave", text(row(favourites, 1), R.id.street));
    }

    /** Going again to a street in the history re-dates its row instead of adding a second one. */
    @Test
    public void navigatingFromHistoryMovesTheRowToTheTop() throws Exception {
        // The older row (time 1000) is inserted first and sits at position 1, below the newer one.
        history(1000, 42.2581, -71.8077, "520 Main St");
        history(2000, 42.2637, -71.7868, "180 Shrewsbury St");
        ActivityController<NavigationHistoryActivity> controller = Robolectric.buildActivity(NavigationHistoryActivity.class).setup();
        // Confirming navigation to the lower row starts an intent whose URI carries its stored
        // coordinates, 42.2581,-71.8077 here.
        row(controller.get(), 1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("google.navigation:q=42.2581,-71.8077",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());

        // The list only shows the change after a pause and resume. A count still of 2, with the
        // chosen row now first, shows that the existing row was moved up.
        controller.pause().resume();
        assertEquals(2, controller.get().getListView().getCount());
        assertEquals("520 Main St", text(row(controller.get(), 0), R.id.street));
    }

    @Test
    public void editedNoteIsSavedAndShownAfterReopening() throws Exception {
        favourite("60 Water St", 42.257, -71.796);
        FavoriteLocationActivity favourites = openFavourites();
        row(favourites, 0).findViewById(R.id.edit_note_button).performClick();
        // The edit button only starts an intent, so the test replays it into a real
        // NoteEditDialogActivity that receives the same extras.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoteEditDialogActivity dialog = Robolectric.buildActivity(NoteEditDialogActivity.class, edit).setup().get();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Dentist");
        dialog.findViewById(R.id.ok).performClick();
        // The favourites activity is still alive underneath, and settle lets it reload so its row
        // shows the new note.
        settle();
        assertEquals("Note update successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Dentist", text(row(favourites, 0), R.id.favoritelocationnote));

        // Finishing and reopening shows the note came from the database and not only from the
        // on-screen row.
        favourites.finish();
        assertEquals("Dentist", text(row(openFavourites(), 0), R.id.favoritelocationnote));
    }

    @Test
    public void navigatingToAFavouriteOpensMapsAndAddsAHistoryRow() throws Exception {
        favourite("15 Lincoln Sq", 42.269, -71.801);
        FavoriteLocationActivity favourites = openFavourites();
        // Confirming a favourite starts a navigation intent aimed at the Maps package. It also
        // writes exactly one history row for that street, which is read back here directly from
        // the database.
        row(favourites, 0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("google.navigation:q=42.269,-71.801", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        List<NavigationHistoryModel> history = new NavigationHistoryDBUtils(favourites).getNavigationHistoryListOrderyCreateTime();
        assertEquals(1, history.size());
        assertEquals("15 Lincoln Sq", history.get(0).getstreet());
    }
}
