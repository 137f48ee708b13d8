/*
 * Hosts the launcher's five shortcut pages in a ViewPager and supplies the app's GPS state.
 * onCreate opens the pager on the saved page, starts GPS updates and the logger service, and opens
 * the what's-new screen when the stored version differs. Each GPS fix goes to the static fields,
 * to preferences and onto the shared Otto bus, while produceLastKnownLocation hands the latest fix
 * to screens that subscribe later. The bus registration and the location updates begin in onCreate
 * and end in onDestroy; onResume and rotation changes post theme, window and orientation events to
 * the pages.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessSearchAllActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesListActivity;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.LCDRotateLandscapeEvent;
import com.dratara.car.cargpsactivityfreetrial.event.LCDRotatePortraitEvent;
import com.dratara.car.cargpsactivityfreetrial.event.closeSpeedFloatingWindowEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessGetLastKnownLocationEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessGetLocationEvent;
import com.dratara.car.cargpsactivityfreetrial.event.updatefragmentUIThemeEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.DialyDistanceActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.GasStationDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment1Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment2Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment3Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment4Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment5Impl;
import com.dratara.car.cargpsactivityfreetrial.service.LocationLoggerService;
import com.dratara.car.cargpsactivityfreetrial.setting.tutorial.VersionUpgradingTutorialActivity;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

/**
 * The launcher: pages through the five shortcut pages, remembers the last page shown under
 * "viewpagerindex" and keeps the GPS state that the pages and searches read.
 */
public class CarGpsActivity extends Activity {

    /**
     * 1 once the first GPS fix has arrived; the page-3 features wait for it.
     */
    public static int mGpsInitCompletedFlag = 0;

    /**
     * The last GPS fix.
     */
    public static Location mStaticCurrentLocation;

    /**
     * 1 while page 3's camera overlay is showing.
     */
    public static int mCameraRunFlag = 0;

    /**
     * The app-wide bus from CarGpsApplication; this screen both posts on it and registers as a
     * producer.
     */
    public Bus mBus;
    SharedPreferences preferences;
    ViewPager pager;
    LocationManager mLocationManager;

