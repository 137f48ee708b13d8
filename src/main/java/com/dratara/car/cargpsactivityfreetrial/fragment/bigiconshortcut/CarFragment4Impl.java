/*
 * Shows nine tiles, each bound to an app stored as two default SharedPreferences strings,
 * shortcut4_1_1_appname/packagename through shortcut4_3_3, where the literal "null" marks an empty
 * slot. onCreateView inflates the layout, paints the tile backgrounds from the theme preference
 * and wires the clicks; onResume refreshes labels and icons, then rewires. A tap opens
 * CarAddShortcutActivity for an empty slot, offers to clear the slot under
 * ShortcutConfigurationActivity, and otherwise launches the package and posts on the Otto bus.
 * That bus also delivers theme repaints between onCreate and onDestroy. Camera helpers save a
 * captured JPEG rotated by its EXIF orientation and show it in a floating view.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.bigiconshortcut;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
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
 * The lifecycle drives everything. onCreate joins the bus, onCreateView builds and wires the view,
 * onResume refreshes it, and onDestroy leaves the bus; nothing is cached between passes except the
 * slot fields each pass overwrites.
 */
public class CarFragment4Impl extends Fragment {
	
	private static final String TAG = "CarFragment1Impl";
	/**
	 * Package and label of slot 4_1_1 (navigation_layout). setLayoutClickListener sets them, and
	 * that tile's launcher reads packageName at click time. updateIconAndText also reuses both as
	 * scratch for every slot and leaves them holding slot 4_3_3 until setLayoutClickListener runs
	 * again.
	 */
	String packageName;
	String appName;
	/**
	 * packageName1/appName1 through packageName8/appName8 hold the other slots as read by
	 * setLayoutClickListener: 1 is 4_1_3 (Map_layout), 2 is 4_3_1 (displaylayout), 3 is 4_2_3
	 * (parking_layout), 4 is 4_3_2 (security_setting_layout), 5 is 4_3_3 (setting_layout), 6 is
	 * 4_2_2 (restaurant_layout), 7 is 4_1_2 (searchAlllayout), 8 is 4_2_1 (gas_layout). Each
	 * launcher reads its field when tapped.
	 */
	String packageName1;
	String appName1;
	String packageName2;
	String appName2;
	String packageName3;
	String appName3;
	String packageName4;
	String appName4;
	String packageName5;
	String appName5;
	String packageName6;
	String appName6;
	String packageName7;
	String appName7;
	String packageName8;
	String appName8;
	/**
	 * View for the floating window. createView adds it through the WindowManager and
	 * updateRunnable finds the thumbnail inside it, so it must be assigned before either runs; it
	 * is a separate view from v.
	 */
	public View view;
	/**
	 * Root of the inflated carfragment4layout. Every tile, label and icon lookup goes through it,
	 * so the theme, icon and click methods all need onCreateView to have run first.
	 */
	View v;
	SharedPreferences sharedPreferences;
	/**
	 * Camera that resetCam restarts and hands to preview; it must be open and assigned before a
	 * picture callback fires.
	 */
	public Camera camera;
	int shortcutIconId;
	/**
	 * Scratch drawable shared by all nine slots in updateIconAndText. It is null after a failed
	 * lookup, and setting null clears that ImageView.
	 */
	Drawable iconDrawable;
	/**
	 * Obtained in onCreateView, and used to resolve both launch intents and icons from the stored
	 * package names.
	 */
	private PackageManager mPackageManager; 
	private ListView list;
	public WindowManager wm = null;
	SharedPreferences preferences;
	/**
	 * Last file chosen by SaveImageTask. It is written on the worker thread and read by
	 * updateRunnable once the handler runs it.
	 */
	public File outFileTemp;
	Preview preview;
	private Bus bus;
	
