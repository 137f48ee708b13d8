/*
 * Full-screen, title-less dialog screen that asks for a name for a location note. OK posts a
 * favoritelocationSaveInputNoteOKEvent with the typed text on the event bus held by
 * CarGpsApplication, then finishes; Close only finishes. Any receiver therefore sees at most one
 * event per time the screen is shown.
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
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationSaveInputNoteOKEvent;
import com.squareup.otto.Bus;

public class CallBackNotificationDialogActivity extends Activity {


    EditText mEditText;
    private Bus bus;
    private String mRequesterPhoneNumber = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.callbacknotificationdialoglayout);

        bus = CarGpsApplication.get(CallBackNotificationDialogActivity.this).eventBus;

        mRequesterPhoneNumber = getIntent().getStringExtra("requesterPhoneNumber");

        TextView mTextView = (TextView) findViewById(R.id.title);
        mTextView.setText("Enter a note name for this location");

        mEditText = (EditText) findViewById(R.id.editText);
        Button mOK = (Button) findViewById(R.id.ok);
        Button mClose = (Button) findViewById(R.id.close);


        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The box text is posted as it is, with no trimming or empty check, so pressing OK
                // on an empty box sends an empty string; posting happens before finish so the text
                // is read while the view still exists.
                bus.post(new favoritelocationSaveInputNoteOKEvent(
                        mEditText.getText().toString()));

                finish();

            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting, so a cancel produces no event for subscribers.
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
