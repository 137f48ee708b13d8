package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget;

/**
 * Told which compound drawable of a CustomEditText was tapped.
 */
public interface DrawableClickListener {

    public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    /**
     * Called on the main thread with the side that was tapped, never null.
     */
    public void onClick(DrawablePosition target);
}
