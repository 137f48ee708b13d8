package navbuilder.sdk;

import android.view.MotionEvent;

/**
 * Reports the first two pointers' positions while two or more fingers move.
 */
final class PinchDetector
{
	interface PinchListener
	{
		boolean onPinch(int x0, int y0, int x1, int y1);
	}

	private final PinchListener listener;

	PinchDetector(PinchListener listener)
	{
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		// Only moves count. A down, an up or a one-finger move is passed over and returns false.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE || ev.getPointerCount() < 2)
			return false;
		// Positions are truncated to whole pixels.
		return listener.onPinch((int) ev.getX(0), (int) ev.getY(0), (int) ev.getX(1), (int) ev.getY(1));
	}
}
