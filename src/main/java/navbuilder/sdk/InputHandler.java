/*
 * Defines what a map input handler must supply: onAttach receives the Context, TouchHandler and
 * GestureListener, and the touch, key and gesture-state methods are left to subclasses, each
 * allowed to throw UnsupportedOperationException. Only handleLongPress has a body, returning
 * false.
 */
package navbuilder.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class InputHandler
{

    public InputHandler()
    {
    }

    public abstract boolean isGestureActive() throws UnsupportedOperationException;

    public abstract void onAttach(Context context, TouchHandler touchHandler, GestureListener listener)
        throws UnsupportedOperationException;

    public abstract int handleTouchDown(MotionEvent motionevent) throws UnsupportedOperationException;

    public abstract void onKeyEvent(KeyEvent keyevent) throws UnsupportedOperationException;

    public abstract boolean onTouchEvent(MotionEvent motionevent) throws UnsupportedOperationException;

    /**
     * A long key press no one else took; the platform handles none unless a subclass does.
     */
    public boolean handleLongPress()
    {
        return false;
    }
}
