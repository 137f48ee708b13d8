/*
 * Runs a panel of nine app-shortcut tiles. Each tile is tied to a pair of default-preference keys
 * (shortcutX_Y_Z_appname and shortcutX_Y_Z_packagename), and the literal string "null" marks an
 * empty slot. onResume first calls updateIconAndText to paint every label and icon from those
 * keys, then setLayoutClickListener to give each tile one of three click actions: open
 * CarAddShortcutActivity for an empty slot, confirm and clear the slot when hosted by
 * ShortcutConfigurationActivity, or launch the stored package and post an Otto event.
 * updateUiTheme picks tile backgrounds from the host type and a theme preference, and it runs
 * again whenever an updatefragmentUIThemeEvent reaches the application bus, which onCreate
 * registers with and onDestroy leaves. Camera helpers save a captured JPEG on a worker thread and
 * post a thumbnail update back through a Handler.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarAddShortcutActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.ShortcutConfigurationActivity;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarGpsNetworkUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.camera.Preview;
import com.dratara.car.cargpsactivityfreetrial.event.openCarDockExpertFloatingIconEvent;
import com.dratara.car.cargpsactivityfreetrial.event.updatefragmentUIThemeEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.NavigationDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.RestaurantSearchDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.MainGoogleMapActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CarFragment1Impl extends Fragment {
    /**
     * Request codes and a loader id. performGoogleMap passes RESULT_LOCATION_VCARD to
     * startActivityForResult, so a result from the map screen arrives tagged with 5.
     * RESULT_PICK_CONTACT and LOADER_ID both hold the value 1, so the two cannot be told apart by
     * number alone.
     */
    public static final int LOADER_ID = 1;
    public static final int RESULT_CAMERA_IMAGE_CAPTURE = 2;
    public static final int RESULT_LOAD_IMAGE = 3;
    public static final int RESULT_LOCATION_VCARD = 5;
    public static final int RESULT_PICK_CONTACT = 1;
    /**
     * Log tag used by the lifecycle callbacks and the jpeg callback.
     */
    private static final String TAG = "CarFragment1Impl";
    static final String VCARDTYPE = "text/x-vcard";
    /**
     * Root view inflated in onCreateView. updateUiTheme, setLayoutClickListener and
     * updateIconAndText all look up their tiles through it, so none of them may run before
     * onCreateView has assigned it.
     */
    View v;
    /**
     * Taken from the host activity in onCreateView. It resolves launch intents and application
     * icons for the stored package names, so it must be set before onResume calls
     * updateIconAndText.
     */
    private PackageManager mPackageManager;

    /**
     * Scratch fields shared by the two refresh methods. updateIconAndText reuses appName and
     * packageName for all nine slots in turn, so they end holding slot 1_3_3.
     * setLayoutClickListener then sets packageName back to slot 1_1_1. The navigation tile's
     * launch listener reads this field when it is clicked, so every caller runs updateIconAndText
     * first and setLayoutClickListener second to leave the right value in place.
     */
    String appName;
    Drawable iconDrawable;
    String packageName;
    /**
     * Read from "shortcut1_1_1_resourceid" in setLayoutClickListener, with -1 when the key is
     * absent.
     */
    int shortcutIconId;

    /**
     * Values for slot 1_1_3, the Map_layout tile. The launch listener reads packageName1 when
     * clicked, not when it is created.
     */
    String appName1;
    String packageName1;

    /**
     * Values for slot 1_3_1, the displaylayout tile. The launch listener for that tile reads
     * packageName2 when clicked.
     */
    String appName2;
    String packageName2;

    /**
     * appName3 to appName8 belong to slots 1_2_3 (parking), 1_3_2 (security setting), 1_3_3
     * (setting), 1_2_2 (restaurant), 1_1_2 (search all) and 1_2_1 (gas), in that order.
     * setLayoutClickListener refreshes them.
     */
    String appName3;
    String appName4;
    String appName5;
    String appName6;
    String appName7;
    String appName8;

    /**
     * Package names for the same six slots as appName3 to appName8, in the same order. Each tile's
     * launch listener reads its field when clicked, so a value changed after binding takes effect
     * on the next click.
     */
    String packageName3;
    String packageName4;
    String packageName5;
    String packageName6;
    String packageName7;
    String packageName8;

    /**
     * preferences is the default SharedPreferences, set in onCreateView. setLayoutClickListener
     * and updateIconAndText declare locals named sharedPreferences, so their reads go to the
     * preferences fetched at call time and not to this field.
     */
    SharedPreferences preferences;
    SharedPreferences sharedPreferences;

    Button buttonClick;
    /**
     * Camera and Preview pair used by resetCam after each shot. Both must be non-null before a
     * picture callback fires.
     */
    public Camera camera;
    private ListView list;
    /**
     * Written by SaveImageTask on its worker thread before it posts updateRunnable. The Handler
     * post comes after that write, so the runnable decodes the file that was just saved.
     */
    public File outFileTemp;
    Preview preview;
    private float x;
    private float y;

    private long lastServerStatusCheckTime = 0;

    /**
     * Application-wide Otto bus, taken in onCreate. Launch listeners post
     * openCarDockExpertFloatingIconEvent on it, and the same instance is used to unregister in
     * onDestroy.
     */
    private Bus bus;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment.
     * SaveImageTask posts updateRunnable through it, so the ImageView is changed on that thread
     * and not on the AsyncTask worker.
     */
    private final Handler myHandler = new Handler();

    // Shows the last saved picture as thumbnail
    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The lookup goes through the field view, which createView adds to the window manager,
            // and not through the fragment root v.
            ImageView thumbnailpic = (ImageView) view.findViewById(R.id.thumbnailpic);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Decodes with default options, so the thumbnail holds the full-resolution picture
            // from outFileTemp. outFileTemp must already point to a finished file.
            Bitmap bitmap = BitmapFactory.decodeFile(outFileTemp.getAbsolutePath(), bmOptions);
            thumbnailpic.setImageBitmap(bitmap);
        }
    };

    /**
     * Empty shutter and raw callbacks in the three-callback form of Camera.takePicture. Only
     * jpegCallback does any work.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /**
     * Hands the JPEG bytes to SaveImageTask so decoding, rotating and writing happen off the
     * calling thread.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new SaveImageTask().execute(data);
            // Camera stops its preview after taking a picture, so the preview is restarted at
            // once, while the save may still be running in the background.
            resetCam();
            Log.d(TAG, "onPictureTaken - jpeg");
        }
    };

    /**
     * Builds a new fragment with no arguments Bundle. All state comes from preferences later in
     * the lifecycle.
     */
    public static CarFragment1Impl getInstance() {
        CarFragment1Impl f = new CarFragment1Impl();
        return f;
    }

    /**
     * Sets one background on each of the nine tile layouts. A ShortcutConfigurationActivity host
     * always gets header_narrow_shortcut_bg. Otherwise "preference_default_theme" (default "0")
     * picks it: "0" header_narrow, "1" header_narrow0, "2" to "4" header_narrow2 to
     * header_narrow4, "5" header_narrow_shortcut_bg. Any other value leaves the backgrounds as
     * they were. For example, theme "1" under another host gives header_narrow0 on all nine tiles.
     * It needs v from onCreateView.
     */
    public void updateUiTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String myListPreference = preferences.getString("preference_default_theme", "0");

        // The host check is tested before the theme preference, so on the configuration screen the
        // stored theme has no effect.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
        } else if (myListPreference.equalsIgnoreCase("0")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow));
        } else if (myListPreference.equalsIgnoreCase("1")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow0));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
        } else if (myListPreference.equalsIgnoreCase("2")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow2));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
        } else if (myListPreference.equalsIgnoreCase("3")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow3));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
        } else if (myListPreference.equalsIgnoreCase("4")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow4));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
        } else if (myListPreference.equalsIgnoreCase("5")) {
            LinearLayout mLayout10 = (LinearLayout) v.findViewById(R.id.navigation_layout);
            mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout11 = (LinearLayout) v.findViewById(R.id.searchAlllayout);
            mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout12 = (LinearLayout) v.findViewById(R.id.Map_layout);
            mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout13 = (LinearLayout) v.findViewById(R.id.gas_layout);
            mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout14 = (LinearLayout) v.findViewById(R.id.restaurant_layout);
            mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout15 = (LinearLayout) v.findViewById(R.id.parking_layout);
            mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout16 = (LinearLayout) v.findViewById(R.id.displaylayout);
            mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout17 = (LinearLayout) v.findViewById(R.id.security_setting_layout);
            mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));

            LinearLayout mLayout18 = (LinearLayout) v.findViewById(R.id.setting_layout);
            mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
        }
    }

    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Two gates come before the navigation dialog opens. CarGpsActivity.mGpsInitCompletedFlag must
     * equal 1, or a short toast appears. Then a mobile data or Wi-Fi connection must be present.
     * Only when both checks report false does the long toast appear.
     */
    private void performNavigation() {
        if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
            Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
        } else {
            if (CarGpsNetworkUtils.isDataConnected(getActivity()) == false && CarGpsNetworkUtils.isWifiConnected(getActivity()) == false) {
                Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
            } else {
                Intent navigationIntent = new Intent(getActivity(), NavigationDialogActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the dialog activity in its own task.
                navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(navigationIntent);
            }
        }
    }

    /**
     * Uses the same GPS and network gates as performNavigation. REORDER_TO_FRONT brings an
     * existing MainGoogleMapActivity instance forward in its task instead of stacking a new one.
     */
    private void performGoogleMap() {
        if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
            Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
        } else {
            if (CarGpsNetworkUtils.isDataConnected(getActivity()) == false && CarGpsNetworkUtils.isWifiConnected(getActivity()) == false) {
                Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getActivity(), MainGoogleMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // RESULT_LOCATION_VCARD (5) tags any result that comes back from the map screen.
                startActivityForResult(intent, RESULT_LOCATION_VCARD);
            }
        }
    }

    /**
     * Uses the same GPS-ready and network gates as performNavigation before it opens
     * RestaurantSearchDialogActivity in a new task.
     */
    private void performRestaurantSearch() {
        if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
            Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
        } else {
            if (CarGpsNetworkUtils.isDataConnected(getActivity()) == false && CarGpsNetworkUtils.isWifiConnected(getActivity()) == false) {
                Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
            } else {
                Intent restaurantIntent = new Intent(getActivity(), RestaurantSearchDialogActivity.class);
                restaurantIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(restaurantIntent);
            }
        }
    }

    /**
     * Window manager and layout params that createView uses to add view as a separate overlay
     * window.
     */
    public WindowManager wm = null;
    WindowManager.LayoutParams wmParams = null;

    public View view;

    /**
     * 创建悬浮球
     */
    private void createView() {
        // Each call builds fresh params, so earlier flag changes do not carry over.
        wmParams = new WindowManager.LayoutParams();
        wm = (WindowManager) getActivity().getSystemService(getActivity().getApplication().WINDOW_SERVICE);
        //设置window type
        wmParams = wmParams;
        // TYPE_SYSTEM_ALERT windows need the system alert window permission from the platform
        // before addView succeeds.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE keeps key input with whatever window is underneath the overlay.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 1;
        wmParams.y = 740;
        //设置悬浮球窗口长宽高
        wmParams.width = 1100;
        wmParams.height = 920;
        wmParams.format = 1;
        // WindowManager.addView throws if the view already has a parent, so this check makes
        // repeated calls add the overlay at most once.
        if (view.getParent() == null) {
            wm.addView(view, wmParams);
        }
    }

    private void resetCam() {
        // Restarts the preview first, then hands the same camera back to Preview. It runs right
        // after each JPEG callback.
        camera.startPreview();
        preview.setCamera(camera);
    }

    // Returns a copy of the bitmap rotated by the given degrees
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        // postRotate turns about the origin. createBitmap with a matrix works out the new bounds,
        // so width and height swap for 90 and 270: a 4000x3000 bitmap rotated 90 comes out
        // 3000x4000, while 180 keeps 4000x3000. The true argument turns on filtering for smoother
        // pixels.
        mtx.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    private void refreshGallery(File file) {
        // The media-scan broadcast tells the media scanner to index this file, so gallery apps can
        // list the new JPEG. It needs the fragment to still be attached, because getActivity
        // supplies the context.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Binds one click action to each of the nine tiles from its two preference keys. packageName
     * "null" (in any case, or an absent key) opens CarAddShortcutActivity. Otherwise a
     * ShortcutConfigurationActivity host gets a confirm-and-clear dialog, and any other host gets
     * a launcher for the stored package. The host type is checked once, at bind time.
     * setOnClickListener replaces the earlier listener, so calling this again swaps actions rather
     * than stacking them.
     */
    public void setLayoutClickListener() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // -1 is the value when the resource-id key has never been written.
        shortcutIconId = sharedPreferences.getInt("shortcut1_1_1_resourceid", -1);
        appName = sharedPreferences.getString("shortcut1_1_1_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_1_1_packagename", "null");

        ImageView view = (ImageView) v.findViewById(R.id.photo_picker_img);


        View mNavigation_layout = v.findViewById(R.id.navigation_layout);

        // Only the package name decides whether the slot counts as empty. A stored app name with a
        // "null" package still gets the add-shortcut action.
        if (packageName.equalsIgnoreCase("null")) {
            mNavigation_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extras carry the names of the preference keys to fill
                    // ("shortcut1_1_1_packagename"), not their values. CarAddShortcutActivity
                    // receives the slot's identity this way.
                    mIntent.putExtra("packageName", "shortcut1_1_1_packagename");
                    mIntent.putExtra("appName", "shortcut1_1_1_appname");

                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            // Checked when the listener is bound. If this fragment moves to another host, the
            // actions stay as bound until this method runs again.
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mNavigation_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            // Writing the "null" sentinel, rather than removing
                                            // the keys, matches the default used by every reader.
                                            // The slot then reads as empty either way.
                                            ed.putString("shortcut1_1_1_appname", "null");
                                            ed.putString("shortcut1_1_1_packagename", "null");
                                            // commit applies the change before returning, so the
                                            // re-read in updateIconAndText just below sees the
                                            // cleared slot.
                                            ed.commit();
                                        }

                                        // The order matters: labels and icons refresh first, then
                                        // rebinding switches the cleared tile to its add-shortcut
                                        // action and leaves packageName holding slot 1_1_1.
                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mNavigation_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field packageName when clicked. The value comes from the
                        // latest setLayoutClickListener call, which set it after
                        // updateIconAndText.
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName);
                        // getLaunchIntentForPackage gives null when the package is not installed
                        // or has no launcher entry. The click then does nothing and posts no bus
                        // event.
                        if (launchIntent == null)
                            return;
                        // setFlags replaces any flags already on the returned intent, and
                        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);

                        // Posted only after a launch was started. Subscribers to
                        // openCarDockExpertFloatingIconEvent react to a shortcut app being opened.
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_1_3 drives the Map_layout tile. The structure is the same as slot 1_1_1, but
        // launching uses packageName1.
        appName1 = sharedPreferences.getString("shortcut1_1_3_appname", "null");
        packageName1 = sharedPreferences.getString("shortcut1_1_3_packagename", "null");

        LinearLayout mMap_layout = (LinearLayout) v.findViewById(R.id.Map_layout);
        if (packageName1.equalsIgnoreCase("null")) {
            mMap_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The key names sent here must match the ones cleared in the delete branch
                    // below and read in updateIconAndText.
                    mIntent.putExtra("packageName", "shortcut1_1_3_packagename");
                    mIntent.putExtra("appName", "shortcut1_1_3_appname");

                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mMap_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_1_3_appname", "null");
                                            ed.putString("shortcut1_1_3_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mMap_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // packageName1 is read when clicked, so it reflects the most recent
                        // setLayoutClickListener call.
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName1);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);

                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }


        // Slot 1_3_1 drives the displaylayout tile. Its icon and label in updateIconAndText are
        // navigationicon and DisplayText.
        appName2 = sharedPreferences.getString("shortcut1_3_1_appname", "null");
        packageName2 = sharedPreferences.getString("shortcut1_3_1_packagename", "null");

        LinearLayout mDisplayLayout = (LinearLayout) v.findViewById(R.id.displaylayout);
        if (packageName2.equalsIgnoreCase("null")) {
            mDisplayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_3_1_packagename");
                    mIntent.putExtra("appName", "shortcut1_3_1_appname");

                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mDisplayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_3_1_appname", "null");
                                            ed.putString("shortcut1_3_1_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mDisplayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName2);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_2_3 drives the parking_layout tile, and launching reads packageName3.
        appName3 = sharedPreferences.getString("shortcut1_2_3_appname", "null");
        packageName3 = sharedPreferences.getString("shortcut1_2_3_packagename", "null");

        LinearLayout mParkingLayout = (LinearLayout) v.findViewById(R.id.parking_layout);
        if (packageName3.equalsIgnoreCase("null")) {
            mParkingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_2_3_packagename");
                    mIntent.putExtra("appName", "shortcut1_2_3_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mParkingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_2_3_appname", "null");
                                            ed.putString("shortcut1_2_3_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mParkingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName3);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_3_2 drives the security_setting_layout tile. updateIconAndText shows this slot in
        // photo_picker_img and CameraText.
        appName4 = sharedPreferences.getString("shortcut1_3_2_appname", "null");
        packageName4 = sharedPreferences.getString("shortcut1_3_2_packagename", "null");

        LinearLayout mSecuritySettingLayout = (LinearLayout) v.findViewById(R.id.security_setting_layout);
        if (packageName4.equalsIgnoreCase("null")) {
            mSecuritySettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_3_2_packagename");
                    mIntent.putExtra("appName", "shortcut1_3_2_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mSecuritySettingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_3_2_appname", "null");
                                            ed.putString("shortcut1_3_2_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mSecuritySettingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName4);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_3_3 drives the setting_layout tile, and launching reads packageName5.
        appName5 = sharedPreferences.getString("shortcut1_3_3_appname", "null");
        packageName5 = sharedPreferences.getString("shortcut1_3_3_packagename", "null");

        LinearLayout mSettingLayout = (LinearLayout) v.findViewById(R.id.setting_layout);
        if (packageName5.equalsIgnoreCase("null")) {
            mSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_3_3_packagename");
                    mIntent.putExtra("appName", "shortcut1_3_3_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mSettingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_3_3_appname", "null");
                                            ed.putString("shortcut1_3_3_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mSettingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName5);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_2_2 drives the restaurant_layout tile, and launching reads packageName6.
        appName6 = sharedPreferences.getString("shortcut1_2_2_appname", "null");
        packageName6 = sharedPreferences.getString("shortcut1_2_2_packagename", "null");

        LinearLayout mRestaurantLayout = (LinearLayout) v.findViewById(R.id.restaurant_layout);
        if (packageName6.equalsIgnoreCase("null")) {
            mRestaurantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_2_2_packagename");
                    mIntent.putExtra("appName", "shortcut1_2_2_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mRestaurantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_2_2_appname", "null");
                                            ed.putString("shortcut1_2_2_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mRestaurantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName6);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_1_2 drives the searchAlllayout tile. updateIconAndText shows it in googlemapicon
        // and searchAllText.
        appName7 = sharedPreferences.getString("shortcut1_1_2_appname", "null");
        packageName7 = sharedPreferences.getString("shortcut1_1_2_packagename", "null");

        LinearLayout mSearchAlllayout = (LinearLayout) v.findViewById(R.id.searchAlllayout);
        if (packageName7.equalsIgnoreCase("null")) {
            mSearchAlllayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_1_2_packagename");
                    mIntent.putExtra("appName", "shortcut1_1_2_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mSearchAlllayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_1_2_appname", "null");
                                            ed.putString("shortcut1_1_2_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mSearchAlllayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName7);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }

        // Slot 1_2_1 drives the gas_layout tile. It is the last one bound, and launching reads
        // packageName8.
        appName8 = sharedPreferences.getString("shortcut1_2_1_appname", "null");
        packageName8 = sharedPreferences.getString("shortcut1_2_1_packagename", "null");

        LinearLayout mGas_layout = (LinearLayout) v.findViewById(R.id.gas_layout);
        if (packageName8.equalsIgnoreCase("null")) {
            mGas_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("packageName", "shortcut1_2_1_packagename");
                    mIntent.putExtra("appName", "shortcut1_2_1_appname");
                    getActivity().startActivity(mIntent);
                }
            });
        } else {
            if (getActivity() instanceof ShortcutConfigurationActivity) {
                mGas_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete this shortcut?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor ed = sharedPreferences.edit();
                                        if (ed != null) {
                                            ed.putString("shortcut1_2_1_appname", "null");
                                            ed.putString("shortcut1_2_1_packagename", "null");
                                            ed.commit();
                                        }

                                        updateIconAndText();
                                        setLayoutClickListener();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
            } else {
                mGas_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName8);
                        if (launchIntent == null)
                            return;
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(launchIntent);
                        bus.post(new openCarDockExpertFloatingIconEvent());
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.carfragment1layout, container, false);
        // Set here so that the onResume refresh, which runs after onCreateView, can resolve icons
        // and launch intents.
        mPackageManager = getActivity().getPackageManager();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Backgrounds are applied before the view is returned, and they are applied again for each
        // theme event on the bus.
        updateUiTheme();
        return v;
    }

    /**
     * Otto calls this for each updatefragmentUIThemeEvent posted while the fragment is registered,
     * from onCreate until onDestroy.
     */
    @Subscribe
    public void getUpdatefragmentUIThemeEvent(updatefragmentUIThemeEvent endedEvent) {
        updateUiTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The bus comes from the application object, so every registered component shares it. The
        // activity is attached by onCreate, so getActivity is available here.
        bus = CarGpsApplication.get(getActivity()).eventBus;
        // Registering in onCreate and unregistering in onDestroy keep the subscription for the
        // fragment's whole life, including while it is paused.
        bus.register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * For each of the nine slots, it sets the label to the stored app name, or "Shortcut" when
     * that is "null". It sets the icon to the installed app's icon, or to nothing when the package
     * is missing, or to addshortcuticon when the package is "null". Name and package are checked
     * separately: a slot with a name but a "null" package shows the name beside the add icon.
     */
    public void updateIconAndText() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Slot 1_1_1 fills navigationText and naviation_icon. The fields appName and packageName
        // are overwritten by each later slot.
        appName = sharedPreferences.getString("shortcut1_1_1_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_1_1_packagename", "null");

        TextView navigationText = (TextView) v.findViewById(R.id.navigationText);
        if (appName.equalsIgnoreCase("null") == false) {
            navigationText.setText(appName);
        } else {
            navigationText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed. The catch below turns that into a blank icon.
                iconDrawable = mPackageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Passing null to setImageDrawable clears the image. For example, an uninstalled
                // app keeps its stored label but shows no icon.
                iconDrawable = null;
            }
            ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
            navigationIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
            navigationIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));

        }

        // Slot 1_1_2 fills searchAllText and googlemapicon.
        appName = sharedPreferences.getString("shortcut1_1_2_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_1_2_packagename", "null");

        TextView searchAllText = (TextView) v.findViewById(R.id.searchAllText);
        if (appName.equalsIgnoreCase("null") == false) {
            searchAllText.setText(appName);
        } else {
            searchAllText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
            googlemapicon.setImageDrawable(iconDrawable);
        } else {
            ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
            googlemapicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }


        // Slot 1_1_3 fills mapToolText and mapToolIcon.
        appName = sharedPreferences.getString("shortcut1_1_3_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_1_3_packagename", "null");

        TextView mapToolText = (TextView) v.findViewById(R.id.mapToolText);
        if (appName.equalsIgnoreCase("null") == false) {
            mapToolText.setText(appName);
        } else {
            mapToolText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
            mapToolIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
            mapToolIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }

        // Slot 1_2_1 fills GasText and GasIcon.
        appName = sharedPreferences.getString("shortcut1_2_1_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_2_1_packagename", "null");

        TextView GasText = (TextView) v.findViewById(R.id.GasText);
        if (appName.equalsIgnoreCase("null") == false) {
            GasText.setText(appName);
        } else {
            GasText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
            GasIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
            GasIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }

        // Slot 1_2_2 fills RestaurantText and RestaurantIcon.
        appName = sharedPreferences.getString("shortcut1_2_2_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_2_2_packagename", "null");

        TextView RestaurantText = (TextView) v.findViewById(R.id.RestaurantText);
        if (appName.equalsIgnoreCase("null") == false) {
            RestaurantText.setText(appName);
        } else {
            RestaurantText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
            RestaurantIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
            RestaurantIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }

        // Slot 1_2_3 fills ParkingText and ParkingIcon.
        appName = sharedPreferences.getString("shortcut1_2_3_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_2_3_packagename", "null");

        TextView ParkingText = (TextView) v.findViewById(R.id.ParkingText);
        if (appName.equalsIgnoreCase("null") == false) {
            ParkingText.setText(appName);
        } else {
            ParkingText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
            ParkingIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
            ParkingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }

        // Slot 1_3_1 fills DisplayText and navigationicon.
        appName = sharedPreferences.getString("shortcut1_3_1_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_3_1_packagename", "null");

        TextView DisplayText = (TextView) v.findViewById(R.id.DisplayText);
        if (appName.equalsIgnoreCase("null") == false) {
            DisplayText.setText(appName);
        } else {
            DisplayText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
            navigationicon.setImageDrawable(iconDrawable);
        } else {
            ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
            navigationicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }

        // Slot 1_3_2 fills CameraText and photo_picker_img.
        appName = sharedPreferences.getString("shortcut1_3_2_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_3_2_packagename", "null");

        TextView CameraText = (TextView) v.findViewById(R.id.CameraText);
        if (appName.equalsIgnoreCase("null") == false) {
            CameraText.setText(appName);
        } else {
            CameraText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
            photo_picker_img.setImageDrawable(iconDrawable);
        } else {
            ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
            photo_picker_img.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }


        // Slot 1_3_3 is read last, so appName and packageName keep its values until
        // setLayoutClickListener resets packageName.
        appName = sharedPreferences.getString("shortcut1_3_3_appname", "null");
        packageName = sharedPreferences.getString("shortcut1_3_3_packagename", "null");

        TextView SettingText = (TextView) v.findViewById(R.id.SettingText);
        if (appName.equalsIgnoreCase("null") == false) {
            SettingText.setText(appName);
        } else {
            SettingText.setText("Shortcut");
        }

        if (packageName.equalsIgnoreCase("null") == false) {
            try {
                iconDrawable = mPackageManager.getApplicationIcon(packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
            SettingIcon.setImageDrawable(iconDrawable);
        } else {
            ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
            SettingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Both refreshes run on every resume, so preference changes made while another activity
        // was in front show up on return. updateIconAndText must come first, because
        // setLayoutClickListener sets packageName to the slot 1_1_1 value that the navigation
        // launcher reads.
        updateIconAndText();
        setLayoutClickListener();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Unregistering ends the subscription that onCreate registered.
        bus.unregister(this);
    }

    /**
     * Saves the captured JPEG under /camtest on external storage, rotated by its
     * EXIF orientation, then refreshes the gallery and the thumbnail.
     */
    private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... data) {
            FileOutputStream outStream;
            try {
                // The picture goes under the external storage root. Writing there needs the app's
                // external-storage write permission, or FileOutputStream fails.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/camtest");
                // mkdirs creates camtest and any missing parents. When the folder already exists
                // it returns false, and the code goes on.
                dir.mkdirs();

                // The file is named after the current time in milliseconds: a shot taken at
                // millisecond 12345 becomes 12345.jpg. Two shots in the same millisecond would use
                // one name, and the later one overwrites the earlier.
                String fileName = String.format("%d.jpg", System.currentTimeMillis());
                File outFile = new File(dir, fileName);
                // Published before the Handler post below, so updateRunnable decodes this file.
                outFileTemp = outFile;

                // Opening the stream creates the file, or empties it if it exists, before any
                // pixels are written.
                outStream = new FileOutputStream(outFile);

                // Decodes the whole JPEG byte array into a mutable-size Bitmap held in memory, so
                // memory use grows with the camera resolution.
                Bitmap realImage = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
                ExifInterface exif = new ExifInterface(outFile.toString());
                Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                // Maps EXIF orientation values to clockwise turns: "6" and "0" to 90, "8" to 270,
                // "3" to 180. Any other value keeps the bitmap as decoded.
                if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                    realImage = rotate(realImage, 90);
                } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                    realImage = rotate(realImage, 270);
                } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                    realImage = rotate(realImage, 180);
                } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")) {
                    realImage = rotate(realImage, 90);
                }

                // Writes a new JPEG from the rotated pixels at quality 100, so the saved image is
                // already upright in pixel order.
                realImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();

                Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length + " to " + outFile.getAbsolutePath());

                // Runs after close, so the media scanner sees a complete file.
                refreshGallery(outFile);
                // Moves the thumbnail update onto the Handler's thread, because views must not be
                // touched from the AsyncTask worker.
                myHandler.post(updateRunnable);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
