/*
 * Runs the launcher with no saved version file and follows the what's-new activity it starts. The
 * test pages to the last page, closes the screen, and then checks that a second launcher start
 * opens nothing. The page indicator is checked by drawing it into a bitmap and reading the colour
 * at each dot's centre, which is why native graphics are switched on.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.tutorial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionUpgradingTutorialActivityTest {

    /** Colour at the middle of the n-th of count dots the indicator draws. */
    private static int dot(View indicator, int n, int count) {
        // The view must be laid out, since createBitmap rejects a zero width or height. Dots are
        // taken as 15 dp apart and centred, so with a 300 px width, density 1 and three dots, the
        // centres are at 135, 150 and 165 px.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float spacing = 15 * indicator.getResources().getDisplayMetrics().density;
        float x = (indicator.getWidth() - spacing * (count - 1)) / 2 + n * spacing;
        return bitmap.getPixel((int) x, indicator.getHeight() / 2);
    }

    /**
     * The launcher's first start of a version shows the what's-new pages: the last of three is
     * reached by paging, the indicator fills its dot, and the close button ends the screen. The
     * next start does not show them again.
     */
    @Test
    public void firstStartPagesThroughWhatsNewAndCloses() {
        // Deleting the file makes this count as a first start of the version; mkdirs leaves the
        // folder ready for the launcher to write the file, which the last assertion relies on.
        File version = new File(CarAppUtils.getSideshareVersionFullFileName("sideshare-version.txt"));
        version.getParentFile().mkdirs();
        version.delete();
        ActivityController<CarGpsActivity> launcher = Robolectric.buildActivity(CarGpsActivity.class).setup();
        Intent whatsNew = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(VersionUpgradingTutorialActivity.class.getName(), whatsNew.getComponent().getClassName());

        VersionUpgradingTutorialActivity activity = Robolectric.buildActivity(VersionUpgradingTutorialActivity.class, whatsNew).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View indicator = activity.findViewById(R.id.simplecircle);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Color.WHITE, dot(indicator, 0, 3));

        pager.setCurrentItem(2);
        assertEquals(Color.WHITE, dot(indicator, 2, 3));
        assertNotEquals(Color.WHITE, dot(indicator, 0, 3));
        boolean shown = false;
        // A ViewPager keeps only the current page and its neighbours as children, in no set order,
        // so every child is searched for the last page's title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.tutorial_title);
            shown |= activity.getString(R.string.tutorial_whatsnew_title_2).equals(title.getText().toString());
        }
        assertTrue(shown);

        activity.findViewById(R.id.closeButton1).performClick();
        assertTrue(activity.isFinishing());

        launcher.pause().stop().destroy();
        // A new launcher built now finds the version recorded and starts no activity.
        assertNull(shadowOf(Robolectric.buildActivity(CarGpsActivity.class).setup().get()).getNextStartedActivity());
    }
}
