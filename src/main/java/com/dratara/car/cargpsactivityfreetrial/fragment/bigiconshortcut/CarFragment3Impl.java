/*
 * Shows a grid of shortcut tiles and starts a different screen for each tile clicked, unless the
 * host activity is ShortcutConfigurationActivity, where clicks do nothing and the tiles take the
 * shortcut background. Most launch tiles first check the static GPS-ready flag in CarGpsActivity
 * and then mobile data or wifi, and show a toast if either check fails. One tile instead toggles a
 * floating camera window added through WindowManager: tapping its preview takes a JPEG, which
 * SaveImageTask decodes, rotates, rewrites and announces to the media scanner off the main thread,
 * and then posts back to show a thumbnail. The static CarGpsActivity.mCameraRunFlag records
 * whether that window is open, and the tile toggle, both rotation events and onPause all read and
 * reset it. onCreate registers with the event bus before onCreateView builds the views, and
 * onDestroy unregisters.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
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
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.ShortcutConfigurationActivity;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.GasSearchActivity;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarGpsNetworkUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.camera.Preview;
import com.dratara.car.cargpsactivityfreetrial.event.LCDRotateLandscapeEvent;
import com.dratara.car.cargpsactivityfreetrial.event.LCDRotatePortraitEvent;
import com.dratara.car.cargpsactivityfreetrial.event.openCarDockExpertFloatingIconEvent;
import com.dratara.car.cargpsactivityfreetrial.event.updatefragmentUIThemeEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.NavigationDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.fragment.RestaurantSearchDialogActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.MainGoogleMapActivity;
import com.dratara.car.cargpsactivityfreetrial.googlemap.ParkingLocatorActivity;
import com.dratara.car.cargpsactivityfreetrial.setting.DisplaySettingsActivity;
import com.dratara.car.cargpsactivityfreetrial.setting.GeneralSettingsActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CarFragment3Impl extends Fragment {

	private static final String TAG = "CarFragment3Impl";
	private Bus bus;
	public static final int RESULT_PICK_CONTACT = 1;
	public static final int RESULT_CAMERA_IMAGE_CAPTURE = 2;
	public static final int RESULT_LOAD_IMAGE = 3;
	/**
	 * Request code passed when the map activity is started for a result in performGoogleMap.
	 */
	public static final int RESULT_LOCATION_VCARD = 5;
	public static final int LOADER_ID = 1;

	private long lastServerStatusCheckTime = 0;

	static final String VCARDTYPE = "text/x-vcard";
	private ListView list;

	/**
	 * Assigned in onCreateView and again in setLayoutClickListener, and used there to look up the
	 * maps app icon for the search tile.
	 */
	private PackageManager mPackageManager;

	/**
	 * Returns a new fragment on each call, with no arguments bundle set.
	 */
	public static CarFragment3Impl getInstance() {
		CarFragment3Impl carfragment3 = new CarFragment3Impl();
		return carfragment3;
	}

	/**
	 * Root of the inflated carfragment3layout. updateUiTheme and setLayoutClickListener both
	 * search it with findViewById, so both need onCreateView to have set it first.
	 */
	View v;

	/**
	 * Picks one background drawable and applies it to all nine tile layouts. The host check comes
	 * first, so inside ShortcutConfigurationActivity the saved theme is ignored. Otherwise the
	 * preference string "0" to "5" picks the drawable, with "0" as the default when nothing is
	 * saved. Any other value matches no branch and leaves the current backgrounds as they are. For
	 * example, a stored "3" gives header_narrow3 on every tile.
	 */
	public void updateUiTheme() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		String myListPreference = preferences.getString(
				"preference_default_theme", "0");
		// Within the configuration host every tile gets header_narrow_shortcut_bg, whatever the
		// preference holds.
		if (getActivity() instanceof ShortcutConfigurationActivity) {
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));

		} else if (myListPreference.equalsIgnoreCase("0")) {
			// Theme "0" maps to header_narrow, which has no digit, so the drawable digit differs
			// from the preference value for "0" and "1".
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow));
		} else if (myListPreference.equalsIgnoreCase("1")) {
			// Theme "1" maps to header_narrow0, not header_narrow1.
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow0));
		} else if (myListPreference.equalsIgnoreCase("2")) {

			// From theme "2" onward the drawable suffix equals the preference value, so "2" gives
			// header_narrow2.
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow2));
		} else if (myListPreference.equalsIgnoreCase("3")) {

			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow3));
		} else if (myListPreference.equalsIgnoreCase("4")) {
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow4));
		} else if (myListPreference.equalsIgnoreCase("5")) {
			// Theme "5" gives the same shortcut background that the configuration host uses.
			LinearLayout mLayout10 = (LinearLayout) v
					.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout11 = (LinearLayout) v
					.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout12 = (LinearLayout) v
					.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout13 = (LinearLayout) v
					.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout14 = (LinearLayout) v
					.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout15 = (LinearLayout) v
					.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout16 = (LinearLayout) v
					.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout17 = (LinearLayout) v
					.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
			LinearLayout mLayout18 = (LinearLayout) v
					.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(
					R.drawable.header_narrow_shortcut_bg));
		}
	}

	/**
	 * Default shared preferences, assigned in onCreateView. The search tile writes
	 * SpeedFloatWindowFlag through it.
	 */
	SharedPreferences preferences;

	Button buttonClick;

	/**
	 * Root of the floating camera window. It is inflated again each time the camera opens, and the
	 * teardown paths remove whichever view this field holds at the time.
	 */
	public View view;
	/**
	 * The open camera, or null after any teardown path has released it.
	 */
	public Camera camera;
	Preview preview;
	/**
	 * Written on the SaveImageTask background thread just before the file is written, and read on
	 * the handler thread by updateRunnable after the write.
	 */
	public File outFileTemp;
	/**
	 * Set when a capture starts and cleared in jpegCallback, so taps on the preview are dropped
	 * while a capture is in progress.
	 */
	private boolean mTakingPicture = false;

	/**
	 * Checks run in a fixed order: GPS readiness first, then network. Navigation opens only when
	 * the GPS flag is exactly 1 and at least one of mobile data or wifi is connected.
	 * FLAG_ACTIVITY_NEW_TASK lets it start even though the fragment may sit in a host that is not
	 * the main activity.
	 */
	private void performNavigation() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
			boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
			if (!(isEnable3G || isEnableWifi)) {
				Toast.makeText(getActivity(),
						"Can not access network, please open your mobile data or wifi.",
						Toast.LENGTH_LONG).show();
			} else {
				Intent Intent1 = new Intent(getActivity(),
						NavigationDialogActivity.class);
				Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent1);
			}
		}
	}

	/**
	 * Uses the same two checks as performNavigation. REORDER_TO_FRONT brings an existing map
	 * activity instance forward instead of stacking a new one. After the start it posts
	 * openCarDockExpertFloatingIconEvent, so bus subscribers react only when the map was actually
	 * launched.
	 */
	private void performGoogleMap() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
			boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
			if (!(isEnable3G || isEnableWifi)) {
				Toast.makeText(getActivity(),
						"Can not access network, please open your mobile data or wifi.",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getActivity(),
						MainGoogleMapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, RESULT_LOCATION_VCARD);
				bus.post(new openCarDockExpertFloatingIconEvent());
			}
		}
	}

	/**
	 * Uses the same GPS and network checks. The restaurant tile runs these checks itself before
	 * calling here, so from that tile both passes succeed together.
	 */
	private void performRestaurantSearch() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
			boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
			if (!(isEnable3G || isEnableWifi)) {
				Toast.makeText(getActivity(),
						"Can not access network, please open your mobile data or wifi.",
						Toast.LENGTH_LONG).show();
			} else {
				Intent Intent1 = new Intent(getActivity(),
						RestaurantSearchDialogActivity.class);
				Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent1);
			}

		}
	}

	/**
	 * wm is assigned only in createView. Every teardown path calls wm.removeView, so it relies on
	 * createView having run during the session that set the camera flag.
	 */
	WindowManager.LayoutParams wmParams = null;
	public WindowManager wm = null;

	/**
	 * Builds layout params for an overlay window and attaches the camera view. FLAG_NOT_FOCUSABLE
	 * keeps key input going to the windows behind it. In landscape the window is anchored
	 * top-right at 990 by 830; in portrait it is anchored top-left at x 1, y 740 and sized 1100 by
	 * 920. The parent check keeps the same view from being added to the window manager twice.
	 */
	private void createView() {
		wmParams = new WindowManager.LayoutParams();
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wmParams = wmParams;

		// A TYPE_PHONE window floats above other apps and needs the app to hold the overlay window
		// permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// OR-ing keeps any flags already present in the params rather than replacing them.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
			wmParams.width = 990;
			wmParams.height = 830; 
		} else {
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = 1;
			wmParams.y = 740;
			wmParams.width = 1100;
			wmParams.height = 920;
		}


		// A 32-bit format with alpha for the overlay surface.
		wmParams.format = PixelFormat.RGBA_8888;

		if(view.getParent() == null) {
			wm.addView(view, wmParams);
		}
	}

	private float mTouchStartX;
	private float x;
	private float y;
	private float mTouchStartY;

	/**
	 * Created with the fragment, so it posts to the thread that constructed the fragment. That is
	 * how SaveImageTask gets updateRunnable onto the view's thread from its background thread.
	 */
	private final Handler myHandler = new Handler();

	/**
	 * Decodes the last saved file at full size with default options and shows it in the thumbnail
	 * ImageView of the current camera window. It reads outFileTemp only after SaveImageTask has
	 * posted it, which happens after the file is closed.
	 */
	final Runnable updateRunnable = new Runnable() {

		public void run() {
			ImageView thumbnailpic = (ImageView) view.findViewById(R.id.thumbnailpic);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(
					outFileTemp.getAbsolutePath(), bmOptions);
			thumbnailpic.setImageBitmap(bitmap);


		}
	};

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() { 
		public void onShutter() {

		}
	};

	/**
	 * The platform stops the preview when takePicture runs, so the preview must be started again
	 * for the window to keep showing live frames. The camera is then handed to Preview again.
	 */
	private void resetCam() {
		camera.startPreview();
		preview.setCamera(camera);
	}

	/**
	 * Does nothing; only the JPEG callback below stores anything.
	 */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() { 
		public void onPictureTaken(byte[] data, Camera camera) { 

		} 
	}; 


	/**
	 * Runs once the JPEG bytes are ready. Saving continues in the background while the preview
	 * restarts and mTakingPicture is cleared, so the next tap can start a capture before the
	 * previous file has finished writing.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// AsyncTask.execute runs tasks one after another on a shared background thread, so
			// saves finish in capture order.
			new SaveImageTask().execute(data);
			resetCam();
			mTakingPicture = false;
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	/**
	 * Writes each capture to a camtest folder on external storage, named after the current time in
	 * milliseconds (for example 12345.jpg). Instead of writing the camera bytes as they are, it
	 * decodes them, rotates the bitmap by an angle chosen from the EXIF orientation and the screen
	 * orientation, and writes a new JPEG at quality 100.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {

		@Override
		protected Void doInBackground(byte[]... data) {
			FileOutputStream outStream = null;
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/camtest");
			// mkdirs returns false when the folder already exists; the result is not needed
			// because the FileOutputStream below reports any real failure.
			dir.mkdirs();

			String fileName = String
					.format("%d.jpg", System.currentTimeMillis());
			File outFile = new File(dir, fileName);
			// Shared with updateRunnable; it is set before the write so the posted runnable finds
			// the path.
			outFileTemp = outFile;
			try {
				outStream = new FileOutputStream(outFile);
				// Decodes the whole capture into memory at full resolution so it can be rotated as
				// a bitmap.
				Bitmap realImage= BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
				ExifInterface exif=new ExifInterface(outFile.toString()); 
				Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION)); 
				// The angle chosen for each EXIF value depends on the screen orientation; for
				// example, value "6" gives 0 degrees in landscape but 90 in portrait, which matches
				// the preview being turned 90 degrees in portrait.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
					realImage= rotate(realImage, 0);
				} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
					realImage= rotate(realImage, 180);
				} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
					realImage= rotate(realImage, 90);
				}  else 	if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
					realImage= rotate(realImage, 0);
				}
				} else {
					// Every portrait angle is the landscape angle plus 90: "6" 0/90, "8" 180/270,
					// "3" 90/180, "0" 0/90. Any other value, such as "1", leaves the image
					// unrotated in both orientations.
					if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
						realImage= rotate(realImage, 90);
					} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
						realImage= rotate(realImage, 270);
					} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
						realImage= rotate(realImage, 180);
					}  else 	if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
						realImage= rotate(realImage, 90);
					}
				}

				// The rotation is applied to the pixels themselves, and the file holds freshly
				// encoded JPEG data from the bitmap.
				realImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

				// Flushed and closed before the media scan and thumbnail update, so both see the
				// complete file.
				outStream.flush();
				outStream.close();
				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length
						+ " to " + outFile.getAbsolutePath());
				// Gallery indexing is requested first, and only then is the thumbnail refresh
				// posted to the handler's thread.
				refreshGallery(outFile);
				myHandler.post(updateRunnable);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Builds a new bitmap through a rotation matrix over the full source area, with filtering on
	 * for smoother edges. For 90 or 270 degrees the width and height swap, so a 4000x3000 source
	 * gives 3000x4000.
	 */
	public static Bitmap rotate(Bitmap source, int angle) {
		int w = source.getWidth();
		int h = source.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(angle);

		return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);

	}

	/**
	 * Broadcasts the media-scanner intent with the file's Uri, so the new JPEG is indexed and
	 * shows up in gallery apps.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Attaches a click listener to each of the nine tiles under v, and sets the search tile's
	 * icon. It is called from onCreateView and again from the landscape rotation event;
	 * setOnClickListener replaces the earlier listener each time. Every listener returns without
	 * acting while the host is ShortcutConfigurationActivity.
	 */
	public void setLayoutClickListener() {
		// Captured by the camera tile's listener, which swaps its drawable between the open and
		// closed picker images.
		ImageView mPhotoPickerImg = (ImageView)v.findViewById(R.id.photo_picker_img);
		View mNavigation_layout = v.findViewById(R.id.navigation_layout);
		mNavigation_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					performNavigation();
				}

			}
		});

		View mMap_layout = v.findViewById(R.id.Map_layout);
		mMap_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					performGoogleMap();
				}

			}
		});

		// Display settings open only while no camera window is up; otherwise the click is ignored
		// with no feedback.
		LinearLayout mDisplayLayout = (LinearLayout) v.findViewById(R.id.displaylayout);
		mDisplayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if(CarGpsActivity.mCameraRunFlag == 0) {
						Intent mIntent = new Intent(getActivity(),
								DisplaySettingsActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent);
					}
				}

			}
		});

		// Repeats the GPS-then-network checks inline, then starts the parking activity and posts
		// the floating-icon event.
		LinearLayout mParkingLayout = (LinearLayout) v.findViewById(R.id.parking_layout);
		mParkingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
						Toast.makeText(getActivity(), "Gps initializing .....",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
						boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
						if (!(isEnable3G || isEnableWifi)) {
							Toast.makeText(getActivity(),
									"Can not access network, please open your mobile data or wifi.",
									Toast.LENGTH_LONG).show();
						} else {
							Intent mIntent = new Intent(getActivity(),
									ParkingLocatorActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mIntent);
							bus.post(new openCarDockExpertFloatingIconEvent());
						}
					}
				}

			}
		});

		// This tile toggles the camera window: a flag of 0 opens it, and any other value closes
		// it.
		LinearLayout mSecuritySettingLayout = (LinearLayout) v.findViewById(R.id.security_setting_layout);
		mSecuritySettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if(CarGpsActivity.mCameraRunFlag == 0) {
						// The flag is set before the camera opens and is cleared again if
						// opening fails.
						CarGpsActivity.mCameraRunFlag = 1;
						// Reset here so a value left over from an earlier session cannot block the
						// first tap.
						mTakingPicture = false;
						int orientation = getResources().getConfiguration().orientation;
						if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
							// Inflated with no parent because the view goes into its own window
							// through WindowManager, not into this fragment's hierarchy.
							view = LayoutInflater.from(getActivity()).inflate(R.layout.camera_main_landscape, null);
						} else {
							view = LayoutInflater.from(getActivity()).inflate(R.layout.camera_main, null);
						}
						preview = new Preview(getActivity(),
								(SurfaceView) view.findViewById(R.id.surfaceView));
						// Both orientations set MATCH_PARENT for the preview.
						if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
							preview.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
						} else {
							preview.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
						}

						((FrameLayout) view.findViewById(R.id.layout))
						.addView(preview);
						preview.setKeepScreenOn(true);

						// Starts a capture only when none is in progress; jpegCallback clears the
						// flag again.
						preview.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								if (!mTakingPicture) {
									mTakingPicture = true;
									camera.takePicture(shutterCallback, rawCallback,
											jpegCallback);
								}
							}
						});

						// Only camera 0 is opened. A RuntimeException from open, for example when
						// another app holds the camera, releases any opened camera, clears the
						// flag and returns without adding the overlay window.
						int numCams = Camera.getNumberOfCameras();
						// With zero cameras this block is skipped, camera is not assigned, and
						// createView still adds the window.
						if (numCams > 0) {
							try {
								camera = Camera.open(0);
								camera.startPreview();
								// Landscape shows the preview without rotation, and portrait turns
								// it 90 degrees, matching the rotation table in SaveImageTask.
								if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
									camera.setDisplayOrientation(0);
								} else {
									camera.setDisplayOrientation(90);
								}
								preview.setCamera(camera);
							} catch (RuntimeException ex) {
								if (camera != null) {
									camera.release();
									camera = null;
								}
								CarGpsActivity.mCameraRunFlag = 0;
								Toast.makeText(getActivity(), "Camera is not available.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						// The window is attached only after the camera has opened successfully,
						// and the tile icon then switches to its open state.
						createView();

						mPhotoPickerImg.setImageDrawable(getResources().getDrawable(R.drawable.photo_picker_open));
						mPhotoPickerImg.invalidate();
					} else {
						// Teardown order: clear the flag, stop the preview, detach the camera from
						// Preview, release it so other apps can open the camera, set it to null,
						// remove the window and restore the closed icon.
						CarGpsActivity.mCameraRunFlag = 0;
						if(camera != null) {
							camera.stopPreview();
							preview.setCamera(null);
							camera.release();
							camera = null;
						}
						wm.removeView(view);

						mPhotoPickerImg.setImageDrawable(getResources().getDrawable(R.drawable.photo_picker));
						mPhotoPickerImg.invalidate();
					}

					
				}

			}
		});

		// Like the display tile, general settings open only while the camera window is closed.
		LinearLayout mSettingLayout = (LinearLayout) v.findViewById(R.id.setting_layout);
		mSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if(CarGpsActivity.mCameraRunFlag == 0) {
						Intent mIntent = new Intent(getActivity(),
								GeneralSettingsActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent);
					}
				}

			}
		});

		// Checks GPS and network here and then calls performRestaurantSearch, which checks both
		// again.
		LinearLayout mRestaurantLayout = (LinearLayout) v.findViewById(R.id.restaurant_layout);
		mRestaurantLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
						Toast.makeText(getActivity(), "Gps initializing .....",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
						boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
						if (!(isEnable3G || isEnableWifi)) {
							Toast.makeText(getActivity(),
									"Can not access network, please open your mobile data or wifi.",
									Toast.LENGTH_LONG).show();
						} else {
							performRestaurantSearch();
						}
					}
				}

			}
		});

		LinearLayout mSearchAlllayout = (LinearLayout) v.findViewById(R.id.searchAlllayout);
		ImageView googleMapIcon = (ImageView)v.findViewById(R.id.googlemapicon);


		// Starts with the mysearch drawable and replaces it with the installed maps app's icon. If
		// that package is not found, NameNotFoundException keeps the default.
		Drawable iconDrawable = getResources().getDrawable(R.drawable.mysearch);
		try {
			mPackageManager = getActivity().getPackageManager();
			iconDrawable = mPackageManager
					.getApplicationIcon("com.google.android.apps.maps");
		} catch (NameNotFoundException e) {
			// Google Maps not installed: keep the default icon
		}
		googleMapIcon.setImageDrawable(iconDrawable);

		mSearchAlllayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
						Toast.makeText(getActivity(), "Gps initializing .....",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean isEnable3G = CarGpsNetworkUtils.isDataConnected(getActivity());
						boolean isEnableWifi = CarGpsNetworkUtils.isWifiConnected(getActivity());
						if (!(isEnable3G || isEnableWifi)) {
							Toast.makeText(getActivity(),
									"Can not access network, please open your mobile data or wifi.",
									Toast.LENGTH_LONG).show();
						} else {
							// Targets the maps app by explicit package and activity class name,
							// not by an action.
							Intent intent = new Intent();        
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
							startActivity(intent);
							bus.post(new openCarDockExpertFloatingIconEvent());
							// Records SpeedFloatWindowFlag as 1 after the maps launch; commit
							// writes it synchronously.
							SharedPreferences.Editor ed = preferences.edit();
							if (ed != null) {
								ed.putInt("SpeedFloatWindowFlag", 1);
								ed.commit();
							}
						}
					}
				}

			}
		});

		// Runs the same GPS and network checks as one else-if chain. Unlike the map, parking and
		// search tiles, it posts no bus event after starting.
		LinearLayout mGas_layout = (LinearLayout) v.findViewById(R.id.gas_layout);
		mGas_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(getActivity() instanceof ShortcutConfigurationActivity)) {
					if(CarGpsActivity.mGpsInitCompletedFlag != 1){
						Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
					}else if (!CarGpsNetworkUtils.isDataConnected(getActivity()) && !CarGpsNetworkUtils.isWifiConnected(getActivity())) {
						Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
					}else{
						Intent mIntent = new Intent(getActivity()
								, GasSearchActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent);
					}
				}

			}
		});
	}

	/**
	 * Re-applies tile backgrounds when a theme-change event arrives. It works on v, which
	 * onCreateView sets after onCreate has already registered this fragment.
	 */
	@Subscribe
	public void getUpdatefragmentUIThemeEvent(updatefragmentUIThemeEvent endedEvent) {
		updateUiTheme();
	}

	/**
	 * Closes the camera window and releases the camera if it is open, then reattaches all tile
	 * listeners.
	 */
	@Subscribe
	public void getLCDRotateLandscapeEvent(LCDRotateLandscapeEvent endedEvent){
		if(CarGpsActivity.mCameraRunFlag == 1) {
			if(CarGpsActivity.mCameraRunFlag == 1) {
				if(camera != null) {
					camera.stopPreview();
					preview.setCamera(null);
					camera.release();
					camera = null;
				}
				CarGpsActivity.mCameraRunFlag = 0;
				wm.removeView(view);
			}
		}
		setLayoutClickListener();
	}

	/**
	 * Performs the same camera teardown as the landscape handler, but does not call
	 * setLayoutClickListener.
	 */
	@Subscribe
	public void getLCDRotatePortraitEvent(LCDRotatePortraitEvent endedEvent){
		if(CarGpsActivity.mCameraRunFlag == 1) {
			if(CarGpsActivity.mCameraRunFlag == 1) {
				if(camera != null) {
					camera.stopPreview();
					preview.setCamera(null);
					camera.release();
					camera = null;
				}
				CarGpsActivity.mCameraRunFlag = 0;
				wm.removeView(view);
			}
		}
		
	}

	/**
	 * Inflates with attachToRoot false because the fragment manager attaches the returned view. v
	 * must be set before updateUiTheme and setLayoutClickListener run, since both search it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		v = inflater.inflate(R.layout.carfragment3layout, container, false);
		mPackageManager = getActivity().getPackageManager();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		updateUiTheme();
		setLayoutClickListener();

		return v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// getActivity is available in onCreate because the fragment is attached by then.
		// Registration here pairs with the unregister in onDestroy.
		bus = CarGpsApplication.get(getActivity()).eventBus;
		bus.register(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

	}

	/**
	 * Whenever the fragment pauses, any open camera is released and its floating window removed,
	 * so neither stays up over other screens. Here the flag is cleared after the window is
	 * removed.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		if(CarGpsActivity.mCameraRunFlag == 1) {
			if(camera != null) {
				camera.stopPreview();
				preview.setCamera(null);
				camera.release();
				camera = null;
			}
			wm.removeView(view);
			CarGpsActivity.mCameraRunFlag = 0;
		}

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Stops theme and rotation events from reaching this fragment after it is destroyed.
		bus.unregister(this);

	}
}
