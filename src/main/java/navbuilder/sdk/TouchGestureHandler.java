package navbuilder.sdk;

import android.view.MotionEvent;

/**
 * Gesture listener whose subclasses see two-finger moves as filtered touches and scale gestures as
 * start, update and end.
 */
public abstract class TouchGestureHandler implements GestureListener
{
	public abstract boolean onTouchFiltered(MotionEvent event);

	public abstract boolean onGestureStart(ScaleGestureSource source);

	public abstract boolean onGestureUpdate(ScaleGestureSource source);

	public abstract void onGestureEnd(ScaleGestureSource source);

	/**
	 * Final, so subclasses override onTouchFiltered and the other abstract methods instead.
	 */
	@Override
	public final boolean onPointerMove(MotionEvent event)
	{
		// Each callback forwards unchanged, so the subclass's return value reaches the gesture
		// source.
		return onTouchFiltered(event);
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureSource source)
	{
		return onGestureStart(source);
	}

	@Override
	public final boolean onScale(ScaleGestureSource source)
	{
		return onGestureUpdate(source);
	}

	@Override
	public final void onScaleEnd(ScaleGestureSource source)
	{
		onGestureEnd(source);
	}
}
