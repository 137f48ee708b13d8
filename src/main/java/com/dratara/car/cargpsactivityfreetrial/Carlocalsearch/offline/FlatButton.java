/*
 * Button that replaces its framework background with a fully transparent colour, set the same way
 * in each constructor, so only its text and any drawables show.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Borderless button of the action rows under a list entry.
 */
public class FlatButton extends Button {

    public FlatButton(Context context) {
        super(context);
        init();
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(0x00000000);
    }
}
