/*
 * Shows a full-screen, untitled keyword dialog. OK stores the typed text in
 * RestaurantSearchActivity's static keyword before starting that screen, so the text travels
 * without an intent extra; both buttons then finish this dialog.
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

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.RestaurantSearchActivity;
import com.dratara.car.cargpsactivityfreetrial.R;

/**
 * Restaurant dialog: takes a keyword and opens the restaurant search, which searches once with
 * it.
 */
public class RestaurantSearchDialogActivity extends Activity {
	/**
	 * Set and cleared by ShortcutConfigurationActivity; nothing reads it.
	 */
	public static boolean RestaurantSearchActivityRunningFlag = false;
	/**
	 * Kept as a field so the OK listener reads the text as it stands at the tap.
	 */
	EditText mEditText ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.restaurantsearchdialoglayout);
		TextView mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText(R.string.restaurant_dialog_title);
		mEditText = (EditText) findViewById(R.id.editText);

		Button mSearch = (Button) findViewById(R.id.ok);
		Button mClose = (Button) findViewById(R.id.close);

		mSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The search screen reads the keyword from this static once, then clears it.
				RestaurantSearchActivity.keywordsString = mEditText.getText().toString();
				Intent mIntent = new Intent(getApplicationContext(), RestaurantSearchActivity.class);
				// The application context is not an activity, so starting from it needs a new
				// task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(mIntent);
				// Finishing here keeps the dialog from coming back when the search screen is left.
				finish();
			}
		});

		mClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
