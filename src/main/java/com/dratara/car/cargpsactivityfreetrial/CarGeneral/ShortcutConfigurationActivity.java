/*
 * Hosts a five-page ViewPager of shortcut fragments, reopens the page saved under "viewpagerindex"
 * in the default shared preferences, and saves each newly selected page back there. Every page
 * change also vibrates and rewrites the title label, whose size depends on orientation. onCreate
 * and onDestroy set and clear a static running flag on RestaurantSearchDialogActivity. onResume
 * posts a theme-refresh event and a close-floating-window event on the application's Otto bus,
 * then resets "SpeedFloatWindowFlag" to 0. onCreate must run before onResume, because it assigns
 * mBus and preferences, which onResume uses.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.camera.Preview;
import com.dratara.car.cargpsactivityfreetrial.event.closeSpeedFloatingWindowEvent;
import com.dratara.car.cargpsactivityfreetrial.event.updatefragmentUIThemeEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.RestaurantSearchDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment1Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment2Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment3Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment4Impl;
import com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut.CarFragment5Impl;
import com.squareup.otto.Bus;

public class ShortcutConfigurationActivity extends Activity {



    private final Handler mainThreadHandler = new Handler();

    /**
     * Name of the preference file
     */
    public static final String PREFERENCE_NAME = "SettingsAppsListFragment";

    /**
     * Name of the enable icon preference
     */
    public static final String PREF_ENABLE_SERVICE = "enableIc";

    Handler mHandler = new Handler();

    public static int mCameraRunFlag = 0;
    public ShortcutConfigurationActivity mCarGpsActivity;

    /**
     * Image capture class.
     */
    public Camera camera;

    public Bus mBus;
    SharedPreferences preferences;

    protected PowerManager.WakeLock mWakeLock;
    Preview preview;
    Button buttonClick;

    CarFragmentPagerAdapter adapter;
    ViewPager pager;

    /**
     * The length of this array is the page count that getCount reports, so it must match the five
     * fragment slots in the adapter.
     */
    private static final String[] CONTENT = new String[]{"Page1", "Page2", "Page3", "Page4", "Page5"};


    class CarFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * All five fragments are created once, in the constructor, and getItem hands back these
         * same instances, so positions must stay within 0..4.
         */
        public Fragment mFragments[] = new Fragment[5];


        public CarFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments[0] = new CarFragment1Impl();
            mFragments[1] = new CarFragment2Impl();
            mFragments[2] = new CarFragment3Impl();
            mFragments[3] = new CarFragment4Impl();
            mFragments[4] = new CarFragment5Impl();
        }

        @Override
        public Fragment getItem(int position) {
            if (0 == position) {
                return mFragments[position];
            } else {
                return mFragments[position];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Taking the position modulo the page count keeps the index in range; for example,
            // position 7 gives 7 % 5 = 2, which yields "PAGE3".
            return ShortcutConfigurationActivity.CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever the
            // data set changes, so it rebuilds the pages instead of reusing their positions.
            return POSITION_NONE;
        }

    }

    public void updateUiTheme() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void setLayoutClickListener() {


        ImageView photoPickerImg = (ImageView) this.findViewById(R.id.photo_picker_img);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_car_gps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item closes this screen rather than opening a separate one.
        if (id == R.id.action_settings) {

            finish();


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int mode = getResources().getConfiguration().orientation;
        RestaurantSearchDialogActivity.RestaurantSearchActivityRunningFlag = true;
        setContentView(R.layout.activity_shortcut_configuration);


        adapter = null;
        adapter = new CarFragmentPagerAdapter(getFragmentManager());


        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);

        String appIds = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_shortcut_animation", "-1");
        // With no saved value, the pager starts on index 2, the pre-installed app page.
        int viewpagerindex = PreferenceManager.getDefaultSharedPreferences(this).getInt("viewpagerindex", 2);
        pager.setCurrentItem(viewpagerindex);

        TextView viewpager_index_title = (TextView) findViewById(R.id.viewpager_index_title);
        // Only indexes 0 to 4 set a title, and any other stored value leaves the label's layout
        // text unchanged.
        if (viewpagerindex == 0) {

            viewpager_index_title.setText("Shortcut page 1");
        } else if (viewpagerindex == 1) {
            viewpager_index_title.setText("Shortcut page 2");

        } else if (viewpagerindex == 2) {
            viewpager_index_title.setText("Shortcut page 3 (Pre-installed app)");

        } else if (viewpagerindex == 3) {
            viewpager_index_title.setText("Shortcut page 4");

        } else if (viewpagerindex == 4) {
            viewpager_index_title.setText("Shortcut page 5");

        }

        // TextView.setTextSize(float) takes scaled pixels, so the label is 20sp in landscape and
        // 16sp otherwise; the listener below repeats this check.
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {

            viewpager_index_title.setTextSize(20);

        } else {

            viewpager_index_title.setTextSize(16);

        }


        // Repeats the title logic from onCreate for each newly selected page and also saves that
        // page's index, so the next launch reopens it.
        class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

            @Override
            public void onPageSelected(int position) {


                // This uses mCarGpsActivity, which is assigned further down in onCreate, and
                // commit writes synchronously before the method continues.
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mCarGpsActivity).edit();
                ed.putInt("viewpagerindex", position);
                ed.commit();


                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // The vibration lasts 100 ms and gives the user feedback on each page change.
                vibrator.vibrate(100);

                TextView viewpager_index_title = (TextView) findViewById(R.id.viewpager_index_title);

                if (position == 0) {
                    viewpager_index_title.setText("Shortcut page 1");
                } else if (position == 1) {
                    viewpager_index_title.setText("Shortcut page 2");

                } else if (position == 2) {
                    viewpager_index_title.setText("Shortcut page 3 (Pre-installed app)");

                } else if (position == 3) {
                    viewpager_index_title.setText("Shortcut page 4");

                } else if (position == 4) {
                    viewpager_index_title.setText("Shortcut page 5");

                }


                int mode = getResources().getConfiguration().orientation;

                if (mode == Configuration.ORIENTATION_LANDSCAPE) {

                    viewpager_index_title.setTextSize(20);

                } else {

                    viewpager_index_title.setTextSize(16);

                }
            }

        }

        // The listener is attached after setCurrentItem, so restoring the saved page does not
        // write the preference or vibrate.
        pager.setOnPageChangeListener(new MyOnPageChangeListener());


        setLayoutClickListener();



        mCarGpsActivity = this;

        // The bus is taken from the application object, so events posted here reach subscribers
        // registered on that shared instance.
        mBus = CarGpsApplication.get(this).eventBus;

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean isStatusBarOn = preferences.getBoolean("preference_status_bar", false);
        // The window goes fullscreen when "preference_status_bar" is false or has never been set.
        if (!isStatusBarOn)    //get property from Settings. If not needing status bar, then FULLSCREEN
        {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_theme", "0");

        int mode = getResources().getConfiguration().orientation;
        updateUiTheme();


        // Posting this event asks subscribers, such as the hosted fragments, to refresh their
        // theme each time the screen resumes.
        mBus.post(new updatefragmentUIThemeEvent());
        setLayoutClickListener();

        // The floating speed window is closed first, and then its flag in preferences is set to 0
        // to match.
        mBus.post(new closeSpeedFloatingWindowEvent());
        SharedPreferences.Editor ed = preferences.edit();
        if (null != ed) {
            ed.putInt("SpeedFloatWindowFlag", 0);
            ed.commit();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that onCreate set, so other code sees that this screen is gone.
        RestaurantSearchDialogActivity.RestaurantSearchActivityRunningFlag = false;
    }


}
