/*
 * Shows a page of nine shortcut tiles whose app name and package are kept in default shared
 * preferences under shortcut5_* keys, with the text null marking an empty slot. onCreateView
 * inflates the layout, applies a background theme and binds click listeners. onResume redraws each
 * tile's label and icon from the package manager and rebinds the listeners, and theme events
 * arriving on the application's event bus reapply the backgrounds. A tap on an empty tile opens
 * the add-shortcut screen with the two preference keys to fill; a tap on a filled tile either asks
 * to clear it, when hosted by the configuration activity, or launches the stored app and posts a
 * floating-icon event. The class also holds helpers that gate map, navigation and restaurant
 * screens on GPS and network state, attach an overlay window, and save camera JPEGs with rotation
 * and a thumbnail refresh.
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

/**
 * Fragment whose nine tiles are driven entirely by preference pairs and the hosting activity's
 * type. Lifecycle order matters: onCreate registers with the bus, onCreateView fills v and
 * mPackageManager, and only after that can the theme, icon and listener methods run, since each
 * looks up views through v and the launch listeners query mPackageManager. The fragment stays
 * registered until onDestroy, so theme events can reach it for its whole life.
 */
public class CarFragment5Impl extends Fragment{
    
	 /**
	  * MIME type string for vCard data, kept alongside the request codes below.
	  */
	 static final String VCARDTYPE = "text/x-vcard";
	 /**
	  * Request codes that tell activity results apart; in this class only RESULT_LOCATION_VCARD is
	  * passed to startActivityForResult, by performGoogleMap. The values are distinct, so a result
	  * handler can switch on them without ambiguity.
	  */
	 public static final int RESULT_PICK_CONTACT = 1;
	 public static final int RESULT_CAMERA_IMAGE_CAPTURE = 2;
	 public static final int RESULT_LOAD_IMAGE = 3;
	 public static final int RESULT_LOCATION_VCARD = 5;
	 
     /**
      * Log tag for lifecycle and camera messages; SaveImageTask logs under the same literal text
      * rather than through this constant.
      */
     private static final String TAG = "CarFragment1Impl";
     public static final int LOADER_ID = 1;
     private float mTouchStartY;
     private float mTouchStartX;
     private float x;
     private float y;
     private ListView list;
     Button buttonClick;
     /**
      * Camera whose preview resetCam restarts; it must be set before jpegCallback fires, because
      * resetCam dereferences it with no null check.
      */
     public Camera camera;
     /**
      * Preview surface that resetCam hands the camera back to after each capture.
      */
     Preview preview;
     private long lastServerStatusCheckTime = 0;
     /**
      * Root view inflated in onCreateView; every findViewById in updateUiTheme,
      * setLayoutClickListener and updateIconAndText goes through it, so none of them may run
      * before inflation.
      */
     View v;
     
     
     /**
      * Set from the shortcut5_1_1_resourceid preference each time setLayoutClickListener runs, or
      * -1 when that key is absent.
      */
     int shortcutIconId;
     /**
      * Slot shortcut5_1_1 name and package as read by setLayoutClickListener; updateIconAndText
      * also uses both fields as scratch for every slot, leaving them on shortcut5_3_3 when it
      * finishes.
      */
     String appName,packageName;
     /**
      * Numbered pairs hold the other eight slots as read by setLayoutClickListener: 1 is 5_1_3, 2
      * is 5_3_1, 3 is 5_2_3, 4 is 5_3_2, 5 is 5_3_3, 6 is 5_2_2, 7 is 5_1_2 and 8 is 5_2_1. Launch
      * listeners read these fields when tapped, not when bound, so they see whatever the last
      * setLayoutClickListener call stored.
      */
     String appName1,packageName1;
     String appName2,packageName2;
     String appName3,packageName3;
     String appName4,packageName4;
     String appName5,packageName5;
     String appName6,packageName6;
     String appName7,packageName7;
     String appName8,packageName8;
     /**
      * Application-wide event bus taken in onCreate; used both to receive theme updates and to
      * post the floating-icon event after a shortcut launch.
      */
     private Bus bus;
     /**
      * Overlay view that createView attaches to the window manager and in which updateRunnable
      * looks for the thumbnail image; it is separate from the inflated root held in v.
      */
     public View view;
     /**
      * setLayoutClickListener and updateIconAndText each declare a local with this name that
      * shadows the field, so their reads go to the default preferences directly.
      */
     SharedPreferences sharedPreferences;
     /**
      * Default shared preferences, fetched in onCreateView once the activity is available.
      */
     SharedPreferences preferences;

     /**
      * Window manager used by createView to add the overlay; stays null until createView runs.
      */
     public WindowManager wm = null;
     /**
      * Layout parameters built fresh by createView on each call.
      */
     WindowManager.LayoutParams wmParams = null;
     
