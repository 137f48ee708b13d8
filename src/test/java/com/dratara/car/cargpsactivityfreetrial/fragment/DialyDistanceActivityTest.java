/*
 * Stores two days of distance through DailyDistanceDBUtils, sets the speed units preference, and
 * opens the daily distance screen from the launcher menu. It then checks the first row's date,
 * distance and top speed. forgetDatabase() clears ORMLite's cached helper after the test.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialyDistanceActivityTest {

    /**
     * OpenHelperManager keeps a helper across tests; clearing it means the next test opens its own
     * database.
     */
    @After
    public void forgetDatabase() {
        OpenHelperManager.setHelper(null);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherMenuShowsTheDaysNewestFirstInKilometres() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DailyDistanceDBUtils days = new DailyDistanceDBUtils(app);
        // In the checks below, the later date shows first, with 10 as 16.1 Km and 50 as 80.5 Kph
        // (each value × about 1.609).
        days.insert(new DialyDistanceModel("Jun 01,2025", 3f, 40f));
        days.insert(new DialyDistanceModel("Jun 02,2025", 10f, 50f));
        // Preference value "1" selects the kilometre units that the assertions expect.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_default_speedunits", "1").commit();

        CarGpsActivity launcher = Robolectric.buildActivity(CarGpsActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.action_daily_distance);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DialyDistanceActivity screen = Robolectric.buildActivity(DialyDistanceActivity.class, intent).setup().get();

        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Both stored days are listed, and row 0 is the newer one.
        assertEquals(2, list.getAdapter().getCount());
        View today = list.getAdapter().getView(0, null, list);
        assertEquals("Jun 02,2025", text(today, R.id.dateString));
        assertEquals("16.1 Km", text(today, R.id.distance));
        assertEquals("80.5 Kph", text(today, R.id.maxspeed));
    }
}