	/**
	 * Window layout that createView fills in and passes to WindowManager.addView together with
	 * view.
	 */
	WindowManager.LayoutParams wmParams = null;
	public static final int LOADER_ID = 1;
	/**
	 * Request codes. RESULT_LOCATION_VCARD is the one performGoogleMap passes to
	 * startActivityForResult.
	 */
	public static final int RESULT_PICK_CONTACT = 1;
	public static final int RESULT_CAMERA_IMAGE_CAPTURE = 2;
	public static final int RESULT_LOAD_IMAGE = 3;
	public static final int RESULT_LOCATION_VCARD = 5;
	Button buttonClick;
	static final String VCARDTYPE = "text/x-vcard";
	
    private float mTouchStartX;
    private float mTouchStartY;
	private float x;
	private float y;
	private long lastServerStatusCheckTime = 0;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * this fragment. SaveImageTask posts through it to move updateRunnable off its worker thread
	 * and onto that thread, where views may be touched.
	 */
	private final Handler myHandler = new Handler();
    /**
     * Shows the most recent saved picture. It decodes outFileTemp at full size with default
     * options and puts the bitmap in thumbnailpic inside the floating view. If decoding fails the
     * bitmap is null and the ImageView is cleared.
     */
    final Runnable updateRunnable = new Runnable()
    {
         public void run()
         {
             // Looked up in view, the floating window, not in v, so the floating view must contain
             // thumbnailpic.
             ImageView thumbnailpic = (ImageView) view.findViewById(R.id.thumbnailpic); 
             BitmapFactory.Options bmOptions = new BitmapFactory.Options();
             Bitmap bitmap = BitmapFactory.decodeFile(outFileTemp.getAbsolutePath(), bmOptions);
             thumbnailpic.setImageBitmap(bitmap);
         }
    };
	/**
	 * Plain factory: each call returns a fresh fragment with no argument bundle, so everything
	 * shown comes from the preferences when the view is built.
	 */
	public static CarFragment4Impl getInstance() {
		return new CarFragment4Impl();
	}
	
	/**
	 * Gives all nine tiles one shared background. A ShortcutConfigurationActivity host always gets
	 * header_narrow_shortcut_bg, whatever the preference says. Otherwise preference_default_theme
	 * picks the drawable, defaulting to "0" when the key is missing. Requires v to already hold
	 * the inflated layout, since every branch looks tiles up in it.
	 */
	public void updateUiTheme() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String myListPreference = sharedPreferences.getString("preference_default_theme", "0");
		