     /**
      * Scratch drawable reused by updateIconAndText; after a redraw it holds the icon of the last
      * filled slot it processed, or null if that package lookup failed.
      */
     Drawable iconDrawable;
     /**
      * Set in onCreateView; updateIconAndText and every launch listener call through it, so it
      * must be non-null before onResume or any tile tap.
      */
     private PackageManager mPackageManager;
     
     
     /**
      * Returns a new fragment with no arguments on every call; all state is loaded later from
      * preferences.
      */
     public static CarFragment5Impl getInstance() {
	     return new CarFragment5Impl();
	 }
     
     
     
    /**
     * Picks one background drawable and applies it to all nine tile layouts. Hosting by
     * ShortcutConfigurationActivity is checked first, so in that host the theme preference is read
     * but ignored. Otherwise the string preference preference_default_theme selects the drawable;
     * a value outside 0 to 5 matches no branch and leaves the current backgrounds as they are.
     * Needs v inflated, since every lookup goes through it.
     */
    public void updateUiTheme(){
    	   
    	 // Reads the theme as a string with default "0", so a fresh install takes the
    	 // header_narrow branch below.
    	 String myListPreference = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_theme", "0");
    	  

    	 // Configuration host case: every tile gets the shortcut-edit background regardless of
    	 // theme.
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
    			    

    			    
    	  } else if (myListPreference.equalsIgnoreCase("0")){
    		  
    		     // Theme "0", which is also the default when the preference is unset, gives all
    		     // nine tiles header_narrow.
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
    			      
    			      
    		  
    	  } else if (myListPreference.equalsIgnoreCase("1")){
    		  
    		     // Theme "1" maps to header_narrow0, not to a drawable named with a 1; for
    		     // example, choosing the second theme entry stored as "1" shows header_narrow0 on
    		     // every tile.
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
    			      
    			      
    		  
    	  } else if (myListPreference.equalsIgnoreCase("2")){
    		  
    		     // Theme "2" and, below, "3" and "4" use the drawable whose name ends in the same
    		     // digit.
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
    			      
    			      
    		  
    	  } else if (myListPreference.equalsIgnoreCase("3")){
    		  
    		     // Theme "3" gives all nine tiles header_narrow3.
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
    			      
    			      
    	  } else if (myListPreference.equalsIgnoreCase("4")){
    		  
    		     // Theme "4" gives all nine tiles header_narrow4.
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
    			     
    	  }else if (myListPreference.equalsIgnoreCase("5")){
  		  
    		     // Theme "5" shares the configuration host's background, so outside that host it
    		     // looks the same as edit mode. After this branch there is no else, which is why
    		     // unlisted values change nothing.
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
    
    
    
    /**
     * Opens the navigation dialog only when GPS init has completed and some network is up;
     * otherwise it shows a toast and starts nothing.
     */
    private void performNavigation() {
		// The GPS check comes first, so with GPS still initializing the user sees the short GPS
		// toast even if the network is also down.
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
		    Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else {
    		   // Blocks only when both mobile data and wifi are down; either one being connected
    		   // is enough to continue.
    		   if (!(CarGpsNetworkUtils.isDataConnected(getActivity()))
    				   && !(CarGpsNetworkUtils.isWifiConnected(getActivity()))) {
                   Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG)
                   .show();  
    		   } else {
			     Intent Intent1 = new Intent(getActivity(), NavigationDialogActivity.class);
			     // The new-task flag lets the activity be started through a context that may not
			     // be an activity task.
			     Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(Intent1);
    		   }
		}
	}
    
