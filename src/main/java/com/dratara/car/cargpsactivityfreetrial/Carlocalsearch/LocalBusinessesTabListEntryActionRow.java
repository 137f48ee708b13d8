/*
 * Works like the search result action row, but with only call and website buttons and its own
 * layout: init inflates the layout into the row, then each button posts its tab-list press event
 * on the application's Otto bus. The events carry just the row position, so setPosition must be
 * called whenever the row is bound to a saved business.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.FlatButton;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessTabListVolteCallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessTabListWebsiteButtonPressedEvent;
import com.squareup.otto.Bus;

/**
 * Row of action buttons (call, website) under one saved business; press events carry the row
 * position.
 */
public class LocalBusinessesTabListEntryActionRow extends RelativeLayout {
    private FlatButton callBtn;
    private FlatButton websiteBtn;
    /**
     * Read at click time, so the event carries the position most recently set.
     */
    private int position;

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesTabListEntryActionRow(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesTabListEntryActionRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesTabListEntryActionRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A row that is never given a position reports 0 on every press.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private void init() {
        // Must come before the lookups below. The casts expect these ids to be FlatButtons in this
        // layout; any other view type throws a ClassCastException.
        LayoutInflater.from(getContext()).inflate(R.layout.local_businesses_tablist_action_row, this);

        final Bus bus = CarGpsApplication.get(getContext()).eventBus;

        callBtn = (FlatButton) findViewById(R.id.volte_call_button);
        callBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This event class differs from the search row's, so a subscriber to one list's
                // events does not receive presses from the other list.
                bus.post(new LocalBusinessTabListVolteCallButtonPressedEvent(position));
            }
        });

        websiteBtn = (FlatButton) findViewById(R.id.website_button);
        websiteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new LocalBusinessTabListWebsiteButtonPressedEvent(position));
            }
        });
    }
}
