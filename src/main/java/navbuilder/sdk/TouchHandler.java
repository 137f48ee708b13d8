package navbuilder.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Receiver of the platform's touch gestures: the detector callbacks plus two-finger pinches and
 * drags. Every callback declines (returns false) unless overridden.
 */
public interface TouchHandler extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	@Override
	default boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	default void onShowPress(MotionEvent e)
	{
	}

	@Override
	default boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	default boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	default void onLongPress(MotionEvent e)
	{
	}

	@Override
	default boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	default boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}

	@Override
	default boolean onDoubleTap(MotionEvent e)
	{
		return false;
	}

	@Override
	default boolean onDoubleTapEvent(MotionEvent e)
	{
		// The platform calls this for every event inside a double tap: down, move and up.
		return false;
	}

	/**
	 * The first two pointers' positions while two fingers move.
	 */
	default boolean onPinch(int x0, int y0, int x1, int y1)
	{
		// One (x, y) pair per pointer: (x0, y0) for the first and (x1, y1) for the second.
		return false;
	}

	/**
	 * The map was dragged from one screen point to another.
	 */
	default boolean onDragTo(int toX, int toY, int fromX, int fromY)
	{
		// The destination comes first and the origin second, the reverse of the usual from-to
		// order.
		return false;
	}
}
