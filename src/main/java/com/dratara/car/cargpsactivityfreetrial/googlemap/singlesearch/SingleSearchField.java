package com.dratara.car.cargpsactivityfreetrial.googlemap.singlesearch;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The search boxes' text field: tells its listener of every change of its text, of the enter and
 * back keys, and of gaining or losing the focus.
 */
public class SingleSearchField extends EditText {

    public interface SingleSearchFieldListener {
        void onBackKey();
        void onEnterKey();
        void onFocusChanged(boolean hasFocus);
        void afterTextChanged();
    }

    private SingleSearchFieldListener mListener;

    public SingleSearchField(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every edit reaches the listener, text set from code as well as typing.
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Changes made before setSingleSearchFieldListener are not reported.
                if (mListener != null) {
                    mListener.afterTextChanged();
                }
            }
        });
    }

    public void setSingleSearchFieldListener(SingleSearchFieldListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The superclass updates the focus state first, so the listener already sees the field
        // focused or unfocused.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mListener != null) {
            mListener.onFocusChanged(focused);
        }
    }

    /**
     * The back key reaches the field before the keyboard takes it, so the box can close its lists.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is reported, so one press gives one onBackKey; the key still goes
        // on to super either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.onBackKey();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * The enter key of a hardware keyboard and the keyboard's action key both start the search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && mListener != null) {
            mListener.onEnterKey();
            // Consumed here, so EditText does not handle the enter key further while a listener is
            // set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // With a listener, every editor action starts the search whatever its code, and the
        // default handling is skipped.
        if (mListener != null) {
            mListener.onEnterKey();
        } else {
            super.onEditorAction(actionCode);
        }
    }
}
