/*
 * On each finger lift, works out where each compound drawable is drawn from the view's size, its
 * padding and the drawable's bounds. If the touch point falls inside one, it hands that drawable's
 * position to the listener and consumes the event. Drawables are tested left, top, right, then
 * bottom, so where two overlap the earlier one wins. Without a listener, or when no drawable is
 * hit, the event goes to EditText as usual.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose compound drawables can be tapped: a tap that lifts inside the bounds of the
 * left, top, right or bottom drawable is reported to the DrawableClickListener instead of moving
 * the cursor.
 */
public class CustomEditText extends EditText {
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * null stops reporting taps on the drawables.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so the preceding ACTION_DOWN still reaches EditText; a tap
        // that lands on a drawable is consumed only at its end.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = drawableAt((int) event.getX(), (int) event.getY());
            if (target != null) {
                clickListener.onClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition drawableAt(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        int width = getWidth();
        int height = getHeight();
        // Each drawable sits against its edge, inside the padding, centred along that edge.
        if (hits(drawables[0], x, y, getPaddingLeft(), (height - size(drawables[0], false)) / 2)) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (hits(drawables[1], x, y, (width - size(drawables[1], true)) / 2, getPaddingTop())) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        // Example: width 300, right padding 16 and a 48-wide icon give left 236, so x from 236 to
        // 283 hits, because Rect.contains excludes the right and bottom edges.
        if (hits(drawables[2], x, y, width - getPaddingRight() - size(drawables[2], true), (height - size(drawables[2], false)) / 2)) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (hits(drawables[3], x, y, (width - size(drawables[3], true)) / 2, height - getPaddingBottom() - size(drawables[3], false))) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }

    private static int size(Drawable drawable, boolean horizontal) {
        // A missing drawable counts as size 0. This only affects the centring, since hits rejects
        // a missing drawable anyway.
        if (drawable == null) {
            return 0;
        }
        return horizontal ? drawable.getBounds().width() : drawable.getBounds().height();
    }

    private static boolean hits(Drawable drawable, int x, int y, int left, int top) {
        if (drawable == null) {
            return false;
        }
        Rect bounds = drawable.getBounds();
        return new Rect(left, top, left + bounds.width(), top + bounds.height()).contains(x, y);
    }
}
