package navbuilder.sdk;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Rectangle;

/**
 * Base of the layers that hold pins. The layer manager works with pins through the first name
 * of each pair below, which hands on to the second; a layer overrides one name of each pair.
 * Without an override a layer holds no pins.
 */
public abstract class AbstractLayer extends MapView2.EngineConfig
{
	protected AbstractLayer(NBIContext context, String name, MapView2.EngineConfig parent, MapCameraState state)
	{
		super(context, name, parent, state);
	}

	/**
	 * Adds a pin; returns its id, or -1 when the layer takes no pins.
	 */
	public int addPin(Pin pin, boolean highlight, boolean outOfBounds, boolean animate)
	{
		// Callers must treat -1 as a refusal; the base layer never stores the pin.
		return -1;
	}

	public boolean updatePin(int pinId, Pin pin, boolean select, boolean animate)
	{
		return false;
	}

	public Pin getPin(int pinId)
	{
		return null;
	}

	public int getPinCount()
	{
		return 0;
	}

	/**
	 * The id of the pin after pinId, or the first pin for -1; -1 when there is none.
	 */
	public int getNextPin(int pinId)
	{
		return -1;
	}

	public int getPrevPin(int pinId)
	{
		return -1;
	}

	public boolean removePin(int pinId)
	{
		// Overriding removePin2 covers both names; overriding only removePin leaves removePin2
		// returning false.
		return removePin2(pinId);
	}

	public boolean removePin2(int pinId)
	{
		return false;
	}

	public void removeAllPins()
	{
	}

	// selection

	public boolean selectPinIndex(int pinId, boolean animate)
	{
		// All three selection names end in setPinSelected, so overriding that one covers every
		// entry point.
		return selectPin(pinId, animate);
	}

	public boolean selectPin(int pinId, boolean animate)
	{
		return setPinSelected(pinId, animate);
	}

	public boolean setPinSelected(int pinId, boolean animate)
	{
		return false;
	}

	public boolean selectPin(Pin pin, boolean animate)
	{
		return setPinSelected(pin, animate);
	}

	public boolean setPinSelected(Pin pin, boolean animate)
	{
		return false;
	}

	protected Pin getSelectedPin()
	{
		return null;
	}

	public int getSelectedPinIndex()
	{
		return getSelectedPinId();
	}

	protected int getSelectedPinId()
	{
		return -1;
	}

	protected void clearSelection()
	{
		unselectPin();
	}

	protected void unselectPin()
	{
	}

	// hit tests

	public int getPinIdAtPoint(int x, int y)
	{
		return findPinAt(x, y);
	}

	public int findPinAt(int x, int y)
	{
		return -1;
	}

	/**
	 * The id of the pin at x, y when it is pinId, else -1.
	 */
	public int getPinIdAt(int pinId, int x, int y)
	{
		// For pinId -1 the hit test is skipped; the result would be -1 either way.
		return pinId != -1 && getPinIdAtPoint(x, y) == pinId ? pinId : -1;
	}

	protected boolean isPointOnSelectedPin(int x, int y)
	{
		return hitTestSelected(x, y);
	}

	protected boolean hitTestSelected(int x, int y)
	{
		return false;
	}

	@Override
	public boolean isVisibleToUser()
	{
		// isTouchable calls the superclass version, not this override, so the pair does not
		// recurse.
		return isTouchable();
	}

	public boolean isTouchable()
	{
		return super.isVisibleToUser();
	}

	// drawing

	/**
	 * Draws the pins, the selected one last so that it is on top.
	 */
	public void drawPins(Canvas canvas, Rectangle clip, boolean labels)
	{
		// An invisible layer draws neither its pins nor its selection.
		if (!isVisible())
			return;
		draw(canvas, clip, labels);
		drawSelected(canvas, clip, labels);
	}

	public void drawSelected(Canvas canvas, Rectangle clip, boolean labels)
	{
		drawHighlighted(canvas, clip, labels);
	}

	public void drawHighlighted(Canvas canvas, Rectangle clip, boolean labels)
	{
	}

	// input

	public void onSingleTap(int x, int y)
	{
		handleTap(x, y);
	}

	public void handleTap(int x, int y)
	{
	}

	@Override
	public boolean onTouch(TouchEventMessage message)
	{
		return onTouchEvent2(message);
	}

	public boolean onTouchEvent2(TouchEventMessage message)
	{
		return handleTouch(message);
	}

	/**
	 * The base layer consumes no touch, tap or long press; each returns false until overridden.
	 */
	public boolean handleTouch(TouchEventMessage message)
	{
		return false;
	}

	@Override
	public boolean onTapEvent(MotionEvent event)
	{
		return onShowPressed2(event);
	}

	public boolean onShowPressed2(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onLongPressEvent(MotionEvent event)
	{
		return onLongPress2(event);
	}

	public boolean onLongPress2(MotionEvent event)
	{
		return false;
	}
}
