/*
 * Full-screen prompt for a chosen local business, letting the user call it, navigate to it or
 * close the prompt. The business is identified only by the integer "position" extra of the
 * starting intent, which defaults to 0. Each action button posts an event carrying that position
 * on the shared application bus and then finishes. The call or navigation itself is left to
 * whatever subscribes to those events.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingNavigationButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingVolteCallButtonPressedEvent;
import com.squareup.otto.Bus;

public class LoaclBusinessClickedDialogActivity extends Activity {
	EditText mEditText ;
	private Bus bus;
	private String mRequesterPhoneNumber = null;
	int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.localbusinessdialoglayout);
		bus = CarGpsApplication.get(this).eventBus;

		// Read once here; both event buttons reuse this value.
		position = getIntent().getIntExtra("position", 0);
		TextView mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText("Select action");
		
		// Going by their view ids and the events they post, mNewAddress is the call button and
		// mHistory is the navigation button.
		Button mNewAddress = (Button)findViewById(R.id.call);
		Button mHistory = (Button) findViewById(R.id.navigation);
		Button mClose = (Button) findViewById(R.id.close);
	   
		mNewAddress.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	bus.post(new LocalBusinessSearchingVolteCallButtonPressedEvent(position));
            	finish();
            }
        });
        
        mHistory.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	bus.post(new LocalBusinessSearchingNavigationButtonPressedEvent(position));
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
