/*
 * Part of the device stand-in (see Device): the apps a phone would have installed. Installs a few
 * launchable apps of its own into Robolectric's PackageManager, each with a label, an icon and a
 * MAIN/LAUNCHER activity, so getInstalledPackages, getLaunchIntentForPackage and
 * queryIntentActivities(MAIN/LAUNCHER) find them. Launching one is only recorded ("started").
 */
package device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public class Apps {

    /** Package, label and icon colour of each installed app. */
    static final String[][] APPS = {
            {"com.example.music", "Music Player", "#E91E63"},
            {"com.example.phone", "Phone", "#4CAF50"},
            {"com.example.radio", "FM Radio", "#FF9800"},
            {"com.example.podcasts", "Podcasts", "#3F51B5"},
    };

    public static void install(Context context) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String[] a : APPS) {
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = a[0];
            ai.nonLocalizedLabel = a[1];
            PackageInfo pi = new PackageInfo();
            pi.packageName = a[0];
            pi.applicationInfo = ai;
            pm.installPackage(pi);

            ComponentName main = new ComponentName(a[0], a[0] + ".MainActivity");
            pm.addActivityIfNotPresent(main).nonLocalizedLabel = a[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);

            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(android.graphics.Color.parseColor(a[2]));
            icon.setSize(96, 96);
            pm.setApplicationIcon(a[0], icon);
        }
        // The app itself, as a shortcut tile may hold it.
        GradientDrawable own = new GradientDrawable();
        own.setColor(android.graphics.Color.parseColor("#009688"));
        own.setSize(96, 96);
        pm.setApplicationIcon(context.getPackageName(), own);
    }
}