    /**
     * Same GPS-then-network gate as performNavigation, then opens the map screen and asks for a
     * result under RESULT_LOCATION_VCARD.
     */
    private void performGoogleMap() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
		    Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else {		
    		   if (!(CarGpsNetworkUtils.isDataConnected(getActivity()))
    				   && !(CarGpsNetworkUtils.isWifiConnected(getActivity()))) {
                   Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG)
                   .show();  
    		   } else {
			    final Intent intent = new Intent(getActivity(), MainGoogleMapActivity.class);
			    // Reorder-to-front brings an existing map activity instance forward instead of
			    // stacking a second one, combined with the new-task flag on the next line.
			    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    // The request code lets a result handler recognise the map screen's reply among
			    // the other request codes.
			    startActivityForResult(intent, RESULT_LOCATION_VCARD);
    		   }
		}
	}
    
    /**
     * Same GPS-then-network gate as the other perform methods, then opens the restaurant search
     * dialog.
     */
    private void performRestaurantSearch() {
		if (CarGpsActivity.mGpsInitCompletedFlag != 1) {
		    Toast.makeText(getActivity(), "Gps initializing .....", Toast.LENGTH_SHORT).show();
		} else {
    		   if (!(CarGpsNetworkUtils.isDataConnected(getActivity()))
    				   && !(CarGpsNetworkUtils.isWifiConnected(getActivity()))) {
                   Toast.makeText(getActivity(), "Can not access network, please open your mobile data or wifi.", Toast.LENGTH_LONG)
                   .show();  
    		   } else {
			     Intent Intent1 = new Intent(getActivity(), RestaurantSearchDialogActivity.class);
			     Intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(Intent1);
    		   }
		}
	}

	/**
	 * Attaches the view field as a system-alert overlay window at a fixed position and size.
	 * Requires view to be non-null. Calling it again is harmless to the window list because the
	 * parent check skips views already attached, though wm and wmParams are rebuilt each time.
	 */
	private void createView() {
    		wmParams = new WindowManager.LayoutParams();
    		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    		wmParams = wmParams;
    		// A system-alert window type draws above ordinary application windows, which is what
    		// lets the overlay float over other apps.
    		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    		// Not-focusable keeps key input going to the windows behind the overlay; the flag is
    		// OR-ed in so any default flags stay set.
    		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    		// With left and top gravity these are offsets from the top-left corner: the window
    		// starts 1 pixel right and 740 down, and spans 1100 by 920 pixels.
    		wmParams.x = 1;
    		wmParams.y = 740;
    		wmParams.width = 1100;
    		wmParams.height = 920;
    		wmParams.format = 1;
    		// Adding a view that already has a parent would fail in the window manager, so a view
    		// already attached is left in place.
    		if (view.getParent() == null)
    			wm.addView(view, wmParams);

    	}

     /**
      * Restarts the camera preview and reattaches the camera to the preview surface; jpegCallback
      * calls it right after each capture because the preview stops once a picture is taken.
      */
     private void resetCam() {
     	    camera.startPreview();
    	    preview.setCamera(camera);
    }
	

	
	 /**
	  * Returns a new bitmap rotated clockwise by degree using a rotation matrix; the input is left
	  * as it was. Example: a 640 by 480 bitmap rotated by 90 comes back 480 by 640, and a rotation
	  * by 180 keeps it 640 by 480.
	  */
	 public static Bitmap rotate(Bitmap bitmap, int degree) {
		    int w = bitmap.getWidth();
		    int h = bitmap.getHeight();

		    Matrix mtx = new Matrix();
		    mtx.postRotate(degree);

		    // Copies the full source rectangle through the matrix; the true argument turns on
		    // filtering so non-right-angle rotations are smoothed.
		    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}
	 
	 /**
	  * File most recently written by SaveImageTask; updateRunnable decodes it for the thumbnail.
	  * If two saves overlap, it holds whichever file was assigned last.
	  */
	 public File outFileTemp;
	 
	 /**
	  * Writes captured JPEG bytes to external storage off the main thread, applies an
	  * orientation-based rotation, re-encodes, registers the file with the media scanner and posts
	  * updateRunnable to refresh the thumbnail. It takes a single byte array; only data[0] is
	  * decoded.
	  */
	 private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		 
	        @Override
	        protected Void doInBackground(byte[]... data) {
	            FileOutputStream outStream = null;

	            // Write to SD Card
	            try {
	                // Files go under a camtest folder at the root of external storage.
	                File sdCard = Environment.getExternalStorageDirectory();
	                File dir = new File (sdCard.getAbsolutePath() + "/camtest");
	                // Creates the folder and any missing parents; if it already exists nothing
	                // changes.
	                dir.mkdirs();
	                

	                // Names the file after the current time in milliseconds, so a save at 1234567
	                // ms writes 1234567.jpg; two saves in the same millisecond would share a name.
	                String fileName = String.format("%d.jpg", System.currentTimeMillis());
	                File outFile = new File(dir, fileName);
	                outFileTemp = outFile;
	                
	                // Opening the stream creates or truncates the target file before anything is
	                // written to it.
	                outStream = new FileOutputStream(outFile);

	                // Decodes the captured bytes into a bitmap so it can be rotated and re-encoded
	                // instead of written raw.
	                Bitmap realImage = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
	                
	    		     // Reads EXIF attributes from the path of the output file just opened for
	    		     // writing.
	    		     ExifInterface exif = new ExifInterface(outFile.toString());

	    		      Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
	    		      // Orientation tag text chooses the rotation: "6" gives 90 degrees, "8" gives
	    		      // 270, "3" gives 180 and "0" gives 90; any other value leaves the bitmap
	    		      // unrotated.
	    		      if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
	    		         realImage= rotate(realImage, 90);
	    		      } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
	    		         realImage= rotate(realImage, 270);
	    		      } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
	    		         realImage= rotate(realImage, 180);
	    		      } else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
	    		         realImage= rotate(realImage, 90);
	    		      }
	                
	                
	                // Re-encodes at JPEG quality 100, the highest setting, then flushes and closes
	                // before the media scan so the scanner sees a complete file.
	                realImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	                outStream.flush();
	                outStream.close();

	                Log.d("CarFragment1Impl", "onPictureTaken - wrote bytes: " + data.length + " to "
	                        + outFile.getAbsolutePath());
	                
	                // The scan broadcast makes the new picture visible to gallery apps; the
	                // handler post then moves the thumbnail update to the thread the handler
	                // belongs to, since views must not be touched from this background thread.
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
	     * Broadcasts a media-scanner request for the given file so it appears in media listings;
	     * needs the fragment to still be attached, because it sends through getActivity().
	     */
	    private void refreshGallery(File file) {
	    	
	        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        mediaScanIntent.setData(Uri.fromFile(file));
	        getActivity().sendBroadcast(mediaScanIntent);
	    }
	      
	    /**
	     * Created when the fragment is constructed, so it posts to the looper of the thread that
	     * built the fragment; SaveImageTask relies on this to reach the UI thread.
	     */
	    private final Handler myHandler = new Handler();
	     
        /**
         * Runs on the handler's thread: finds the thumbnail ImageView inside the overlay view
         * field, not inside v, and shows the full-size decode of outFileTemp. It needs view and
         * outFileTemp both set before it runs.
         */
        final Runnable updateRunnable = new Runnable() {
	@Override
	public void run() {
		
		   ImageView thumbnailpic = (ImageView) view.findViewById(R.id.thumbnailpic);
	  
           // Default options decode the image at full resolution with no sampling.
           BitmapFactory.Options bmOptions = new BitmapFactory.Options();
           
           // Decodes whatever file outFileTemp names at the time the runnable runs, which is the
           // latest save rather than necessarily the one that posted it.
           Bitmap bitmap = BitmapFactory.decodeFile(outFileTemp.getAbsolutePath(), bmOptions);
           
           thumbnailpic.setImageBitmap(bitmap);
	}
	};
	
	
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
	 * Receives the JPEG bytes of a capture, hands them to SaveImageTask so disk and bitmap work
	 * leave the camera thread, and restarts the preview at once instead of waiting for the save to
	 * finish.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Each capture gets a new task instance, since an AsyncTask can only be executed once.
            new SaveImageTask().execute(data);
            resetCam();
            Log.d(TAG, "onPictureTaken - jpeg");
        }
    };
    
    /**
     * Reads each of the nine slots from default preferences and binds one of three click
     * behaviours to its tile: an empty slot opens the add-shortcut screen, a filled slot in
     * ShortcutConfigurationActivity offers deletion, and a filled slot elsewhere launches the app.
     * A slot counts as empty when its package string equals null ignoring case, which is also the
     * default when the key is missing. Each call replaces the previous listeners, so the method
     * can be rerun safely after any preference change.
     */
    public void setLayoutClickListener(){
    	
    	// Local preferences handle used for every slot below; it shadows the field with the same
    	// name.
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
 	    // Read as an int with -1 when the key is absent.
 	    shortcutIconId = sharedPreferences.getInt("shortcut5_1_1_resourceid", -1);
		appName = sharedPreferences.getString("shortcut5_1_1_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_1_1_packagename", "null");
      
	    ImageView view = (ImageView) v.findViewById(R.id.photo_picker_img);
	    
	    // Slot shortcut5_1_1 is bound to navigation_layout; its label and icon are drawn by
	    // updateIconAndText through navigationText and naviation_icon.
	    View mNavigation_layout = (View) v.findViewById(R.id.navigation_layout);
	    // Empty-slot case: the tap opens the add-shortcut activity instead of launching anything.
	    if(packageName.equalsIgnoreCase("null")){
	    	mNavigation_layout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     // The extras carry preference key names, not values, so the add-shortcut
	 			     // screen knows which slot's two keys to write; the new-task flag matches the
	 			     // other launches in this class.
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_1_1_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_1_1_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    
	 			    }	 
	 		    });
	    } else {
         // Host type picks edit or use mode: inside the configuration activity a filled tile
         // becomes deletable, in any other host it launches its app.
         if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mNavigation_layout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	// Confirmation dialog; only the positive button changes anything, the negative
    		    	// button's handler is empty and simply lets the dialog close.
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	    public void onClick(DialogInterface dialog, int which) {
   	                	// Clearing writes the null sentinel into both keys and uses commit, which
   	                	// writes synchronously, so the redraw right after reads the cleared
   	                	// values.
   	                	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {              				
            			    ed.putString("shortcut5_1_1_appname", "null");
            			    ed.putString("shortcut5_1_1_packagename", "null");
            			    ed.commit();           				 
            		    }
            	        // The order matters: updateIconAndText reuses the packageName field as
            	        // scratch and leaves it on the last slot, and setLayoutClickListener then
            	        // reloads it for this slot and rebinds this tile to the add-shortcut
            	        // behaviour.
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
     	    // Launch mode: packageName is read when the tile is tapped, so it must hold slot 5_1_1
     	    // at that moment, which setLayoutClickListener restores every time it runs.
     	    mNavigation_layout.setOnClickListener(new View.OnClickListener(){
     	    	@Override
     			public void onClick(View v) {
     	            // getLaunchIntentForPackage returns null when the package has no launch
     	            // activity or is no longer installed; the tap then does nothing.
     	            Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName);
     	            if (launchIntent == null) return;
     	            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	            getActivity().startActivity(launchIntent);
     	            // After starting the app, a bus event is posted so subscribers can react to
     	            // the launch; it is sent only when a launch intent was found.
     	            bus.post(new openCarDockExpertFloatingIconEvent());
     	            
     	            

     			}	 
     	   });
  	   
       }
	 }
	    // Slot shortcut5_1_3 is bound to Map_layout and stored in the appName1 and packageName1
	    // fields; the three branches mirror slot 5_1_1.
	    appName1 = sharedPreferences.getString("shortcut5_1_3_appname", "null");
	    packageName1 = sharedPreferences.getString("shortcut5_1_3_packagename", "null");
	    
	    LinearLayout mMap_layout = (LinearLayout) v.findViewById(R.id.Map_layout);
	    if(packageName1.equalsIgnoreCase("null")){
	    	mMap_layout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_1_3_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_1_3_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {   	
        // Inside the configuration host the tile offers deletion of slot 5_1_3 instead of
        // launching.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mMap_layout.setOnClickListener(new View.OnClickListener(){
    		  @Override
    		   public void onClick(View v) {
    		    	 new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion writes null into both shortcut5_1_3 keys, then redraws
            	     // and rebinds in the same order as the first slot.
            	     public void onClick(DialogInterface dialog, int which) {
            	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {              				
            			    ed.putString("shortcut5_1_3_appname", "null");
            			    ed.putString("shortcut5_1_3_packagename", "null");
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
     	       mMap_layout.setOnClickListener(new View.OnClickListener(){
     	   		     @Override
     			  public void onClick(View v) {
     	   	    	  // packageName1 is read at tap time; a package with no launch activity, or
     	   	    	  // one no longer installed, yields null and the tap does nothing.
     	   	    	  Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName1);
     	              if (launchIntent == null) return;
     	              launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       	              getActivity().startActivity(launchIntent);
     	              bus.post(new openCarDockExpertFloatingIconEvent());
     			   }	 
     		  });
  	   
        }
	 }
	    
	    
	    
	    // Slot shortcut5_3_1 is bound to displaylayout and held in appName2 and packageName2; its
	    // label and icon are DisplayText and navigationicon.
	    appName2 = sharedPreferences.getString("shortcut5_3_1_appname", "null");
	    packageName2 = sharedPreferences.getString("shortcut5_3_1_packagename", "null");	    
	    LinearLayout mDisplayLayout = (LinearLayout) v.findViewById(R.id.displaylayout);
	    if(packageName2.equalsIgnoreCase("null")){
	    	mDisplayLayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_3_1_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_3_1_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_3_1.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mDisplayLayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_3_1 keys, then redraws labels and
            	     // rebinds listeners.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			   ed.putString("shortcut5_3_1_appname", "null");
            			   ed.putString("shortcut5_3_1_packagename", "null");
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
     	   mDisplayLayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName2 at tap time, with the same null-intent guard as
                      // the other tiles.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName2);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
		    
	    // Slot shortcut5_2_3 is bound to parking_layout and held in appName3 and packageName3;
	    // drawn through ParkingText and ParkingIcon.
	    appName3 = sharedPreferences.getString("shortcut5_2_3_appname", "null");
	    packageName3 = sharedPreferences.getString("shortcut5_2_3_packagename", "null");
	    LinearLayout mParkingLayout = (LinearLayout) v.findViewById(R.id.parking_layout);
	    if(packageName3.equalsIgnoreCase("null")){
	    	mParkingLayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_2_3_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_2_3_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_2_3.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mParkingLayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_2_3 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_2_3_appname", "null");
            			    ed.putString("shortcut5_2_3_packagename", "null");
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
     	   mParkingLayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName3 at tap time; a missing launch intent ends the
                      // tap without starting anything or posting the event.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName3);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
	    
	    // Slot shortcut5_3_2 is bound to security_setting_layout and held in appName4 and
	    // packageName4; drawn through CameraText and photo_picker_img.
	    appName4 = sharedPreferences.getString("shortcut5_3_2_appname", "null");
	    packageName4 = sharedPreferences.getString("shortcut5_3_2_packagename", "null");
	    LinearLayout mSecuritySettingLayout = (LinearLayout) v.findViewById(R.id.security_setting_layout);
	    if(packageName4.equalsIgnoreCase("null")){
	    	mSecuritySettingLayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_3_2_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_3_2_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_3_2.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mSecuritySettingLayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_3_2 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_3_2_appname", "null");
            			    ed.putString("shortcut5_3_2_packagename", "null");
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
     	   mSecuritySettingLayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName4 at tap time with the same null-intent guard.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName4);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
	    
	    // Slot shortcut5_3_3 is bound to setting_layout and held in appName5 and packageName5;
	    // drawn through SettingText and SettingIcon.
	    appName5 = sharedPreferences.getString("shortcut5_3_3_appname", "null");
	    packageName5 = sharedPreferences.getString("shortcut5_3_3_packagename", "null");
	    LinearLayout mSettingLayout = (LinearLayout) v.findViewById(R.id.setting_layout);
	    if(packageName5.equalsIgnoreCase("null")){
	    	mSettingLayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_3_3_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_3_3_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_3_3.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mSettingLayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_3_3 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_3_3_appname", "null");
            			    ed.putString("shortcut5_3_3_packagename", "null");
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
     	   mSettingLayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName5 at tap time with the same null-intent guard.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName5);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
	    
	    // Slot shortcut5_2_2 is bound to restaurant_layout and held in appName6 and packageName6;
	    // drawn through RestaurantText and RestaurantIcon.
	    appName6 = sharedPreferences.getString("shortcut5_2_2_appname", "null");
	    packageName6 = sharedPreferences.getString("shortcut5_2_2_packagename", "null");
	    LinearLayout mRestaurantLayout = (LinearLayout) v.findViewById(R.id.restaurant_layout);
	    if(packageName6.equalsIgnoreCase("null")){
	    	mRestaurantLayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_2_2_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_2_2_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_2_2.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mRestaurantLayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_2_2 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_2_2_appname", "null");
            			    ed.putString("shortcut5_2_2_packagename", "null");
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
     	   mRestaurantLayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName6 at tap time with the same null-intent guard.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName6);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
	    
	    // Slot shortcut5_1_2 is bound to searchAlllayout and held in appName7 and packageName7;
	    // drawn through searchAllText and googlemapicon.
	    appName7 = sharedPreferences.getString("shortcut5_1_2_appname", "null");
	    packageName7 = sharedPreferences.getString("shortcut5_1_2_packagename", "null");
	    LinearLayout mSearchAlllayout = (LinearLayout) v.findViewById(R.id.searchAlllayout);
	    if(packageName7.equalsIgnoreCase("null")){
	    	mSearchAlllayout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_1_2_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_1_2_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_1_2.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mSearchAlllayout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_1_2 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_1_2_appname", "null");
            			    ed.putString("shortcut5_1_2_packagename", "null");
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
     	   mSearchAlllayout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName7 at tap time with the same null-intent guard.
                      Intent launchIntent = mPackageManager.getLaunchIntentForPackage(packageName7);
                      if (launchIntent == null) return;
                      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	                  getActivity().startActivity(launchIntent);
  	                  bus.post(new openCarDockExpertFloatingIconEvent());
     	             }	 
     	   });	   
        }
	 }
	    
	    // Slot shortcut5_2_1 is bound to gas_layout and held in appName8 and packageName8; drawn
	    // through GasText and GasIcon. This is the last slot the method binds.
	    appName8 = sharedPreferences.getString("shortcut5_2_1_appname", "null");
	    packageName8 = sharedPreferences.getString("shortcut5_2_1_packagename", "null");
	    LinearLayout mGas_layout = (LinearLayout) v.findViewById(R.id.gas_layout);
	    if(packageName8.equalsIgnoreCase("null")){
	    	mGas_layout.setOnClickListener(new View.OnClickListener(){
	 	   		   @Override
	 			    public void onClick(View v) {
	 			     Intent mIntent = new Intent(getActivity(),CarAddShortcutActivity.class);
	 			     mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 			     mIntent.putExtra("packageName", "shortcut5_2_1_packagename");
	 			     mIntent.putExtra("appName", "shortcut5_2_1_appname");	     			     
	 			     getActivity().startActivity(mIntent);
	 			    }	 
	 		   });
	    } else {
        // Configuration host: the tile offers deletion of slot 5_2_1.
        if (getActivity() instanceof ShortcutConfigurationActivity) {
     	    mGas_layout.setOnClickListener(new View.OnClickListener(){
    		   @Override
    		    public void onClick(View v) {
    		    	new AlertDialog.Builder(getActivity())
            		.setTitle("Delete")
            		.setMessage("Are you sure you want to delete this shortcut?")
            		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            		
            	     // Confirmed deletion clears both shortcut5_2_1 keys, then redraws and
            	     // rebinds.
            	     public void onClick(DialogInterface dialog, int which) {
            	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            		    Editor ed = sharedPreferences.edit();
            			if (ed != null) {               				
            			    ed.putString("shortcut5_2_1_appname", "null");
            			    ed.putString("shortcut5_2_1_packagename", "null");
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
     	   mGas_layout.setOnClickListener(new View.OnClickListener(){
     	   		   @Override
     			     public void onClick(View v) {            		            		   
                      // Launch reads packageName8 at tap time with the same null-intent guard.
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
     * Inflates the page without attaching it to the container, leaving that to the fragment
     * system, and stores the root in v before anything looks views up through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d(TAG, "onCreateView");
            
            v =  (View) inflater.inflate(R.layout.carfragment5layout, container, false);
            
            // The package manager must be set before onResume, because updateIconAndText and the
            // launch listeners both call through it.
            mPackageManager = getActivity().getPackageManager();
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            
            // Backgrounds and listeners are set here; labels and icons are filled in by onResume,
            // which also binds the listeners a second time.
            updateUiTheme();
            setLayoutClickListener();
            
            return v;
    }
    
    /**
     * Bus subscriber: each theme update event reapplies backgrounds to the current v without
     * touching labels or listeners.
     */
    @Subscribe 
	public void getUpdatefragmentUIThemeEvent(updatefragmentUIThemeEvent endedEvent) {
		 updateUiTheme();
	
    }   

    /**
     * Registers with the bus as soon as the fragment is created, so theme events can arrive from
     * then on; onDestroy undoes this registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
            Log.d(TAG, "onCreate");
            super.onCreate(savedInstanceState); 
            // The bus comes from the application object, so every fragment that registers here
            // shares one bus.
            bus = CarGpsApplication.get(getActivity()).eventBus;
    		bus.register(this);                        
    }
            
    /**
     * Only delegates to the superclass; no extra set-up happens here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Refreshes tiles every time the fragment comes back, which is how a shortcut picked in the
     * add-shortcut screen shows up on return.
     */
    @Override
    public void onResume() {
            Log.d(TAG, "onResume");
            super.onResume();
                    
            // Labels and icons go first and listeners second, because updateIconAndText overwrites
            // the packageName field and setLayoutClickListener must reload it for the first slot.
            updateIconAndText();
            
           
            setLayoutClickListener();
    }
    /**
     * Redraws label and icon for all nine slots from default preferences. A stored app name is
     * shown as is, otherwise the label reads Shortcut. A stored package shows that app's icon, or
     * no image if the package can't be found; an empty slot shows the add-shortcut icon. appName,
     * packageName and iconDrawable are reused as scratch for each slot in turn.
     */
    public void updateIconAndText(){
    	// Local handle shadowing the field; read fresh so values just committed by a delete are
    	// seen.
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    appName = sharedPreferences.getString("shortcut5_1_1_appname", "null");
 	    packageName = sharedPreferences.getString("shortcut5_1_1_packagename", "null");

 		// Slot 5_1_1 draws into navigationText and naviation_icon.
 		TextView navigationText = (TextView) v.findViewById(R.id.navigationText);
 		// Label and icon are decided separately, so a slot with a stored name but an unknown
 		// package still shows its name.
 		if(!appName.equalsIgnoreCase("null")){
 			navigationText.setText(appName);
 		} else {
 			navigationText.setText("Shortcut");
 		}
 		// Icons come from the installed package each time rather than from stored data, so they
 		// follow app updates.
 		if(!packageName.equalsIgnoreCase("null")){
     		try {
     			iconDrawable = mPackageManager.getApplicationIcon(packageName);
     		} catch (NameNotFoundException e) {
     			iconDrawable = null;
     			e.printStackTrace();
     		}
     		ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
     		navigationIcon.setImageDrawable(iconDrawable);
     	} else {
    		// Empty slot shows the add-shortcut placeholder icon.
    		ImageView navigationIcon = (ImageView) v.findViewById(R.id.naviation_icon);
    		navigationIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
    	}

 		// Slot 5_1_2 draws into searchAllText and googlemapicon.
 		appName = sharedPreferences.getString("shortcut5_1_2_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_1_2_packagename", "null");
		        
		TextView searchAllText = (TextView) v.findViewById(R.id.searchAllText);
		if(!appName.equalsIgnoreCase("null")){
			searchAllText.setText(appName);
		} else {
			searchAllText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
	 		googlemapicon.setImageDrawable(iconDrawable);
		} else {
			ImageView googlemapicon = (ImageView) v.findViewById(R.id.googlemapicon);
			googlemapicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
	        
	    // Slot 5_1_3 draws into mapToolText and mapToolIcon.
	    appName = sharedPreferences.getString("shortcut5_1_3_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_1_3_packagename", "null");
		        
		TextView mapToolText = (TextView) v.findViewById(R.id.mapToolText);
		if(!appName.equalsIgnoreCase("null")){
			mapToolText.setText(appName);
		} else {
			mapToolText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
	 		mapToolIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView mapToolIcon = (ImageView) v.findViewById(R.id.mapToolIcon);
			mapToolIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}      
		        
	// Slot 5_2_1 draws into GasText and GasIcon.
	appName = sharedPreferences.getString("shortcut5_2_1_appname", "null");
	packageName = sharedPreferences.getString("shortcut5_2_1_packagename", "null");
		        
		TextView GasText = (TextView) v.findViewById(R.id.GasText);
		if(!appName.equalsIgnoreCase("null")){
			GasText.setText(appName);
		} else {
			GasText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
	 		GasIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView GasIcon = (ImageView) v.findViewById(R.id.GasIcon);
			GasIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
	        
		
		// Slot 5_2_2 draws into RestaurantText and RestaurantIcon.
		appName = sharedPreferences.getString("shortcut5_2_2_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_2_2_packagename", "null");
		        
		TextView RestaurantText = (TextView) v.findViewById(R.id.RestaurantText);
		if(!appName.equalsIgnoreCase("null")){
			RestaurantText.setText(appName);
		} else {
			RestaurantText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
	 		RestaurantIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView RestaurantIcon = (ImageView) v.findViewById(R.id.RestaurantIcon);
			RestaurantIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 5_2_3 draws into ParkingText and ParkingIcon.
		appName = sharedPreferences.getString("shortcut5_2_3_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_2_3_packagename", "null");
		        
		TextView ParkingText = (TextView) v.findViewById(R.id.ParkingText);
		if(!appName.equalsIgnoreCase("null")){
			ParkingText.setText(appName);
		} else {
			ParkingText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
	 		ParkingIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView ParkingIcon = (ImageView) v.findViewById(R.id.ParkingIcon);
			ParkingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
		
		// Slot 5_3_1 draws into DisplayText and navigationicon, which is a different ImageView
		// from the naviation_icon of slot 5_1_1.
		appName = sharedPreferences.getString("shortcut5_3_1_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_3_1_packagename", "null");
		        
		TextView DisplayText = (TextView) v.findViewById(R.id.DisplayText);
		if(!appName.equalsIgnoreCase("null")){
			DisplayText.setText(appName);
		} else {
			DisplayText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
	 		navigationicon.setImageDrawable(iconDrawable);
		} else {
			ImageView navigationicon = (ImageView) v.findViewById(R.id.navigationicon);
			navigationicon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		
	
		
		// Slot 5_3_2 draws into CameraText and photo_picker_img.
		appName = sharedPreferences.getString("shortcut5_3_2_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_3_2_packagename", "null");
		        
		TextView CameraText = (TextView) v.findViewById(R.id.CameraText);
		if(!appName.equalsIgnoreCase("null")){
			CameraText.setText(appName);
		} else {
			CameraText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
	 		photo_picker_img.setImageDrawable(iconDrawable);
		} else {
			ImageView photo_picker_img = (ImageView) v.findViewById(R.id.photo_picker_img);
			photo_picker_img.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
		 
		// Slot 5_3_3 is processed last, so on return appName and packageName hold this slot's
		// values until setLayoutClickListener resets them.
		appName = sharedPreferences.getString("shortcut5_3_3_appname", "null");
	    packageName = sharedPreferences.getString("shortcut5_3_3_packagename", "null");
		        
		TextView SettingText = (TextView) v.findViewById(R.id.SettingText);
		if(!appName.equalsIgnoreCase("null")){
			SettingText.setText(appName);
		} else {
			SettingText.setText("Shortcut");
		}
		
	 	if(!packageName.equalsIgnoreCase("null")){
	 		try {
	 			iconDrawable = mPackageManager.getApplicationIcon(packageName);
	 		} catch (NameNotFoundException e) {
	 			iconDrawable = null;
	 			e.printStackTrace();
	 		}
	 		ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
	 		SettingIcon.setImageDrawable(iconDrawable);
		} else {
			ImageView SettingIcon = (ImageView) v.findViewById(R.id.SettingIcon);
			SettingIcon.setImageDrawable(getResources().getDrawable(R.drawable.addshortcuticon));
		}
	                
    }
    
    /**
     * Only logs and delegates; nothing is saved or released on pause, since every value is already
     * kept in preferences.
     */
    @Override
    public void onPause() {
            Log.d(TAG, "onPause");
            super.onPause();                
    }

    /* Release resources */
    @Override
    public void onDestroy() {
            // Logs before the superclass call, then removes the bus registration made in onCreate
            // so theme events stop reaching this fragment.
            Log.d(TAG, "onDestroy");
            super.onDestroy();
            // Unregistering is required because the shared bus would otherwise keep this fragment
            // referenced and keep calling its subscriber after destruction.
            bus.unregister(this);
    }
    
}
