/*
 * Full-screen navigation menu with four choices. The user can enter an address on
 * MainGoogleMapActivity, search places on NavigationEnterNewAddressActivity, open the navigation
 * history, or close the menu. Each of the first three starts its screen and then finishes this
 * menu, so the menu does not stay on the back stack. The bus is fetched in onCreate, but no button
 * posts to it.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.googlemap.MainGoogleMapActivity;
import com.squareup.otto.Bus;

public class NavigationDialogActivity extends Activity {
	EditText mEditText ;
	private Bus bus;
	private String mRequesterPhoneNumber = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.navigationdialoglayout);
		bus = CarGpsApplication.get(this).eventBus;
		TextView mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText("Navigation");
		
		Button mNewAddress = (Button)findViewById(R.id.new_address);
		Button mHistory = (Button) findViewById(R.id.navigation_history);
		Button mClose = (Button) findViewById(R.id.close);
	   
		mNewAddress.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// Passes navigation_enter_address set to "yes" to the map screen. Because the
            	// start goes through the application context, FLAG_ACTIVITY_NEW_TASK is required.
            	Intent mIntent = new Intent(getApplicationContext(), MainGoogleMapActivity.class);
            	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	mIntent.putExtra("navigation_enter_address", "yes") ;
            	getApplicationContext().startActivity(mIntent);
            	finish();
            }
        });
        
        // Opens the place search, which pins the places it finds on a map of its own.
        findViewById(R.id.new_address_on_map).setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Started from this activity's own context, so no new-task flag is needed.
                startActivity(new Intent(NavigationDialogActivity.this, NavigationEnterNewAddressActivity.class));
                finish();
            }
        });

        mHistory.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), NavigationHistoryActivity.class);
            	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	getApplicationContext().startActivity(mIntent);
            	finish();
            }
         });
        
        mClose.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
