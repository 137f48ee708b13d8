/*
 * Builds a page of nine shortcut tiles, each tied to a pair of default SharedPreferences keys (an
 * app name and a package name) in which the literal string "null" marks an empty slot.
 * onCreateView inflates the layout, keeps the PackageManager, paints the tile backgrounds through
 * updateUiTheme and wires the clicks through setLayoutClickListener. onResume then refreshes
 * labels and icons with updateIconAndText and rewires the clicks. A click on an empty tile opens
 * the add-shortcut screen. A filled tile offers deletion when the host is
 * ShortcutConfigurationActivity, and otherwise launches the app and posts an event on the Otto
 * bus, which is registered in onCreate and unregistered in onDestroy. The class also carries
 * camera-capture and floating-window helpers that save rotated JPEGs and show a thumbnail in an
 * overlay view.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

/**
 * Tile state lives in instance fields because the anonymous click listeners read these fields when
 * they fire, not when they are created. Re-running setLayoutClickListener therefore both rebuilds
 * the listeners and refreshes the values they will use.
 */
public class CarFragment2Impl extends Fragment {
	private static final String TAG = "CarFragment1Impl";
	/**
	 * Assigned in onCreateView before any tile is wired. Both the launch listeners and
	 * updateIconAndText call it, so neither may run before the view is created.
	 */
	private PackageManager mPackageManager;
	private float mTouchStartX;
	private float mTouchStartY;
	private ListView list;
	Button buttonClick;
	Preview preview;
	public Camera camera;
	/**
	 * Path of the most recently saved picture. SaveImageTask writes it on a background thread and
	 * updateRunnable reads it on the main thread after the post through myHandler.
	 */
	public File outFileTemp;
	/**
	 * Overlay root that createView adds to the WindowManager and in which updateRunnable looks up
	 * the thumbnail ImageView. It is separate from v, the fragment's own inflated layout.
	 */
	public View view;
	/**
	 * Window manager and layout parameters for the overlay. Both are filled only by createView, so
	 * they stay null until it has run.
	 */
	public WindowManager wm = null;
	/*-- Declare a LayoutParams --*/
	WindowManager.LayoutParams wmParams = null;
	/**
	 * Event bus taken from the application in onCreate. It is registered for theme events and used
	 * by the launch listeners to post openCarDockExpertFloatingIconEvent after an app is started.
	 */
	private Bus bus;
	private float x, y;
	private long lastServerStatusCheckTime = 0;
	final static public int RESULT_PICK_CONTACT = 1;
	static final String VCARDTYPE = "text/x-vcard";
	final static public int RESULT_CAMERA_IMAGE_CAPTURE = 2;
	final static public int RESULT_LOAD_IMAGE = 3;
	/**
	 * Request code passed to startActivityForResult when the map screen is opened from
	 * performGoogleMap.
	 */
	final static public int RESULT_LOCATION_VCARD = 5;
	public final static int LOADER_ID = 1;
	/**
	 * Root of the inflated fragment layout. Every findViewById in updateUiTheme,
	 * setLayoutClickListener and updateIconAndText goes through it, so those methods need
	 * onCreateView to have run first.
	 */
	View v;
	/**
	 * Scratch drawable reused for each slot in updateIconAndText. It is set to null when the
	 * package is not found, which leaves that tile's ImageView empty.
	 */
	Drawable iconDrawable;
	String appName = null;
	/**
	 * Read from the shortcut2_1_1_resourceid key, with -1 when the key is absent.
	 */
	int shortcutIconId = 0;
	/**
	 * The slot-one launch listener reads this field at click time. updateIconAndText overwrites it
	 * with each slot in turn and finishes on the shortcut2_3_3 value, so setLayoutClickListener
	 * must run after it to put the slot-one value back, as onResume and the delete callbacks do.
	 */
	String packageName;
	SharedPreferences sharedPreferences;
	/**
	 * Pairs 1 to 8 hold, in order, the slots stored under shortcut2_1_3, shortcut2_3_1,
	 * shortcut2_2_3, shortcut2_3_2, shortcut2_3_3, shortcut2_2_2, shortcut2_1_2 and shortcut2_2_1.
	 * setLayoutClickListener assigns them, and each launch listener reads its package field when
	 * clicked.
	 */
	String appName1 = null;
	String packageName1;
	String appName2 = null;
	String packageName2;
	String appName3 = null;
	String packageName3;
	String appName4 = null;
	String packageName4;
	String appName5 = null;
	String packageName5;
	String appName6 = null;
	String packageName6;
	String appName7 = null;
	String packageName7;
	String appName8 = null;
	String packageName8;
	/**
	 * Set in onCreateView. The other methods fetch their own default preferences instance instead
	 * of reading this field.
	 */
	SharedPreferences preferences;

