/*
 * Wraps one MotionEvent in a MapMode built with the value 2; getEvent returns that same event
 * object.
 */
package navbuilder.sdk;

import android.view.MotionEvent;

public final class TouchEventMessage extends MapMode
{
    private MotionEvent event;

    public TouchEventMessage(MotionEvent motionevent)
    {
        super(2);
        event = motionevent;
    }

    public final MotionEvent getEvent()
    {
        return event;
    }
}
