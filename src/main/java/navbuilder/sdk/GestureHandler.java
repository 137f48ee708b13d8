/*
 * Routes Android touch events through three detectors and forwards their results to a listener and
 * a touch handler. onAttach must run first: it builds the GestureDetector subclass over the
 * handler, a platform scale detector whose callbacks go to the listener wrapped in
 * ScaleSpanWrapper, and a PinchDetector whose pinches go to the handler. Each touch event then
 * passes through TouchDetector, which logs it, feeds the scale and pinch detectors, reports
 * multi-pointer moves, runs the base gesture detection, and records the action so the next event
 * can detect a continued move.
 */
package navbuilder.sdk;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureHandler extends InputHandler implements TouchHandler {
	private TouchDetector touchDetector;
	private TouchHandler handler;
	private ScaleGestureDetector scaleDetector;
	private PinchDetector pinchDetector;
	private GestureListener listener;
	/**
	 * Masked action of the previous event; starting at CANCEL means the first MOVE never counts as
	 * a continued move.
	 */
	private int lastAction = MotionEvent.ACTION_CANCEL;
	
	public final class TouchDetector extends GestureDetector {
		
		private GestureHandler owner;
		
		public TouchDetector (OnGestureListener listener) {
			super(listener);			
			owner = GestureHandler.this;
		}

		@Override
		public final boolean onTouchEvent(MotionEvent ev) {
            // Indexed by the masked action code, which these labels cover from 0 to 9.
            String[] actionLabel = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", // 4 
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" }; // 9
            StringBuilder s = new StringBuilder();
            int action = ev.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            s.append("event " + "ACTION_" + actionLabel[actionCode]);

            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_ID_SHIFT keeps only the upper
                // bits; for example 0x0105 gives 1.
                s.append("(pid " + (action >> MotionEvent.ACTION_POINTER_ID_SHIFT));
                s.append(")");
            }
            s.append("[");
            // Builds text such as [#0(pid 0)=120,340;#1(pid 1)=200,410], with coordinates
            // truncated to int and a semicolon only between pointers.
            for (int i = 0; i < ev.getPointerCount(); i++) {
                s.append("#" + i);
                s.append("(pid " + ev.getPointerId(i));
                s.append(")=" + (int) ev.getX(i));
                s.append("," + (int) ev.getY(i));
                if (i + 1 < ev.getPointerCount())
                {
                    s.append(";");
                }
            }
            MapView2.Log2.log("GestureHandler_API_11", s.append("]").toString());

	        boolean handled1 = false;
	        boolean handled2 = false;
	        // Both detectors see every event; these are separate statements rather than one
	        // short-circuiting OR, so the pinch detector runs even when the scale detector
	        // consumes the event.
	        handled1 = owner.scaleDetector.onTouchEvent(ev);
	        handled2 = owner.pinchDetector.onTouchEvent(ev);
	        boolean handled = handled1 || handled2;
	        int currentAction = ev.getAction();
	        currentAction = currentAction & MotionEvent.ACTION_MASK;
	        int pnts=ev.getPointerCount();
	        // When a MOVE follows a MOVE with more than one pointer down, the event goes to the
	        // listener, and its answer replaces the detectors' combined result.
	        if ((currentAction==MotionEvent.ACTION_MOVE) && (owner.lastAction==MotionEvent.ACTION_MOVE)&&(pnts>1)){
	        	handled = owner.listener.onPointerMove(ev);
	        }
            // The base GestureDetector runs on every event after the others; either its result or
            // the earlier one marks the event handled.
            if (super.onTouchEvent(ev) || handled) {
            	handled = true;
            }
        	// Updated on every event so the next call can tell whether a move is continuing.
        	owner.lastAction=currentAction;

        	return handled;
		}				
	}
	
	/**
	 * Adapts platform scale callbacks to the listener, wrapping the detector in a new
	 * ScaleSpanWrapper on each call.
	 */
	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private GestureHandler owner;

		private ScaleListener () {
			owner = GestureHandler.this;
		}
		
		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			return owner.listener.onScale(new ScaleSpanWrapper(detector));
		}
		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			return owner.listener.onScaleBegin(new ScaleSpanWrapper(detector));
		}
		@Override
		public final void onScaleEnd(ScaleGestureDetector detector) {
			owner.listener.onScaleEnd(new ScaleSpanWrapper(detector));
		}
		
	}
	/**
	 * Exposes the span and focus readings of a platform scale detector through ScaleGestureSource.
	 */
	private final class ScaleSpanWrapper extends ScaleGestureSource {
		private ScaleGestureDetector detector;
		ScaleSpanWrapper (ScaleGestureDetector detector) {
			this.detector = detector;
		}
		
		@Override
		public final float getCurrentSpan() {
			return detector.getCurrentSpan();
		}
		@Override
		public final float getFocusX () {
			return detector.getFocusX();
		}
		@Override
		public final float getFocusY() {
			return detector.getFocusY();
		}
		@Override
		public final float getPreviousSpan() {
			return detector.getPreviousSpan();
		}
	}

	@Override
	public final int handleTouchDown(MotionEvent event) {
		// Reports how many pointers are down, and counts a null event as one.
		return event == null ? 1 : event.getPointerCount();
	}

	@Override
	public final boolean isGestureActive() {
		return true;
	}

	@Override
	public final void onAttach(Context context, TouchHandler handler, GestureListener listener) {
		this.handler = handler;
		// The handler field is assigned first because the new detector takes it as its gesture
		// listener.
		touchDetector = new TouchDetector(this.handler);
		this.listener = listener;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// Pinch coordinates are forwarded to the handler through the owner reference captured when
		// the anonymous listener is built.
		pinchDetector = new PinchDetector(new PinchDetector.PinchListener() {
            public final boolean onPinch(int x0, int y0, int x1, int y1) {
                return owner.handler.onPinch(x0, y0, x1, y1);
            }

			private GestureHandler owner = GestureHandler.this;});
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		// Before onAttach, touchDetector is null, so this call throws NullPointerException.
		return touchDetector.onTouchEvent(ev);
	}

	@Override
	public final void onKeyEvent(KeyEvent e) {
        // Starts tracking the key so that later events for it, such as a long press, can be
        // tracked.
        e.startTracking();		
	}
}