	/**
	 * Returns a fresh fragment on every call with no argument bundle. All of its configuration
	 * comes from the shared preferences once the view is built.
	 */
	public static CarFragment2Impl getInstance() {
		return new CarFragment2Impl();
	}

	/**
	 * 
	 * UI theme update
	 */
	public void updateUiTheme() {
		/**
		 * 1. setting the background
		 */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Theme choice is stored as a string with "0" as the default. The values "0" through "5"
		// each select one background drawable, and any other value leaves the backgrounds exactly
		// as they were.
		String myListPreference = settings.getString("preference_default_theme", "0");
		// Inside the shortcut configuration host the tiles always get the shortcut background,
		// whatever theme is stored. That is the same drawable theme "5" uses.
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
		}
		else {
			// Each theme branch applies one drawable to all nine tile layouts. The layout ids are
			// the same in every branch; only the resource changes.
			if (myListPreference.equalsIgnoreCase("0")) {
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
			}
			else if (myListPreference.equalsIgnoreCase("1")) {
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
			}
			else if (myListPreference.equalsIgnoreCase("2")) {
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
			}
			else if (myListPreference.equalsIgnoreCase("3")) {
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
			}
			else if (myListPreference.equalsIgnoreCase("4")) {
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

			}
			else if (myListPreference.equalsIgnoreCase("5")) {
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
	}

	/**
	 * Opens the navigation dialog only after two gates have passed. The GPS flag shared on
	 * CarGpsActivity must equal 1, and either mobile data or Wi-Fi must be connected. Each failed
	 * gate shows its own toast and starts nothing.
	 */
	private void performNavigation() {
		// Any value other than 1, including the initial one, counts as not ready. The user is told
		// GPS is still initializing and nothing is launched.
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		}
		else {
			/**
			 * 2. network access.
			 */
			if (CarGpsNetworkUtils.isDataConnected(getActivity()) || CarGpsNetworkUtils.isWifiConnected(getActivity())) {

				Intent intent = new Intent(getActivity(), NavigationDialogActivity.class);
				// setFlags replaces every flag on the intent, leaving only NEW_TASK for this
				// launch.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
			else {

				Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Perform Google Map application
	 */
	private void performGoogleMap() {
		// Same two gates as performNavigation, a ready GPS flag and a live data or Wi-Fi
		// connection, before the map activity is opened.
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		}
		else {
			/** Open google map */
			/**
			 * 2. network access.
			 */
			if (CarGpsNetworkUtils.isDataConnected(getActivity()) || CarGpsNetworkUtils.isWifiConnected(getActivity())) {

				Intent intent = new Intent(getActivity(), MainGoogleMapActivity.class);
				// REORDER_TO_FRONT brings an already running map activity forward instead of
				// stacking a second copy, and NEW_TASK is added alongside it. The launch carries
				// RESULT_LOCATION_VCARD as its request code.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, RESULT_LOCATION_VCARD);
			}
			else {

				Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * perform the restaurant search
	 */
	private void performRestaurantSearch() {
		// Same GPS and network gates as the other perform methods. Only when both pass is the
		// restaurant search dialog started.
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		}
		else {
			/**
			 * 2. network access.
			 */
			if (CarGpsNetworkUtils.isDataConnected(getActivity()) || CarGpsNetworkUtils.isWifiConnected(getActivity())) {

				Intent intent = new Intent(getActivity(), RestaurantSearchDialogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else {
				Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * add the floating view to the window
	 */
	private void createView() {
		// Builds window parameters for the overlay and attaches the view field to the window
		// manager. A fresh LayoutParams object is created on every call, so earlier settings are
		// not carried over.
		wmParams = new WindowManager.LayoutParams();
		/* Get WindowManager Object */
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		wmParams = wmParams;
		// A system-alert window floats above other apps. Android only lets it be added when the
		// app holds the permission to draw over other apps.
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// With NOT_FOCUSABLE the overlay never takes key input, so keys keep going to the window
		// underneath it.
		wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner.
		// Here that is 1 pixel in from the left and 740 pixels down.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		/* Set the position values. */
		wmParams.x = 1;
		wmParams.y = 740;
		/* width,height values that are set below */

		wmParams.width = 1100;
		// Width 1100 and height 920 are fixed pixel sizes with no density scaling, so the overlay
		// covers a different share of the screen on each display.
		wmParams.height = 920;

		// A 32-bit RGBA surface lets the overlay show transparency. The getParent check that
		// follows keeps the same view from being added twice, which the window manager would
		// reject.
		wmParams.format = PixelFormat.RGBA_8888;

		/** Add your Own View */
		if (view.getParent() == null)
			wm.addView(view, wmParams);
	}

	/**
	 * The camera stops its preview after a picture is taken, so this restarts it and hands the
	 * camera back to the Preview surface.
	 */
	private void resetCam() {
		camera.startPreview();
		preview.setCamera(camera);

	}

	/**
	 * Writes the JPEG bytes from a capture to a timestamped file in a camtest folder on external
	 * storage, off the main thread. It asks the media scanner to index the file and then posts
	 * updateRunnable so the thumbnail is changed on the main thread.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {

		@Override
		protected Void doInBackground(byte[]... data) {
			FileOutputStream outStream = null;

			// create a new file on directory "camtest" named like the pic taken
			File sdCard = Environment.getExternalStorageDirectory();
			// mkdirs returns false when the folder already exists. The result is ignored, so an
			// existing folder is simply reused.
			File dir = new File(sdCard.getAbsolutePath() + "/camtest");
			dir.mkdirs();

			// The file name is the current time in milliseconds, so a capture at millisecond 12345
			// becomes 12345.jpg. Two captures in the same millisecond would write to the same
			// file.
			String fileName = String.format("%d.jpg", System.currentTimeMillis());
			File outFile = new File(dir, fileName);
			// Published before the file is written, so updateRunnable decodes whatever this path
			// holds once it runs.
			outFileTemp = outFile;

			try {
				outStream = new FileOutputStream(outFile);
				// The camera's JPEG bytes are decoded into a Bitmap so they can be rotated and
				// encoded again, rather than written to disk as they arrived.
				Bitmap realImage = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
				ExifInterface exif = new ExifInterface(outFile.toString());
				Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
				// EXIF orientation "6" turns the image 90 degrees, "8" turns it 270 and "3" turns
				// it 180. The value "0" is also turned 90, and any other value keeps the bitmap as
				// decoded.
				if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
					realImage = rotate(realImage, 90);
				}
				else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
					realImage = rotate(realImage, 270);
				}
				else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
					realImage = rotate(realImage, 180);
				}
				else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")) {
					realImage = rotate(realImage, 90);
				}

				// Encodes again at the highest JPEG quality, 100, so the rotation adds as little
				// extra loss as possible.
				realImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

				// The stream is flushed and closed only on this success path. If an exception is
				// thrown above, these lines are skipped.
				outStream.flush();
				outStream.close();

				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length + " to " + outFile.getAbsolutePath());

				// Tells the media scanner about the new file so gallery apps can see it without
				// waiting for a rescan.
				refreshGallery(outFile);
				// Views may only be touched on the main thread, so the thumbnail refresh is handed
				// to myHandler instead of being done here in the background.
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
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment. Runnables posted to it from SaveImageTask therefore run there.
	 */
	private final Handler myHandler = new Handler();
	/**
	 * Decodes the saved file at full size, because default options apply no sampling, and shows it
	 * in the overlay's thumbnail view. It depends on outFileTemp and on view both having been set.
	 */
	final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			ImageView thumbnailpic = (ImageView) view.findViewById(R.id.thumbnailpic);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(outFileTemp.getAbsolutePath(), bmOptions);
			thumbnailpic.setImageBitmap(bitmap);

		}
	};

	/**
	 * Broadcasts a media-scan request carrying a file URI for the given path. It needs the
	 * fragment to be attached, since getActivity supplies the context.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Rotates around the origin with a Matrix. createBitmap then places the result so no pixels
	 * are lost, and filtering smooths it. For 90 or 270 degrees the sides swap, so a 640x480
	 * bitmap comes back as 480x640.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(degree);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Raw and shutter callbacks are deliberate no-ops. Only the JPEG stage is handled.
	 */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	/**
	 * Hands the JPEG bytes to a new SaveImageTask, then restarts the preview at once. Saving and
	 * previewing therefore overlap.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			new SaveImageTask().execute(data);
			resetCam();
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	/**
	 * set layout click listeners
	 */
	public void setLayoutClickListener() {
		// Re-reads every slot from preferences and gives each of the nine tile layouts one of
		// three listeners. An empty slot opens the add screen, a filled slot in the configuration
		// host asks to delete, and any other filled slot launches the app. The method can be
		// called repeatedly, because setOnClickListener replaces the previous listener.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		shortcutIconId = sharedPreferences.getInt("shortcut2_1_1_resourceid", -1);
		// A missing key and a cleared slot both read as the string "null", so both are treated as
		// empty.
		appName = sharedPreferences.getString("shortcut2_1_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_1_1_packagename", "null");

		ImageView view1 = (ImageView) v.findViewById(R.id.photo_picker_img);
		/**
		 * 1. navigation layout
		 */
		View mNavigation_layout = (View) v.findViewById(R.id.navigation_layout);
		// The comparison ignores case, so a stored "NULL" also counts as an empty slot.
		if (packageName.equalsIgnoreCase("null")) {
			mNavigation_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extras carry the preference key names for this slot, not their values,
					// so the add screen is told which keys belong to the first tile.
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_1_1_packagename");
					mIntent.putExtra("appName", "shortcut2_1_1_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			// The host activity picks the mode. Inside ShortcutConfigurationActivity a filled tile
			// offers deletion, and elsewhere it launches its app.
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mNavigation_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										// commit writes synchronously, so the "null" values are
										// stored before updateIconAndText reads the keys again
										// just after.
										if (ed != null) {
											ed.putString("shortcut2_1_1_appname", "null");
											ed.putString("shortcut2_1_1_packagename", "null");
											ed.commit();
										}
										// The icons are redrawn first and the listeners rebuilt
										// second, so the tile shows the add icon, falls back to
										// add mode, and the packageName field is restored to slot
										// one.
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();

					}

				});
			}
			else {
				mNavigation_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// getLaunchIntentForPackage returns null when the package has no launcher
						// entry or is no longer installed. The click then does nothing at all.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName);
						if (launchIntent == null)
							return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						// The bus event is posted only after the launch has been started, and
						// never on the null path above.
						bus.post(new openCarDockExpertFloatingIconEvent());

					}

				});
			}
		}
		/**
		 * 2. MAP TOOL layout
		 */
		appName1 = sharedPreferences.getString("shortcut2_1_3_appname", "null");
		// Reads through the local preferences instance from the top of the method, which shadows
		// the sharedPreferences field. This tile uses the shortcut2_1_3 keys with the same
		// three-way wiring as the first tile.
		packageName1 = sharedPreferences.getString("shortcut2_1_3_packagename", "null");
		LinearLayout mMap_layout = (LinearLayout) v.findViewById(R.id.Map_layout);
		if (packageName1.equalsIgnoreCase("null")) {
			mMap_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_1_3_packagename");
					mIntent.putExtra("appName", "shortcut2_1_3_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mMap_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											// Clears only this tile's pair of keys. The other
											// slots are left untouched.
											ed.putString("shortcut2_1_3_appname", "null");
											ed.putString("shortcut2_1_3_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mMap_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads packageName1 when clicked, so the value from the latest
						// setLayoutClickListener run is used.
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
		/**
		 * 3. DISPLAY
		 */
		appName2 = sharedPreferences.getString("shortcut2_3_1_appname", "null");
		// The display tile is stored under the shortcut2_3_1 keys and wired the same way.
		packageName2 = sharedPreferences.getString("shortcut2_3_1_packagename", "null");
		LinearLayout mDisplayLayout = (LinearLayout) v.findViewById(R.id.displaylayout);
		if (packageName2.equalsIgnoreCase("null")) {
			mDisplayLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_3_1_packagename");
					mIntent.putExtra("appName", "shortcut2_3_1_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mDisplayLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_3_1_appname", "null");
											ed.putString("shortcut2_3_1_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mDisplayLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same null-intent guard as the other tiles. A removed app makes the click
						// do nothing.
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
		/**
		 * 4. PARKING
		 */
		appName3 = sharedPreferences.getString("shortcut2_2_3_appname", "null");
		// The parking tile uses the shortcut2_2_3 keys.
		packageName3 = sharedPreferences.getString("shortcut2_2_3_packagename", "null");
		LinearLayout mParkingLayout = (LinearLayout) v.findViewById(R.id.parking_layout);
		if (packageName3.equalsIgnoreCase("null")) {
			mParkingLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_2_3_packagename");
					mIntent.putExtra("appName", "shortcut2_2_3_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mParkingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_2_3_appname", "null");
											ed.putString("shortcut2_2_3_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mParkingLayout.setOnClickListener(new OnClickListener() {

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
		/**
		 * 5. SECURITY SETTING
		 */
		appName4 = sharedPreferences.getString("shortcut2_3_2_appname", "null");
		// The security setting tile uses the shortcut2_3_2 keys.
		packageName4 = sharedPreferences.getString("shortcut2_3_2_packagename", "null");
		LinearLayout mSecuritySettingLayout = (LinearLayout) v.findViewById(R.id.security_setting_layout);
		if (packageName4.equalsIgnoreCase("null")) {
			mSecuritySettingLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_3_2_packagename");
					mIntent.putExtra("appName", "shortcut2_3_2_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mSecuritySettingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_3_2_appname", "null");
											ed.putString("shortcut2_3_2_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mSecuritySettingLayout.setOnClickListener(new OnClickListener() {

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
		/**
		 * 6. SETTING Activity: mLayout18
		 */
		appName5 = sharedPreferences.getString("shortcut2_3_3_appname", "null");
		// The setting tile uses the shortcut2_3_3 keys. These are also the last keys
		// updateIconAndText writes into the appName and packageName fields.
		packageName5 = sharedPreferences.getString("shortcut2_3_3_packagename", "null");
		LinearLayout mSettingLayout = (LinearLayout) v.findViewById(R.id.setting_layout);
		if (packageName5.equalsIgnoreCase("null")) {
			mSettingLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_3_3_packagename");
					mIntent.putExtra("appName", "shortcut2_3_3_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mSettingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_3_3_appname", "null");
											ed.putString("shortcut2_3_3_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mSettingLayout.setOnClickListener(new OnClickListener() {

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
		/**
		 * 7.RESTAURANT
		 */
		appName6 = sharedPreferences.getString("shortcut2_2_2_appname", "null");
		// The restaurant tile uses the shortcut2_2_2 keys.
		packageName6 = sharedPreferences.getString("shortcut2_2_2_packagename", "null");
		LinearLayout mRestaurantLayout = (LinearLayout) v.findViewById(R.id.restaurant_layout);
		if (packageName6.equalsIgnoreCase("null")) {
			mRestaurantLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_2_2_packagename");
					mIntent.putExtra("appName", "shortcut2_2_2_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mRestaurantLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_2_2_appname", "null");
											ed.putString("shortcut2_2_2_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mRestaurantLayout.setOnClickListener(new OnClickListener() {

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
		/**
		 * 8. correspondence to searchAlllayout
		 */
		appName7 = sharedPreferences.getString("shortcut2_1_2_appname", "null");
		// The search-all tile uses the shortcut2_1_2 keys.
		packageName7 = sharedPreferences.getString("shortcut2_1_2_packagename", "null");
		LinearLayout mSearchAlllayout = (LinearLayout) v.findViewById(R.id.searchAlllayout);
		if (packageName7.equalsIgnoreCase("null")) {
			mSearchAlllayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_1_2_packagename");
					mIntent.putExtra("appName", "shortcut2_1_2_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mSearchAlllayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_1_2_appname", "null");
											ed.putString("shortcut2_1_2_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mSearchAlllayout.setOnClickListener(new OnClickListener() {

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
		/**
		 * 9. add GAS
		 */
		appName8 = sharedPreferences.getString("shortcut2_2_1_appname", "null");
		// The gas tile uses the shortcut2_2_1 keys. It is the last of the nine tiles wired here.
		packageName8 = sharedPreferences.getString("shortcut2_2_1_packagename", "null");
		LinearLayout mGas_layout = (LinearLayout) v.findViewById(R.id.gas_layout);
		if (packageName8.equalsIgnoreCase("null")) {
			mGas_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut2_2_1_packagename");
					mIntent.putExtra("appName", "shortcut2_2_1_appname");
					getActivity().startActivity(mIntent);
				}

			});
		}
		else {
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mGas_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity()).setTitle("Delete").setMessage("Are you sure you want to delete this shortcut?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor ed = sharedPreferences.edit();
										if (ed != null) {
											ed.putString("shortcut2_2_1_appname", "null");
											ed.putString("shortcut2_2_1_packagename", "null");
											ed.commit();
										}
										updateIconAndText();
										setLayoutClickListener();

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}

				});
			}
			else {
				mGas_layout.setOnClickListener(new OnClickListener() {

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		v = inflater.inflate(R.layout.carfragment2layout, container, false);

		// Must be set before setLayoutClickListener, whose launch listeners and later icon lookups
		// go through it.
		mPackageManager = getActivity().getPackageManager();
		/**
		 * 0. UI theme update
		 */
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Backgrounds and listeners are set up here, while labels and icons are first filled by
		// onResume, which runs after this.
		updateUiTheme();
		setLayoutClickListener();
		return v;
	}

	/**
	 * called when the UI theme changes, so the backgrounds are updated.
	 */
	@Subscribe
	public void getUpdatefragmentUIThemeEvent(updatefragmentUIThemeEvent endedEvent) {
		// Otto calls this while the fragment is registered, on the thread that posted the event. v
		// must already be inflated when the event arrives.
		updateUiTheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// getActivity is available in onCreate because the fragment is already attached. The bus
		// instance is shared through the application object.
		bus = CarGpsApplication.get(getActivity()).eventBus;
		// Registration lets getUpdatefragmentUIThemeEvent receive theme events, and it is matched
		// by the unregister call in onDestroy.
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
		// Runs on every resume, so a choice made in the add screen shows up on return. Calling
		// setLayoutClickListener afterwards restores the packageName field that updateIconAndText
		// overwrites.
		updateIconAndText();
		setLayoutClickListener();
	}

	/**
	 * For each of the nine slots, sets its label to the stored app name or "Shortcut", and its
	 * icon to the package's app icon or the add icon. Views and keys pair by position here, so for
	 * example shortcut2_3_1 fills navigationicon and shortcut2_3_2 fills photo_picker_img.
	 */
	public void updateIconAndText() {
		/**
		 * 1. update my navigation application icon.
		 */
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		appName = sharedPreferences.getString("shortcut2_1_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_1_1_packagename", "null");
		TextView navigationText = (TextView) v.findViewById(R.id.navigationText);
		if (!appName.equalsIgnoreCase("null")) {
			navigationText.setText(appName);
		}
		else {
			navigationText.setText("Shortcut");
		}
		// The icon comes from the installed package. If the app has been removed since it was
		// chosen, the lookup fails and the icon is cleared while the stored name stays on the
		// label.
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
			navigationIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
			navigationIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 2. update my searchAllText application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_1_2_appname", "null");
		// The appName and packageName fields are reused as scratch for each slot, so after this
		// method they hold the last slot's values.
		packageName = sharedPreferences.getString("shortcut2_1_2_packagename", "null");
		TextView searchAllText = (TextView) v.findViewById(R.id.searchAllText);
		if (!appName.equalsIgnoreCase("null")) {
			searchAllText.setText(appName);
		}
		else {
			searchAllText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
			googlemapicon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
			googlemapicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));

		}
		/**
		 * 3. update my mapToolIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_1_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_1_3_packagename", "null");
		TextView mapToolText = (TextView) v.findViewById(R.id.mapToolText);
		if (!appName.equalsIgnoreCase("null")) {
			mapToolText.setText(appName);
		}
		else {
			mapToolText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
			mapToolIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
			mapToolIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 4. update my GasIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_2_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_2_1_packagename", "null");
		TextView GasText = (TextView) v.findViewById(R.id.GasText);
		if (!appName.equalsIgnoreCase("null")) {
			GasText.setText(appName);
		}
		else {
			GasText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
			GasIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
			GasIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 5. update my RestaurantIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_2_2_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_2_2_packagename", "null");
		TextView RestaurantText = (TextView) v.findViewById(R.id.RestaurantText);
		if (!appName.equalsIgnoreCase("null")) {
			RestaurantText.setText(appName);
		}
		else {
			RestaurantText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
			RestaurantIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
			RestaurantIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 6. update my ParkingIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_2_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_2_3_packagename", "null");
		TextView ParkingText = (TextView) v.findViewById(R.id.ParkingText);
		if (!appName.equalsIgnoreCase("null")) {
			ParkingText.setText(appName);
		}
		else {
			ParkingText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
			ParkingIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
			ParkingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 7. update my DisplayIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_3_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_3_1_packagename", "null");
		TextView DisplayText = (TextView) v.findViewById(R.id.DisplayText);
		if (!appName.equalsIgnoreCase("null")) {
			DisplayText.setText(appName);
		}
		else {
			DisplayText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
			navigationicon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
			navigationicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 8. update my CameraIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_3_2_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_3_2_packagename", "null");
		TextView CameraText = (TextView) v.findViewById(R.id.CameraText);
		if (!appName.equalsIgnoreCase("null")) {
			CameraText.setText(appName);
		}
		else {
			CameraText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
			photo_picker_img.setImageDrawable(iconDrawable);
		}
		else {
			ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
			photo_picker_img.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		/**
		 * 9. update my SettingIcon application icon.
		 */
		appName = sharedPreferences.getString("shortcut2_3_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut2_3_3_packagename", "null");
		TextView SettingText = (TextView) v.findViewById(R.id.SettingText);
		if (!appName.equalsIgnoreCase("null")) {
			SettingText.setText(appName);
		}
		else {
			SettingText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
			SettingIcon.setImageDrawable(iconDrawable);
		}
		else {
			ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
			SettingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// No state is saved on pause. Tiles are rebuilt from preferences on the next resume.
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Unregistering stops theme events reaching a destroyed fragment. Otto rejects
		// unregistering an object that is not registered, so this depends on onCreate having run
		// its register call.
		bus.unregister(this);
	}
}
