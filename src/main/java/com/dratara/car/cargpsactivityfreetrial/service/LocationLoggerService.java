/*
 * Logs GPS fixes. onStart launches one looper thread that receives every GPS update, and each fix
 * is rebroadcast as an Intent, converted to miles per hour, shown in a draggable floating speed
 * window when the SpeedFloatWindowFlag preference is 1, and added to today's distance and
 * top-speed row of the daily-distance database. A second floating icon is added and removed
 * through Otto bus events, and tapping it opens CarGpsActivity. onCreate must run first, as it
 * inflates both overlay views and registers on the bus that onDestroy unregisters. Speed and
 * distance fields are written on the location thread and read by runnables posted to a main-thread
 * handler.
 */
package com.dratara.car.cargpsactivityfreetrial.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.DailyDistanceDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.dailydistance.orm.orm.DialyDistanceModel;
import com.dratara.car.cargpsactivityfreetrial.event.closeCarDockExpertFloatingIconEvent;
import com.dratara.car.cargpsactivityfreetrial.event.closeSpeedFloatingWindowEvent;
import com.dratara.car.cargpsactivityfreetrial.event.openCarDockExpertFloatingIconEvent;
import com.dratara.car.cargpsactivityfreetrial.event.updateFloatingSpeedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationLoggerService extends Service {

    Context mContext;
    TextView tx;
    /**
     * Drag state for the second icon: the current raw point, the start point at touch-down, and
     * the unshifted raw start used to tell a tap from a drag.
     */
    private float x2;
    private float y2;
    private float StartX2;
    private float StartY2;
    private float StartRawX2;
    private float StartRawY2;
    boolean gpsEnabled;
    /**
     * Drag state for the speed window: the current raw point and the touch-down point.
     */
    private float x;
    private float y;
    private float StartX;
    private float StartY;
    /**
     * Touch phase of the speed window (0 down, 2 move, 1 up); state2 does the same for the icon.
     */
    int state;
    int state2;
    TextView mCurrentSpeedString;
    SharedPreferences preferences;
    ImageView iv;
    private GPSListener listener;
    private LocationManager lm;
    private Thread triggerService;
    public WindowManager wm = null;
    public WindowManager wm2 = null;
    WindowManager.LayoutParams wmParams = null;
    WindowManager.LayoutParams wmParams2 = null;
    /**
     * Milliseconds between adding an overlay and the single run of task or task2.
     */
    int delaytime = 1000;
    private float mTouchStartX;
    private float mTouchStartY;
    public com.squareup.otto.Bus mBus;
    /**
     * Intent action of the broadcast sent for every fix.
     */
    private String GPS_FILTER = "org.example.gpssource.GPS_LOCATION";
    /**
     * Set false by onDestroy; the location thread checks it once, before preparing its looper.
     */
    private boolean isRunning = true;
    public View view;
    private Handler handler = new Handler();
    /**
     * Posted once after the speed window is added; re-applies wmParams if the window is still
     * attached by then.
     */
    private Runnable task = new Runnable() {
        public void run() {

            dataRefresh();

            if (view.getParent() != null) {
                wm.updateViewLayout(view, wmParams);
            }
        }
    };

    public View view2;
    private float mTouchStartX2;
    private float mTouchStartY2;

    /**
     * Speed in miles per hour shown in the overlay; mCurrentSpeed holds the raw metres per second
     * from the fix.
     */
    public float mCurrentSpeedMilePerHour = 0;
    public float mCurrentSpeed = 0;

    private Handler handler2 = new Handler();
    /**
     * Same as task, for the icon window and its own params.
     */
    private Runnable task2 = new Runnable() {
        public void run() {

            dataRefresh();

            if (view2.getParent() != null) {
                wm2.updateViewLayout(view2, wmParams2);
            }
        }
    };

    /**
     * Created while the service is built on the main thread, so runnables posted from the location
     * thread do their window work there.
     */
    private final Handler myHandler = new Handler();

    /**
     * Posted on each fix while the overlay flag is 1: attaches the speed window if needed, then
     * writes the speed text.
     */
    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            createView();
            UpdateSpeedValueInUIThread();
        }
    };

    /**
     * Posted on each fix while the flag is not 1; the attached check matters because removeView
     * throws for a view the window manager does not hold.
     */
    final Runnable removeFloatingRunnable = new Runnable() {
        @Override
        public void run() {
            if (view.getParent() != null) {
                wm.removeView(view);
            }
        }
    };

    /**
     * Rows found for today's date, replaced on every fix.
     */
    List<DialyDistanceModel> dialyDistanceModels = null;
    /**
     * Running metres since the service started; mNewDistance is the metres added by the latest
     * fix.
     */
    public float mTotalDistance = 0;
    public float mNewDistance = 0;
    Location mLocation = null;
    /**
     * The fix before the latest one, used as the start point of each distance step.
     */
    Location mPreviousLocation = null;
    /**
     * Highest miles-per-hour value seen, compared against today's stored max on each fix.
     */
    public float mMaxSpeed = 0;

    /**
     * Registered from the looper thread, so its callbacks run on that thread.
     */
    private class GPSListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            double lon = loc.getLongitude();
            double lat = loc.getLatitude();
            double alt = loc.getAltitude();
            float speed = loc.getSpeed();
            long time = loc.getTime();
            float accuracy = loc.getAccuracy();
            mLocation = loc;
            // Receivers of GPS_FILTER get coordinates, altitude, speed in m/s, fix time and
            // accuracy as extras.
            Intent response = new Intent(GPS_FILTER);
            response.putExtra("longitude", lon);
            response.putExtra("latitude", lat);
            response.putExtra("altitude", alt);
            response.putExtra("speed", speed);
            response.putExtra("time", time);
            response.putExtra("accuracy", accuracy);
            sendBroadcast(response);

            mCurrentSpeed = loc.getSpeed();
            // m/s × 3600 / 1000 gives km/h, and × 0.621371192 gives mph: 10 m/s → 36 km/h → about
            // 22.37 mph. Readings at or below 3 mph, such as 1.3 m/s → 2.9 mph, are shown and
            // logged as 0.
            mCurrentSpeedMilePerHour = (float)((mCurrentSpeed * 3600) / 1000 * 0.621371192);
            if(mCurrentSpeedMilePerHour <= 3){
                mCurrentSpeedMilePerHour = 0;
            }

            // Read on every fix, so changing the preference shows or hides the overlay at the next
            // update.
            int SpeedFloatWindowFlag = preferences.getInt("SpeedFloatWindowFlag", 0);
            if(SpeedFloatWindowFlag == 1){
                myHandler.post(updateRunnable);
            }else {
                myHandler.post(removeFloatingRunnable);
            }

            // The first fix only seeds mPreviousLocation. Later fixes add the metres between the
            // two fixes only while speed is above the 3 mph cutoff, so GPS drift while standing
            // still is not counted.
            if (mPreviousLocation != null) {
                if(mCurrentSpeedMilePerHour > 0) {
                    mNewDistance = mLocation.distanceTo(mPreviousLocation);
                    mTotalDistance += mNewDistance;
                } else {
                    mNewDistance = 0;
                }

                if (mLocation.distanceTo(mPreviousLocation) > 10) {
                }

                // The start point advances on every fix, moving or not, so drift during a stop is
                // not added when driving resumes.
                mPreviousLocation = mLocation;
            } else {
                mPreviousLocation = mLocation;
            }

            // 0 is treated as "no max yet". A new day's row starts again from the current speed.
            if(mMaxSpeed == 0){
                mMaxSpeed = mCurrentSpeedMilePerHour;
            } else {
                if(mCurrentSpeedMilePerHour > mMaxSpeed){
                    mMaxSpeed = mCurrentSpeedMilePerHour;
                }
            }

            long currentTimeStamp = System.currentTimeMillis();
            String mCurrentDateString;
            // Month abbreviation, day and year in the default locale. This text is the key that
            // findByDate looks up, so one row holds one calendar day.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
            Date resultdate = new Date(currentTimeStamp);
            mCurrentDateString = sdf.format(resultdate);

            // A new database helper is built for each fix.
            DailyDistanceDBUtils dailyDistanceDBUtils = new DailyDistanceDBUtils(getApplicationContext());
            try {
                dialyDistanceModels = dailyDistanceDBUtils.findByDate(mCurrentDateString);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Metres to miles, rounded to three decimals: 500 m → 0.3107 mi → ×1000 = 310.69 → 311
            // → 0.311 mi.
            float mRealNewDistance = (float)((mNewDistance / 1000) * 0.621371192);
            mRealNewDistance = (float)(Math.round(mRealNewDistance * 1000))/1000;
            // No row yet for today: insert one with this step's distance and the current speed as
            // its max.
            if(dialyDistanceModels.size() == 0){
                mMaxSpeed = mCurrentSpeedMilePerHour;
                DialyDistanceModel dialyDistanceModel = new DialyDistanceModel(mCurrentDateString, mRealNewDistance, mMaxSpeed);
                try {
                    dailyDistanceDBUtils.insert(dialyDistanceModel);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the first matching row is updated: its distance grows by this step, and its
                // max speed rises only if mMaxSpeed is higher.
                DialyDistanceModel dialyDistanceModel = dialyDistanceModels.get(0);
                dialyDistanceModel.setdate(mCurrentDateString);
                dialyDistanceModel.setdistance(dialyDistanceModel.getdistance() + mRealNewDistance);
                if(mMaxSpeed > dialyDistanceModel.getmaxSpeed()){
                    dialyDistanceModel.setmaxSpeed(mMaxSpeed);
                }
                dailyDistanceDBUtils.update(dialyDistanceModel);
            }

        }

        /**
         * Provider changes are ignored; the update request stays registered.
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public GPSListener() {
            super();
        }
    }

    public LocationLoggerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Stops location updates and drops a pending updateRunnable so it does not re-add the window.
     * It then detaches both overlays and leaves the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        lm.removeUpdates(listener);
        myHandler.removeCallbacks(updateRunnable);
        if (view.getParent() != null) {
            wm.removeView(view);
        }
        if (view2.getParent() != null) {
            wm2.removeView(view2);
        }
        mBus.unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mContext = this;
        view = LayoutInflater.from(this).inflate(R.layout.floating_speed_layout, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.floating_cardockicon_back_layout, null);
        tx = (TextView) view.findViewById(R.id.mph);
        mCurrentSpeedString = (TextView) view.findViewById(R.id.speedvalue);
        tx.setText("Mph");
        mCurrentSpeedString.setText("");
        mBus = CarGpsApplication.get(this).eventBus;
        mBus.register(this);
    }

    /**
     * Runs on each fix through updateRunnable. New layout params are built every call, but the
     * view is attached only while it is detached and the pref_key_float_speed_switch preference
     * (default true) is on. Its touch listener is replaced on each call.
     */
    private void createView() {
        wmParams = new WindowManager.LayoutParams();
        Context context = getApplicationContext();
        wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        wmParams = wmParams;
        // An overlay window type drawn over other apps; FLAG_NOT_FOCUSABLE leaves key focus with
        // the app underneath.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        // 调整悬浮窗口至左上角
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are pixel offsets from the top-left corner, so the window
        // starts at 20, 500.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 20;
        wmParams.y = 500;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wmParams.format = 1;

        if (view.getParent() == null) {
            // Background style for preference values "0" to "4"; any other value keeps the view's
            // current background.
            String myListPreference = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_float", "0");
            if(myListPreference.equalsIgnoreCase("0")){
                view.setBackground(getResources().getDrawable(R.drawable.floating_speed_bg));
            } else if(myListPreference.equalsIgnoreCase("1")){
                view.setBackground(getResources().getDrawable(R.drawable.floating_speed_bg0));
            } else if(myListPreference.equalsIgnoreCase("2")){
                view.setBackground(getResources().getDrawable(R.drawable.floating_speed_bg2));
            } else if(myListPreference.equalsIgnoreCase("3")){
                view.setBackground(getResources().getDrawable(R.drawable.floating_speed_bg3));
            } else if(myListPreference.equalsIgnoreCase("4")){
                view.setBackground(getResources().getDrawable(R.drawable.floating_speed_bg4));
            }

            boolean pref_key_float_speed_switch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_float_speed_switch", true);
            if(pref_key_float_speed_switch) {
                wm.addView(view, wmParams);
                // task runs once, delaytime ms later.
                handler.postDelayed(task, delaytime);
            }
        }

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY() - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        state = 0;
                        StartX = x;
                        StartY = y;
                         // Offset of the finger inside the window, kept so dragging moves the
                         // window's corner with the finger. A raw touch at 300, 700 that landed
                         // 40, 30 inside gives x 300 and y 675, so the window goes to 260, 645.
                         mTouchStartX = event.getX();
                         mTouchStartY =event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        state = 2;

                         updateViewPosition();

                        break;
                    case MotionEvent.ACTION_UP:
                        state = 1;
                         updateViewPosition();

                        // Clears the offset after the drag ends.
                        mTouchStartX = mTouchStartY = 0;
                        break;

                }
                // Consuming every event keeps MOVE and UP coming to this listener.
                return true;
            }
        });
    }

    /**
     * Places the window's top-left so the touched point stays under the finger.
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(view, wmParams);
    }

    public void dataRefresh() {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        isRunning = true;
        // A thread that has ended, for example after an exception, is replaced on the next start.
        if (triggerService != null && triggerService.isAlive()) {
            return;
        }
        // A thread with its own Looper is started on the first start request; later requests return
        // above while it runs. Location callbacks arrive on that thread, and Looper.loop blocks.
        triggerService = new Thread(new Runnable() {

            public void run() {
                try {

                    if (isRunning) {
                        // The looper must be prepared before requestLocationUpdates so the updates
                        // are delivered to this thread.
                        Looper.prepare();

                        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        // Both branches register the same GPS request with minimum time and
                        // distance 0, so every fix is delivered; gpsEnabled is only kept in the
                        // field.
                        gpsEnabled = lm
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (gpsEnabled) {
                            listener = new GPSListener();
                            lm.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, // provider
                                    0, // minTime

                                    0, // minDistance
                                    listener);
                        } else {
                            listener = new GPSListener();
                            lm.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, // provider
                                    0, // minTime

                                    0, // minDistance
                                    listener);
                        }

                        Looper.loop();
                    }
                } catch (Exception e) {
                    // Any exception, such as a SecurityException when location permission is
                    // missing, is printed and ends the thread.
                    System.out.println(e.toString());
                }
            }
        });
        triggerService.start();

    }

    /**
     * Shows the current speed in miles per hour in the floating window.
     */

    public void UpdateSpeedValueInUIThread() {

        // Values of 10 mph and up show as whole numbers, for example 23.6 → "24". Lower values
        // keep one decimal, for example 7.46 → 74.6 → 75 → "7.5".
        mCurrentSpeedString = (TextView) view.findViewById(R.id.speedvalue);
        if(mCurrentSpeedMilePerHour >= 10){
            mCurrentSpeedString.setText(String.valueOf(Math.round(mCurrentSpeedMilePerHour)));
            mCurrentSpeedString.setTextColor(getResources()
                    .getColor(R.color.white));
        }
        else {
            mCurrentSpeedString.setText(String.valueOf(Math.round(mCurrentSpeedMilePerHour*10)/10f));

            mCurrentSpeedString.setTextColor(getResources()
                    .getColor(R.color.white));
        }

        mCurrentSpeedString.invalidate();
    }

    /**
     * Redraws the speed text with the latest value when another part of the app posts this event.
     */
    @Subscribe
    public void getUpdateFloatingSpeedEvent(updateFloatingSpeedEvent updateEvent) {

        UpdateSpeedValueInUIThread();
    }

    /**
     * Only detaches the window; the next fix with the flag at 1 re-adds it through updateRunnable.
     */
    @Subscribe
    public void oncloseSpeedFloatingWindowEvent(closeSpeedFloatingWindowEvent closeEvent) {
        if (view.getParent() != null) {
            wm.removeView(view);
        }
    }

    /**
     * Adds the icon window unless it is already attached.
     */
    @Subscribe
    public void getopenCarDockExpertFloatingIconEvent(openCarDockExpertFloatingIconEvent openEvent) {
        createCarDockExpertIconView();
    }

    /**
     * Also posted by the icon itself after a tap opens the app.
     */
    @Subscribe
    public void oncloseCarDockExpertFloatingIconEvent(closeCarDockExpertFloatingIconEvent closeEvent) {
        if (view2.getParent() != null) {
            wm2.removeView(view2);
        }
    }

    /**
     * Same pattern as createView, applied to the icon: params are rebuilt on each call, the start
     * position is fixed at 600, 600, the view is attached only when detached, and the listener is
     * replaced. A release within 50 pixels of the touch-down on both axes counts as a tap.
     */
    private void createCarDockExpertIconView() {
        wmParams2 = new WindowManager.LayoutParams();
        Context context = getApplicationContext();
        wm2 = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        wmParams = wmParams;
        wmParams2.type = WindowManager.LayoutParams.TYPE_PHONE;

        // 调整悬浮窗口至左上角
        wmParams2.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams2.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams2.x = 600;
        wmParams2.y = 600;
        wmParams2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wmParams2.format = 1;

        if (view2.getParent() == null) {
            view2.setBackground(getResources().getDrawable(R.drawable.ic_launcher));
            wm2.addView(view2, wmParams2);
            handler2.postDelayed(task2, delaytime);
        }

        view2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x2 = event.getRawX();
                y2 = event.getRawY() - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        state2 = 0;
                        StartX2 = x2;
                        StartY2 = y2;
                        // The unshifted raw start is kept apart from StartY2 so the tap test
                        // compares raw points with raw points.
                        StartRawX2 = event.getRawX();
                        StartRawY2 = event.getRawY();
                        mTouchStartX2 = event.getX();
                        mTouchStartY2 =event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        state2 = 2;

                        updateView2Position();

                        break;
                    case MotionEvent.ACTION_UP:
                        state2 = 1;
                        // a short tap opens the app, a drag moves the icon
                        if((Math.abs(event.getRawX() - StartRawX2) >= 50) || (Math.abs(event.getRawY() - StartRawY2) >= 50)) {
                            // For example, moving 30 right and 20 down is a tap. Moving 60 right
                            // is a drag, and only the final position is applied here, since MOVE
                            // events already moved the window.
                            updateView2Position();
                        } else {
                            Intent myIntent = new Intent(getApplicationContext(), CarGpsActivity.class);
                            // NEW_TASK is needed to start an activity from a service context;
                            // SINGLE_TOP with CLEAR_TOP brings back an existing CarGpsActivity
                            // instead of stacking another.
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getApplicationContext().startActivity(myIntent);
                            // Otto delivers this to oncloseCarDockExpertFloatingIconEvent in this
                            // same service, which removes the icon.
                            mBus.post(new closeCarDockExpertFloatingIconEvent());
                        }

                        // Resets the offsets and raw start for the next touch.
                        mTouchStartX2 = mTouchStartY2 = 0;
                        StartRawY2 = StartRawX2 = 0;
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Same placement rule as updateViewPosition, for the icon window.
     */
    private void updateView2Position() {
        wmParams2.x = (int) (x2 - mTouchStartX2);
        wmParams2.y = (int) (y2 - mTouchStartY2);
        wm2.updateViewLayout(view2, wmParams2);
    }

    private void updateUI() {

    }

}
