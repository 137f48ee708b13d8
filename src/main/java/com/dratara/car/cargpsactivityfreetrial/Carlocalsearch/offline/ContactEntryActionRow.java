/*
 * A row of flat buttons for one contact entry, inflated from the contact_entry_action_row layout
 * in every constructor. The message and note buttons post MessageButtonPressedEvent and
 * NoteButtonPressedEvent on the application's event bus. Each event carries the row's position.
 * The call, end-call, call-with-options and call-back-request buttons start with listeners that do
 * nothing. The public setters swap in another listener for all of these buttons except end-call.
 * Position is read when a button is clicked, not when the listener is created, so setPosition only
 * has to run before the user taps.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.MessageButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.NoteButtonPressedEvent;
import com.squareup.otto.Bus;

public class ContactEntryActionRow extends RelativeLayout {
    private FlatButton noteBtn;
    private FlatButton messageBtn;
    private FlatButton callBtn;
    private FlatButton endCallBtn;
    private FlatButton callWithOptionsBtn;
    private FlatButton callBackRequestBtn;
    /**
     * Index sent in posted events; it is 0 until setPosition is called, so a row that is reused
     * must be given its new position.
     */
    private int position;

    @SuppressWarnings("UnusedDeclaration")
    public ContactEntryActionRow(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public ContactEntryActionRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public ContactEntryActionRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to the row, which lets
        // the findViewById calls below find the buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.contact_entry_action_row, this);

        // The bus is looked up once here, and the message and note listeners keep a reference to
        // it.
        final Bus bus = CarGpsApplication.get(getContext()).eventBus;

        callBtn = (FlatButton) findViewById(R.id.call_button);
        // This empty listener means a click does nothing until setCallOnClickListener replaces it.
        callBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        endCallBtn = (FlatButton) findViewById(R.id.endcall_button);
        // No setter exists for this button, so its click always stays a no-op.
        endCallBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        messageBtn = (FlatButton) findViewById(R.id.message_button);
        messageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position field's value at click time.
                bus.post(new MessageButtonPressedEvent(position));
            }
        });
        noteBtn = (FlatButton) findViewById(R.id.note_button);
        noteBtn.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		bus.post(new NoteButtonPressedEvent(position));
			}
        });
        callWithOptionsBtn = (FlatButton) findViewById(R.id.call_with_options_button);
        callWithOptionsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        callBackRequestBtn = (FlatButton) findViewById(R.id.call_back_request_button);
        callBackRequestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    

    /**
     * This replaces the bus-posting listener set in init, so NoteButtonPressedEvent is no longer
     * posted after the call.
     */
    public void setNoteOnClickListener(OnClickListener clickListener) {
    	noteBtn.setOnClickListener(clickListener);
    }
    

    public void setMessageOnClickListener(OnClickListener clickListener) {
        messageBtn.setOnClickListener(clickListener);
    }

    public void setCallOnClickListener(OnClickListener clickListener) {
        callBtn.setOnClickListener(clickListener);
    }

    public void setCallWithOptionsOnClickListener(OnClickListener clickListener) {
        callWithOptionsBtn.setOnClickListener(clickListener);
    }

    public void setCallBackRequestButtonOnClickListener(OnClickListener clickListener) {
        callBackRequestBtn.setOnClickListener(clickListener);
    }


}