		// The host check comes before the preference, so the configuration screen keeps its own
		// look even if the stored theme is "3".
		if (getActivity() instanceof ShortcutConfigurationActivity) {
			
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
		} else if (myListPreference.equalsIgnoreCase("0")) {
			
			// Theme "0", which is also what a missing key yields, maps to header_narrow on every
			// tile.
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow));
			
		} else if (myListPreference.equalsIgnoreCase("1")) {
			
			// Theme "1" maps to header_narrow0, not to a drawable numbered 1.
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow0));
			
		} else if (myListPreference.equalsIgnoreCase("2")) {
			
			// Theme "2" maps to header_narrow2. The "3" and "4" branches below follow the same
			// pattern with header_narrow3 and header_narrow4.
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow2));
			
		} else if (myListPreference.equalsIgnoreCase("3")) {
			
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow3));
			
		} else if (myListPreference.equalsIgnoreCase("4")) {
			
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow4));
			
		} else if (myListPreference.equalsIgnoreCase("5")) {
			
			// Theme "5" reuses the configuration-screen background. A value outside "0" to "5"
			// matches no branch and leaves the current backgrounds as they were; for example "6"
			// changes nothing.
			LinearLayout mLayout10 = (LinearLayout)v.findViewById(R.id.navigation_layout);
			mLayout10.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout11 = (LinearLayout)v.findViewById(R.id.searchAlllayout);
			mLayout11.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout12 = (LinearLayout)v.findViewById(R.id.Map_layout);
			mLayout12.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout13 = (LinearLayout)v.findViewById(R.id.gas_layout);
			mLayout13.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout14 = (LinearLayout)v.findViewById(R.id.restaurant_layout);
			mLayout14.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout15 = (LinearLayout)v.findViewById(R.id.parking_layout);
			mLayout15.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout16 = (LinearLayout)v.findViewById(R.id.displaylayout);
			mLayout16.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout17 = (LinearLayout)v.findViewById(R.id.security_setting_layout);
			mLayout17.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
			LinearLayout mLayout18 = (LinearLayout)v.findViewById(R.id.setting_layout);
			mLayout18.setBackground(getResources().getDrawable(R.drawable.header_narrow_shortcut_bg));
			
		}
	}
	
	/**
	 * Opens NavigationDialogActivity only when CarGpsActivity.mGpsInitCompletedFlag equals 1 and
	 * mobile data or Wi-Fi is connected. Otherwise it shows a toast for the first failed check,
	 * testing GPS before network.
	 */
	private void performNavigation() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else if (!CarGpsNetworkUtils.isDataConnected(getActivity()) && !CarGpsNetworkUtils.isWifiConnected(getActivity())){
			Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
        } else {
			Intent Intent1 = new Intent(getActivity(), NavigationDialogActivity.class);
			// setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
			Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			startActivity(Intent1);
		}
	}
	
	/**
	 * Uses the same GPS and network gates as performNavigation, then opens MainGoogleMapActivity
	 * for a result under request code RESULT_LOCATION_VCARD.
	 */
	private void performGoogleMap() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else if (!CarGpsNetworkUtils.isDataConnected(getActivity()) && !CarGpsNetworkUtils.isWifiConnected(getActivity())){
			Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
        } else {
			Intent intent = new Intent(getActivity(), MainGoogleMapActivity.class);
	        // REORDER_TO_FRONT brings an existing instance of the map activity forward instead of
	        // stacking a new one on the task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivityForResult(intent,RESULT_LOCATION_VCARD);
		}
	}
	
	/**
	 * Uses the same two gates in the same order, then opens RestaurantSearchDialogActivity in a
	 * new task.
	 */
	private void performRestaurantSearch() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
			Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else if (!CarGpsNetworkUtils.isDataConnected(getActivity()) && !CarGpsNetworkUtils.isWifiConnected(getActivity())){
			Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG).show();
        } else {
			Intent Intent1 = new Intent(getActivity(), RestaurantSearchDialogActivity.class);
			Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			startActivity(Intent1);
		}
	}

	/**
	 * Saves one captured JPEG off the main thread. It takes data[0] as the encoded bytes, writes a
	 * rotated copy, then asks the gallery to index it and schedules updateRunnable. Varargs after
	 * data[0] are ignored.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {

		@Override
		protected Void doInBackground(byte[]... data) {
		    FileOutputStream outStream = null;
		    // Write to SD Card
		    try {
		        // Pictures go to camtest under the external storage root, named after
		        // System.currentTimeMillis with a .jpg suffix; mkdirs does nothing when the folder
		        // already exists.
		        File sdCard = Environment.getExternalStorageDirectory();
		        File dir = new File(sdCard.getAbsolutePath() + "/camtest");
		        dir.mkdirs();         
		        String fileName = String.format("%d.jpg", System.currentTimeMillis());
		        File outFile = new File(dir, fileName);
		        // Published before the file is written, so updateRunnable is only posted at the
		        // end of this block, after the stream is closed.
		        outFileTemp = outFile;
		        outStream = new FileOutputStream(outFile);
		        // Decodes the whole JPEG into memory; the rotation and re-encode below work on
		        // this bitmap, not on the raw bytes.
		        Bitmap realImage = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
		        ExifInterface exif = new ExifInterface(outFile.toString());
		        
		        Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                // Orientation tag values map to rotations: "6" to 90 degrees, "8" to 270, "3" to
                // 180 and "0" to 90. Any other value saves the image unrotated.
                if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
                    realImage= rotate(realImage, 90);
                } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
                    realImage= rotate(realImage, 270);
                } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
                    realImage= rotate(realImage, 180);
                } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
                    realImage= rotate(realImage, 90);
                } 	        
		        // Re-encodes at quality 100 into the stream opened above, so the saved file holds
		        // the rotated bitmap rather than the camera's original bytes.
		        realImage.compress(Bitmap.CompressFormat.JPEG, 100,outStream);

		        outStream.flush();
		        outStream.close();

		        Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length + " to "
		            + outFile.getAbsolutePath());
		        // Triggers a media scan so the gallery lists the new file, then posts the
		        // thumbnail update to the handler's thread. Both steps are skipped when any
		        // earlier step throws.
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
	 * Returns a new bitmap rotated clockwise by degree, with filtering on, and leaves the input
	 * unchanged. createBitmap sizes the result to the rotated bounds: a 640x480 input turned by 90
	 * comes back as 480x640, while 180 keeps 640x480.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {

	       int w = bitmap.getWidth();

	       int h = bitmap.getHeight();



	       Matrix mtx = new Matrix();



	       mtx.postRotate(degree);



	       return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	
	/**
	 * Shows view as a floating window anchored at the top left: 1100 by 920 pixels at x=1, y=740.
	 * It is not focusable, so key input keeps going to the window underneath, and it has an
	 * RGBA_8888 surface.
	 */
	private void createView() {
		wmParams = new LayoutParams();   
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    	wmParams = wmParams;    
    	// TYPE_PHONE places the window above ordinary application windows; adding one needs the
    	// system alert window permission.
    	wmParams.type = LayoutParams.TYPE_PHONE;      
    	wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
    	wmParams.gravity = Gravity.TOP | Gravity.LEFT;
    	wmParams.x = 1;
    	wmParams.y = 740;
    	wmParams.width = 1100;
    	wmParams.height = 920;
    	wmParams.format = PixelFormat.RGBA_8888;
        // WindowManager.addView throws if the view is already attached, so a repeat call is
        // skipped while view still has a parent.
        if(view.getParent() == null) {
        	wm.addView(view, wmParams);    
        }

	}
	
	/**
	 * The camera preview stops after a picture is taken, so this restarts it and rebinds it to
	 * preview. jpegCallback calls it right after starting the save.
	 */
	private void resetCam() {
	    camera.startPreview();
	    preview.setCamera(camera);
	}

	/**
	 * Sends the media scanner a broadcast for file's Uri through the host activity, so
	 * getActivity() must be non-null when this runs.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * The shutter and raw stages are left empty; only jpegCallback acts on captured data.
	 */
	ShutterCallback shutterCallback = new ShutterCallback() {
		public void onShutter() {

		}
	};

	PictureCallback rawCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/**
	 * Receives the encoded JPEG, starts SaveImageTask with it and resumes the preview at once,
	 * without waiting for the file to be written.
	 */
	PictureCallback jpegCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			new SaveImageTask().execute(data);
			resetCam();
			Log.d(TAG, "onPictureTaken - jpeg");

		}
	};

	/**
	 * Wires all nine tiles from the preferences. For each slot it reads the stored package and
	 * label into that slot's fields and attaches one of three listeners. A "null" package opens
	 * CarAddShortcutActivity; under a ShortcutConfigurationActivity host the tile asks to delete;
	 * under any other host it launches the package. setOnClickListener replaces the previous
	 * listener, so calling this again rebinds every tile. It must run after updateIconAndText,
	 * which leaves packageName holding slot 4_3_3.
	 */
	public void setLayoutClickListener () {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// shortcutIconId is read from shortcut4_1_1_resourceid, defaulting to -1, and is not used
		// in choosing a listener.
		shortcutIconId = sharedPreferences.getInt("shortcut4_1_1_resourceid", -1);
		appName = sharedPreferences.getString("shortcut4_1_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_1_1_packagename", "null");
		ImageView view = (ImageView) v.findViewById(R.id.photo_picker_img);
		View mNavigation_layout = (View) v.findViewById(R.id.navigation_layout);
		// equalsIgnoreCase against the literal "null" is the empty-slot test. A missing key
		// (getString's default) and a cleared slot therefore behave alike, and "NULL" counts as
		// empty too.
		if (packageName.equalsIgnoreCase("null")) {
			mNavigation_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extras carry preference key names, not values. For this tile,
					// packageName is "shortcut4_1_1_packagename" and appName is
					// "shortcut4_1_1_appname", so the started activity receives the keys of this
					// slot.
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_1_1_packagename");
					mIntent.putExtra("appName", "shortcut4_1_1_appname");
					getActivity().startActivity(mIntent);
				}
			});	
		} else {
			// The host type is checked when the listener is attached, not when the tile is
			// clicked.
			if (getActivity() instanceof ShortcutConfigurationActivity) {
				mNavigation_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks before clearing; the negative button does nothing and the dialog
						// simply closes.
						new AlertDialog.Builder(getActivity())
					    .setTitle("Delete")
					    .setMessage("Are you sure you want to delete this shortcut?")
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	// Clearing writes "null" into both keys, the value the empty-slot
					        	// test looks for. commit saves synchronously, so the reads just
					        	// after already see it.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_1_1_appname", "null");
									ed.putString("shortcut4_1_1_packagename", "null");
									ed.commit();
								}
								// Refreshes labels and icons first, then rewires. That order
								// resets packageName to slot 4_1_1 after updateIconAndText
								// overwrites it, and the cleared tile then falls into the
								// empty-slot branch.
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mNavigation_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the packageName field at click time. getLaunchIntentForPackage
						// returns null when the package is not installed or has no launcher
						// activity; the tap then does nothing and no event is posted.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName);
						if (launchIntent == null) return;
						// setFlags replaces the launch intent's own flags with NEW_TASK, and the
						// bus event is posted only after startActivity returns.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
		//Map_layout
		appName1 = sharedPreferences.getString("shortcut4_1_3_appname", "null");
		// Slot 4_1_3 drives Map_layout through packageName1 and appName1, using the same three-way
		// choice as the first tile; its label and icon are mapToolText and mapToolIcon.
		packageName1 = sharedPreferences.getString("shortcut4_1_3_packagename", "null");
		LinearLayout mMap_layout = (LinearLayout) v.findViewById(R.id.Map_layout);
		if (packageName1.equalsIgnoreCase("null")) {
			mMap_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The empty-slot picker receives the 4_1_3 key names as its extras.
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_1_3_packagename");
					mIntent.putExtra("appName", "shortcut4_1_3_appname");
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
					        	// Clears both 4_1_3 keys. The refresh and rewire that follow
					        	// reload every slot field, not only this one.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_1_3_appname", "null");
									ed.putString("shortcut4_1_3_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mMap_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName1 is read at click time; a missing or non-launchable package
						// turns the tap into a no-op.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName1);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
		//displaylayout
		appName2 = sharedPreferences.getString("shortcut4_3_1_appname", "null");
		// Slot 4_3_1 drives displaylayout through packageName2; updateIconAndText shows its label
		// and icon in DisplayText and navigationicon.
		packageName2 = sharedPreferences.getString("shortcut4_3_1_packagename", "null");
		LinearLayout mDisplayLayout = (LinearLayout) v.findViewById(R.id.displaylayout);
		if (packageName2.equalsIgnoreCase("null")) {
			mDisplayLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_3_1_packagename");
					mIntent.putExtra("appName", "shortcut4_3_1_appname");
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
					        	// Writes "null" to both 4_3_1 keys, so the next rewire gives
					        	// displaylayout the picker listener.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_3_1_appname", "null");
									ed.putString("shortcut4_3_1_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mDisplayLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName2 is read when tapped, so it launches whatever the last
						// setLayoutClickListener pass stored.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName2);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
		
		//parkinglayout
		appName3 = sharedPreferences.getString("shortcut4_2_3_appname", "null");
		// Slot 4_2_3 drives parking_layout through packageName3, with ParkingText and ParkingIcon
		// as its label and icon.
		packageName3 = sharedPreferences.getString("shortcut4_2_3_packagename", "null");
		LinearLayout mParkingLayout = (LinearLayout) v.findViewById(R.id.parking_layout);
		if (packageName3.equalsIgnoreCase("null")) {
			mParkingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_2_3_packagename");
					mIntent.putExtra("appName", "shortcut4_2_3_appname");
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
					        	// Clears both 4_2_3 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_2_3_appname", "null");
									ed.putString("shortcut4_2_3_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mParkingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName3 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName3);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
	
		
		
		//security_setting_layout
		appName4 = sharedPreferences.getString("shortcut4_3_2_appname", "null");
		// Slot 4_3_2 drives security_setting_layout through packageName4; its label and icon are
		// CameraText and photo_picker_img.
		packageName4 = sharedPreferences.getString("shortcut4_3_2_packagename", "null");
		LinearLayout mSecuritySettingLayout = (LinearLayout) v.findViewById(R.id.security_setting_layout);
		if (packageName4.equalsIgnoreCase("null")) {
			mSecuritySettingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_3_2_packagename");
					mIntent.putExtra("appName", "shortcut4_3_2_appname");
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
					        	// Clears both 4_3_2 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_3_2_appname", "null");
									ed.putString("shortcut4_3_2_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mSecuritySettingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName4 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName4);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});	
			}
		}
		
		
		//setting_layout
		appName5 = sharedPreferences.getString("shortcut4_3_3_appname", "null");
		// Slot 4_3_3 drives setting_layout through packageName5, with SettingText and SettingIcon
		// as its label and icon.
		packageName5 = sharedPreferences.getString("shortcut4_3_3_packagename", "null");
		LinearLayout mSettingLayout = (LinearLayout) v.findViewById(R.id.setting_layout);
		if (packageName5.equalsIgnoreCase("null")) {
			mSettingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_3_3_packagename");
					mIntent.putExtra("appName", "shortcut4_3_3_appname");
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
					        	// Clears both 4_3_3 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_3_3_appname", "null");
									ed.putString("shortcut4_3_3_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mSettingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName5 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName5);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});	
			}
		}
		
		//restaurant_layout
		appName6 = sharedPreferences.getString("shortcut4_2_2_appname", "null");
		// Slot 4_2_2 drives restaurant_layout through packageName6, with RestaurantText and
		// RestaurantIcon as its label and icon.
		packageName6 = sharedPreferences.getString("shortcut4_2_2_packagename", "null");
		LinearLayout mRestaurantLayout = (LinearLayout) v.findViewById(R.id.restaurant_layout);
		if (packageName6.equalsIgnoreCase("null")) {
			mRestaurantLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_2_2_packagename");
					mIntent.putExtra("appName", "shortcut4_2_2_appname");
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
					        	// Clears both 4_2_2 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_2_2_appname", "null");
									ed.putString("shortcut4_2_2_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mRestaurantLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName6 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName6);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
		//searchAlllayout
		appName7 = sharedPreferences.getString("shortcut4_1_2_appname", "null");
		// Slot 4_1_2 drives searchAlllayout through packageName7; its label and icon are
		// searchAllText and googlemapicon.
		packageName7 = sharedPreferences.getString("shortcut4_1_2_packagename", "null");
		LinearLayout mSearchAlllayout = (LinearLayout) v.findViewById(R.id.searchAlllayout);
		if (packageName7.equalsIgnoreCase("null")) {
			mSearchAlllayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("packageName", "shortcut4_1_2_packagename");
					mIntent.putExtra("appName", "shortcut4_1_2_appname");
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
					        	// Clears both 4_1_2 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_1_2_appname", "null");
									ed.putString("shortcut4_1_2_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mSearchAlllayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName7 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName7);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
		//gas_layout
		appName8 = sharedPreferences.getString("shortcut4_2_1_appname", "null");
		// Slot 4_2_1 drives gas_layout through packageName8, with GasText and GasIcon as its label
		// and icon.
		packageName8 = sharedPreferences.getString("shortcut4_2_1_packagename", "null");
		LinearLayout mGas_layout = (LinearLayout) v.findViewById(R.id.gas_layout);
		if (packageName8.equalsIgnoreCase("null")) {
			mGas_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), CarAddShortcutActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Example: when shortcut4_2_1_packagename was never set, getString returns
					// "null", this branch is taken, and a tap sends "shortcut4_2_1_packagename"
					// and "shortcut4_2_1_appname" as extras.
					mIntent.putExtra("packageName", "shortcut4_2_1_packagename");
					mIntent.putExtra("appName", "shortcut4_2_1_appname");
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
					        	// Clears both 4_2_1 keys, then refreshes and rewires all tiles.
					        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
								Editor ed = sharedPreferences.edit();
								if (ed != null) {
									ed.putString("shortcut4_2_1_appname", "null");
									ed.putString("shortcut4_2_1_packagename", "null");
									ed.commit();
								}
								updateIconAndText();
					    		setLayoutClickListener();
					        }
					     })
					    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					     })
					    .show();
					}
				});		
			} else {
				mGas_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// packageName8 is read at click time; a null launch intent ends the tap
						// silently.
						Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName8);
						if (launchIntent == null) return;
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(launchIntent);
						bus.post(new openCarDockExpertFloatingIconEvent());
					}
				});
			}
		}
		
	}

	/**
	 * Builds the view in dependency order. v is inflated first because every helper reads it, and
	 * the PackageManager is fetched before any listener or icon lookup can need it. Then the theme
	 * is painted and the clicks are wired; labels and icons are filled later by onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		v = inflater.inflate(R.layout.carfragment4layout, container, false);
		mPackageManager = getActivity().getPackageManager();
		preferences  = PreferenceManager.getDefaultSharedPreferences(getActivity());
		updateUiTheme();
		setLayoutClickListener();
		return v;
	}

	/**
	 * Otto calls this for each posted updatefragmentUIThemeEvent while the fragment is registered.
	 * The event's contents are ignored, and the theme is re-read from the preferences.
	 */
	@Subscribe
	public void getUpdatefragmentUIThemeEvent(updatefragmentUIThemeEvent endedEvent) {
		updateUiTheme();
	}
	
	/**
	 * Registers on the shared bus from CarGpsApplication so the theme subscriber can receive
	 * events. onDestroy unregisters the same instance, and the two calls must stay paired because
	 * Otto throws when asked to unregister an object it does not hold.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		bus = CarGpsApplication.get(getActivity()).eventBus;
		bus.register(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Runs on every resume, labels and icons first and listeners second. Slot preferences changed
	 * while the fragment was hidden then show, and packageName ends up back on slot 4_1_1.
	 */
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		updateIconAndText();
		setLayoutClickListener();
	}
	
	/**
	 * Sets the label and icon of each of the nine tiles from its two keys. A label other than
	 * "null" is shown as stored, otherwise "Shortcut". A package other than "null" shows that
	 * app's icon, otherwise addshortcuticon. It uses appName, packageName and iconDrawable as
	 * scratch, so afterwards they hold slot 4_3_3.
	 */
	public void updateIconAndText() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());	
		appName = sharedPreferences.getString("shortcut4_1_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_1_1_packagename", "null");
		TextView navigationText = (TextView)v.findViewById(R.id.navigationText);
		if (!appName.equalsIgnoreCase("null")) {
			navigationText.setText(appName);
		} else {
			navigationText.setText("Shortcut");
		}
		if (!packageName.equalsIgnoreCase("null")) {
			try {
				// getApplicationIcon throws NameNotFoundException when the package is not
				// installed. The icon then becomes null, which blanks the ImageView while the
				// stored label still shows; for example, a stored label "Radio" for a removed app
				// shows the text "Radio" over an empty icon.
				iconDrawable = mPackageManager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				iconDrawable = null;
			}
			ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
			navigationIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
			navigationIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_1_2 fills searchAllText and googlemapicon, the views on searchAlllayout.
		appName = sharedPreferences.getString("shortcut4_1_2_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_1_2_packagename", "null");
		TextView searchAllText = (TextView)v.findViewById(R.id.searchAllText);
		if (!appName.equalsIgnoreCase("null")) {
			searchAllText.setText(appName);
		} else {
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
		} else {
			ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
			googlemapicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_1_3 fills mapToolText and mapToolIcon on Map_layout.
		appName = sharedPreferences.getString("shortcut4_1_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_1_3_packagename", "null");
		TextView mapToolText = (TextView)v.findViewById(R.id.mapToolText);
		if (!appName.equalsIgnoreCase("null")) {
			mapToolText.setText(appName);
		} else {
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
		} else {
			ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
			mapToolIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_2_1 fills GasText and GasIcon on gas_layout.
		appName = sharedPreferences.getString("shortcut4_2_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_2_1_packagename", "null");
		TextView GasText = (TextView)v.findViewById(R.id.GasText);
		if (!appName.equalsIgnoreCase("null")) {
			GasText.setText(appName);
		} else {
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
		} else {
			ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
			GasIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_2_2 fills RestaurantText and RestaurantIcon on restaurant_layout.
		appName = sharedPreferences.getString("shortcut4_2_2_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_2_2_packagename", "null");
		TextView RestaurantText = (TextView)v.findViewById(R.id.RestaurantText);
		if (!appName.equalsIgnoreCase("null")) {
			RestaurantText.setText(appName);
		} else {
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
		} else {
			ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
			RestaurantIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_2_3 fills ParkingText and ParkingIcon on parking_layout.
		appName = sharedPreferences.getString("shortcut4_2_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_2_3_packagename", "null");
		TextView ParkingText = (TextView)v.findViewById(R.id.ParkingText);
		if (!appName.equalsIgnoreCase("null")) {
			ParkingText.setText(appName);
		} else {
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
		} else {
			ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
			ParkingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_3_1 fills DisplayText and navigationicon on displaylayout; naviation_icon, set
		// earlier, belongs to slot 4_1_1.
		appName = sharedPreferences.getString("shortcut4_3_1_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_3_1_packagename", "null");
		TextView DisplayText = (TextView)v.findViewById(R.id.DisplayText);
		if (!appName.equalsIgnoreCase("null")) {
			DisplayText.setText(appName);
		} else {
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
		} else {
			ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
			navigationicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 4_3_2 fills CameraText and photo_picker_img on security_setting_layout.
		appName = sharedPreferences.getString("shortcut4_3_2_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_3_2_packagename", "null");
		TextView CameraText = (TextView)v.findViewById(R.id.CameraText);
		if (!appName.equalsIgnoreCase("null")) {
			CameraText.setText(appName);
		} else {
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
		} else {
			ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
			photo_picker_img.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
				
		// Slot 4_3_3 fills SettingText and SettingIcon on setting_layout; this last pass is the
		// value left in appName and packageName.
		appName = sharedPreferences.getString("shortcut4_3_3_appname", "null");
		packageName = sharedPreferences.getString("shortcut4_3_3_packagename", "null");
		TextView SettingText = (TextView)v.findViewById(R.id.SettingText);
		if (!appName.equalsIgnoreCase("null")) {
			SettingText.setText(appName);
		} else {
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
		} else {
			ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
			SettingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
	}

	/**
	 * Only logs. The bus registration stays in place while paused, so theme events still repaint
	 * the tiles.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	/**
	 * Unregisters after super.onDestroy; from then on no theme events reach this instance.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
    	bus.unregister(this);
	}
	
}
