package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A list-row button that remembers the position of the row it is bound to; the list adapters set
 * the index on every bind and read it back in their click listeners.
 */
public class WbListviewItemMyButton extends Button {
    /**
     * This is 0 until setIndex is called, so a button that was never bound reports the first row.
     */
    private int index;

    /**
     * There is only the inflation constructor, so the button can only come from a layout.
     */
    public WbListviewItemMyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
