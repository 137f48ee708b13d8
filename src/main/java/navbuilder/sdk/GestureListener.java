package navbuilder.sdk;

import android.view.MotionEvent;

/**
 * Receiver of scale gestures and of two-finger moves.
 */
public interface GestureListener
{
	/**
	 * Gets the raw event of a two-finger move.
	 */
	boolean onPointerMove(MotionEvent event);

	boolean onScaleBegin(ScaleGestureSource source);

	boolean onScale(ScaleGestureSource source);

	void onScaleEnd(ScaleGestureSource source);
}
