/*
 * Shows a full-screen, untitled dialog-style screen for editing a note, filled from the "name"
 * extra, and keeps the "street" extra to identify the entry. OK posts the edited text and that
 * street on the application's event bus and closes; Close just closes without posting.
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
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationNoteEditInputNoteOKEvent;
import com.squareup.otto.Bus;

public class NoteEditDialogActivity extends Activity {

    private String street;

    private String mRequesterPhoneNumber = null;
    
    private Bus bus;
    
    EditText mEditText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.callbacknotificationdialoglayout);
        
        // The bus comes from the application, so subscribers registered elsewhere in the app
        // receive the post.
        bus = CarGpsApplication.get(this).eventBus;
        
        mRequesterPhoneNumber = getIntent().getStringExtra("requesterPhoneNumber");
        
        TextView m_title = (TextView) findViewById(R.id.title);
        m_title.setText("Modify note name");
        mEditText = (EditText) findViewById(R.id.editText);
        mEditText.setText(getIntent().getStringExtra("name"));
        street = getIntent().getStringExtra("street");

        Button mOK = (Button) findViewById(R.id.ok);
        Button mClose = (Button) findViewById(R.id.close);

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Street is sent alongside the text so the receiver knows which entry the note
                // belongs to; it is null if the extra was absent.
                bus.post(new favoritelocationNoteEditInputNoteOKEvent(mEditText.getText().toString(), street));
                finish();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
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
