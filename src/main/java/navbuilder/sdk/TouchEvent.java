/*
 * Carries an Android MotionEvent as a MapMode created with code 5; the no-argument form leaves the
 * event null.
 */
package navbuilder.sdk;

import android.view.MotionEvent;

public final class TouchEvent extends MapMode {
    private MotionEvent event;

    public TouchEvent() {
        super(5);
    }

    public TouchEvent(MotionEvent motionEvent) {
        super(5);
        this.event = motionEvent;
    }

    public final MotionEvent getEvent() {
        return this.event;
    }
}