    /**
     * Each fix becomes the app's current location; the first one opens the GPS gate.
     */
    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mStaticCurrentLocation = location;
            // Set after the location is stored. Both run on the main thread, so code that sees the
            // flag at 1 also finds mStaticCurrentLocation set. This class never sets the flag back
            // to 0.
            mGpsInitCompletedFlag = 1;
            // The searches start before they subscribe, so they read the fix from here.
            preferences.edit().putFloat("latitude", (float) location.getLatitude())
                    .putFloat("longitude", (float) location.getLongitude()).commit();
            // Reaches only screens already subscribed; later ones get the fix from
            // produceLastKnownLocation.
            mBus.post(new LocalBusinessGetLocationEvent(new LatLng(location.getLatitude(), location.getLongitude())));
        }

        // Provider status changes are ignored: turning GPS off keeps the last fix and the flag as
        // they were.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Holds all five page fragments for the adapter's lifetime.
     */
    class CarFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built once with the adapter. FragmentPagerAdapter calls getItem only for a page not yet
         * in the FragmentManager, and gets the same instance each time.
         */
        public Fragment mFragments[] = new Fragment[]{new CarFragment1Impl(), new CarFragment2Impl(),
                new CarFragment3Impl(), new CarFragment4Impl(), new CarFragment5Impl()};

        public CarFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, so it stays within the five entries.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBus = CarGpsApplication.get(this).eventBus;
        // Registering this producer makes Otto call produceLastKnownLocation at once for handlers
        // of that event that are already registered.
        mBus.register(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_car_gps);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new CarFragmentPagerAdapter(getFragmentManager()));
        // Defaults to 2, the third page, so a first launch opens on "Shortcut page 3
        // (Pre-installed app)".
        int viewpagerindex = preferences.getInt("viewpagerindex", 2);
        pager.setCurrentItem(viewpagerindex);
        setPageTitle(viewpagerindex);

        // Set after setCurrentItem, so restoring the saved page does not vibrate or rewrite the
        // preference.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // commit writes at once, so the next onCreate reads this page even if the process
                // ends right after.
                preferences.edit().putInt("viewpagerindex", position).commit();
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                setPageTitle(position);
            }
        });

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // minTime and minDistance of 0 ask for every fix the provider gives. With no Looper
        // argument the callbacks run on this main thread's Looper. Matched by removeUpdates in
        // onDestroy.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGpsListener);
        // Called on every onCreate; if the service is already running, this only delivers another
        // start command to it.
        startService(new Intent(this, LocationLoggerService.class));

        // The what's-new pages show once for each version, which CarAppUtils keeps on the sdcard.
        try {
            String versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            // When the stored version differs from this build's versionCode, the tutorial opens
            // and the current version is written, so the stored version can match on the next
            // launch.
            if (!versionCode.equals(CarAppUtils.getStringFromFile_forVersionUpgrade(CarAppUtils.getSideshareVersionFullFileName("sideshare-version.txt")))) {
                startActivity(new Intent(this, VersionUpgradingTutorialActivity.class));
                CarAppUtils.write_current_version_to_file(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * "Shortcut page N", with the pre-installed page marked; larger in landscape.
     */
    void setPageTitle(int position) {
        TextView viewpager_index_title = (TextView) findViewById(R.id.viewpager_index_title);
        // position is zero-based: position 0 is titled "Shortcut page 1".
        viewpager_index_title.setText("Shortcut page " + (position + 1) + (position == 2 ? " (Pre-installed app)" : ""));
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // setTextSize(float) takes scaled pixels.
        viewpager_index_title.setTextSize(landscape ? 20 : 16);
    }

    /**
     * Screens that subscribe later, such as the business searches, get the last fix at once.
     */
    @Produce
    public LocalBusinessGetLastKnownLocationEvent produceLastKnownLocation() {
        if (mStaticCurrentLocation == null) {
            // Otto dispatches nothing when a producer returns null, so subscribers that register
            // before the first fix get no event.
            return null;
        }
        return new LocalBusinessGetLastKnownLocationEvent(new LatLng(mStaticCurrentLocation.getLatitude(), mStaticCurrentLocation.getLongitude()));
    }

    /**
     * The manifest keeps this screen across rotations; the pages hear of the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBus.post(new LCDRotateLandscapeEvent());
        } else {
            mBus.post(new LCDRotatePortraitEvent());
        }
        // Run again so the title takes the text size of the new orientation.
        setPageTitle(pager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_gps, menu);
        // Both resources inflate into the same menu, so their items appear together.
        getMenuInflater().inflate(R.menu.menu_car_gps_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, ShortcutConfigurationActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_search_all_businesses) {
            startActivity(new Intent(this, LocalBusinessSearchAllActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_saved_businesses) {
            startActivity(new Intent(this, LocalBusinessesListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_gas_station) {
            startActivity(new Intent(this, GasStationDialogActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_daily_distance) {
            startActivity(new Intent(this, DialyDistanceActivity.class));
            return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every resume asks the pages to refresh their theme, closes the speed floating window and
     * resets its flag to 0: the window is only for while another app is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Full screen unless the status bar is asked for in the display settings.
        if (preferences.getBoolean("preference_status_bar", false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Posted on every resume, including the first one right after onCreate.
        mBus.post(new updatefragmentUIThemeEvent());
        mBus.post(new closeSpeedFloatingWindowEvent());
        preferences.edit().putInt("SpeedFloatWindowFlag", 0).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with requestLocationUpdates in onCreate; without it the manager keeps calling
        // mGpsListener, which holds this destroyed activity.
        mLocationManager.removeUpdates(mGpsListener);
        mBus.unregister(this);
    }
}
