/*
 * An ImageButton for map controls whose padding cannot be changed: setPadding passes zeros to the
 * superclass whatever it is given. Every other override only forwards its arguments to ImageButton
 * unchanged.
 */
package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageButton;

/**
 * A non-focusable map control button that always has zero padding.
 */
final class MapControlButton extends ImageButton {

    /**
     * Only this one-argument constructor exists, so the button can be built in code but not
     * inflated from an XML layout.
     */
    public MapControlButton(Context context) {
        super(context);
        // Keeps keyboard and trackball focus from landing on the button.
        setFocusable(false);
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected final boolean isPaddingOffsetRequired() {
        return super.isPaddingOffsetRequired();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t,
            int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected final boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    public final void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
    }

    @Override
    public final void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
    }

    @Override
    public final void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // The four arguments are ignored, so a call such as setPadding(8, 8, 8, 8) still leaves
        // every side at zero.
        super.setPadding(0, 0, 0, 0);
    }
}
