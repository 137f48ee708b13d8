/*
 * Inflates its button layout into itself and binds the call, website and navigation buttons to
 * post a press event on the application's Otto bus. All three constructors run the same init, so
 * the row works whether it is created in code or inflated from XML. The events carry only the row
 * position, so the code that binds the row to a list entry must call setPosition each time it does
 * so.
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
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingNavigationButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingVolteCallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingWebsiteButtonPressedEvent;
import com.squareup.otto.Bus;

/**
 * Row of action buttons (call, website, navigation) under one business search result; press
 * events carry the row position.
 */
public class LocalBusinessesSearchEntryActionRow extends RelativeLayout {
    private FlatButton callBtn;
    private FlatButton websiteBtn;
    private FlatButton navigationBtn;
    /**
     * Read at click time, so the event carries the position most recently set.
     */
    private int position;

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesSearchEntryActionRow(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesSearchEntryActionRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public LocalBusinessesSearchEntryActionRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Until this is first called, position stays 0, so a press reports the first row. A reused row
     * keeps reporting its old position until this is called again.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private void init() {
        // Inflating with this as root makes the layout's views children of the row, and the
        // findViewById lookups below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.local_businesses_search_action_row, this);

        // Fetched once here and captured by all three listeners.
        final Bus bus = CarGpsApplication.get(getContext()).eventBus;

        callBtn = (FlatButton) findViewById(R.id.volte_call_button);
        callBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new LocalBusinessSearchingVolteCallButtonPressedEvent(position));
            }
        });

        websiteBtn = (FlatButton) findViewById(R.id.website_button);
        websiteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new LocalBusinessSearchingWebsiteButtonPressedEvent(position));
            }
        });

        navigationBtn = (FlatButton) findViewById(R.id.navigation_button);
        navigationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new LocalBusinessSearchingNavigationButtonPressedEvent(position));
            }
        });
    }
}
