/*
 * Turns touch, trackball, key, pinch, double-tap and fling input into pans and zoom changes on the
 * map engine configuration it extends. onDown and single-pointer moves keep a copy of the latest
 * event in lastEvent. That copy drives incremental panning and decides whether the tap callbacks
 * report handled. While the view is interactive, pinch input flows through onScaleGesture into the
 * shared scale handler, and finishScale snaps the gesture to a whole zoom step through an
 * animation whose listener toggles animating. While animating is set, double taps, the zoom-out
 * gesture, flings and further scale steps are refused.
 */
package navbuilder.sdk;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Point;
import com.alvatec.map.data.Rectangle;

public final class GestureZoomHandler extends MapView2.EngineConfig {

    /**
     * Set once the parent has been told of a pinch zoom during the current gesture; finishScale
     * clears it, so each pinch reports at most once.
     */
    private boolean pinchZoomLogged;
    /**
     * downX and downY hold where the current touch went down; a move farther than 5 pixels from
     * there stops a running animation.
     */
    private float downY;
    /**
     * Copy of the previous touch event. Null means no drag or tap is being tracked, which makes
     * the tap callbacks return false.
     */
    private MotionEvent lastEvent;
    /**
     * Finger span when the pinch began, compared against touchSlop to decide whether the pinch has
     * really started.
     */
    private double startSpan;
    /**
     * Multiplier from trackball movement to pixels; a trackball x of 0.2 pans 10 pixels.
     */
    private int zoomScale = 50;
    /**
     * Fraction of the viewport that each directional key pans; a 480-pixel-wide viewport moves 24
     * pixels per step.
     */
    private double panFactor = 0.05;
    /**
     * Lets tapTracker see only the first key event of a pan run, until an event of type 2 rearms
     * it.
     */
    private boolean keyPanHandled = false;
    private float downX = 0;
    /**
     * True between the start and end of the snap-to-zoom animation; only ZoomAnimationListener
     * changes it.
     */
    private boolean animating = false;
    /**
     * Sticky within one pinch: once the span has moved beyond touchSlop it stays true until the
     * next phase 1 event.
     */
    private boolean scaleChanged;
    /**
     * Set when a pinch begins and cleared on the next ACTION_DOWN; while it is set, single-pointer
     * moves do not pan.
     */
    private boolean pinching;
    /**
     * Created by PlatformFactory; it counts pointers for double taps and is told of the first key
     * event of a pan.
     */
    private InputHandler tapTracker;
    /**
     * Platform distance in pixels that a pinch span must change by before it counts as scaling.
     */
    private final int touchSlop;

    protected GestureZoomHandler(NBIContext context, String name, MapView2.EngineConfig parent, MapCameraState state) {
        super(context, name, parent, state);

        new Coordinates(360, 360);

        scaleChanged = pinching = pinchZoomLogged = false;

        try {
            tapTracker = PlatformFactory.createPlatform();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The slop is read through the Android context of the host object behind the NBI context.
        ViewConfiguration vc = ViewConfiguration.get(((AndroidMapHost) getNbiContext().getInternalObject()).getAndroidContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Jumps any running animation to its end state, so a new pan or fling starts from a settled
     * camera.
     */
    private void stopAnimation() {
        MapAnimationController ac = getAnimationController();
        if (ac != null && ac.isAnimating()) {
            ac.completeAnimationNow();
        }
    }

    @Override
    public final void draw(Canvas c, Rectangle v, boolean b) {
    }

    /**
     * Zooms out one level when no pinch or zoom animation is in progress and the map is above its
     * minimum zoom; returns true only when it zoomed.
     */
    @Override
    public final boolean onZoomOutGesture(int keyCode, int flags, int down, int repeat) {
        boolean ret = true;
        if (!isInteractive() && !animating) {
            int z = getZoomLevel();
            if (z > getMinZoom()) {
                setZoom(z - 1, true, true);
                return ret;
            }
        }
        return false;
    }

    @Override
    public final boolean onMotionEvent(MotionEvent evt) {
        return false;
    }

    /**
     * Handles raw touches for dragging: DOWN records the start point and ends a fling, MOVE pans
     * by the distance since the previous event, and UP ends any interactive scale and redraws.
     */
    @Override
    public final boolean onTouch(TouchEventMessage msg) {
        MotionEvent event = msg.getEvent();
        boolean handled = false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger always unlocks the camera and, if a pinch left the view
                // interactive, snaps its scale to a zoom step.
                setLocked(false);
                if (isInteractive()) {
                    finishScale();
                }
                lastEvent = null;
                handled = lastEvent != null;
                invalidate(this, null);
                break;

            case MotionEvent.ACTION_DOWN:
                pinching = false;
                if (!isInteractive()) {
                    // Only a non-interactive view is locked and tracked; a DOWN during an
                    // interactive pinch leaves that state as it was.
                    setLocked(true);
                    downX = event.getX();
                    downY = event.getY();

                    MapAnimationController ac = getAnimationController();
                    // A touch ends a running fling by resetting the animation controller.
                    if (ac.isFlinging()) {
                        ac.reset(true);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // More than one pointer drops the drag reference, so when a finger lifts, the next
                // single-pointer move starts a fresh delta instead of jumping.
                if (event.getPointerCount() > 1) {
                    lastEvent = null;
                } else {
                    MapAnimationController ac = getAnimationController();
                    if (!isInteractive() &&
                            (event.getPointerCount() != 2 || ac.isAnimating())) {
                        // The first move after DOWN, or after a multi-pointer phase, only stores
                        // lastEvent; panning starts with the second move.
                        if (!pinching && lastEvent != null) {
                            float offsetX = downX - event.getX();
                            float offsetY = downY - event.getY();

                            if (Math.abs(offsetX) > 5 ||
                                    Math.abs(offsetY) > 5) {
                                stopAnimation();
                            }
                            // Pans by the previous position minus the current one: a finger moving
                            // from x 100 to x 90 pans by 10, so the map follows the finger.
                            panBy((int) (lastEvent.getX() - event.getX()), (int) (lastEvent.getY() - event.getY()), false, true);
                        }
                        // A copy is kept because the framework may reuse the event object after
                        // this call returns.
                        lastEvent = MotionEvent.obtain(event);
                        handled = true;
                    }
                }
                break;
        }

        return handled;
    }

    /**
     * Pans by the trackball's relative movement scaled by zoomScale, and always reports the event
     * as handled.
     */
    @Override
    public final boolean onTrackball(TouchEvent evt) {
        MotionEvent event = evt.getEvent();
        boolean handled = true;
        panBy((int) (event.getX() * zoomScale), (int) (event.getY() * zoomScale), false, true);
        return handled;
    }

    /**
     * For event types 1 and 3, the center is converted to pixels, shifted by panFactor of the
     * viewport for a directional key, converted back and passed to moveTo; every key event is
     * reported as handled.
     */
    @Override
    public final boolean onKey(KeyEventWrapper e) {
        KeyEvent kEvent = e.getKeyEvent();
        int keyCode = kEvent.getKeyCode();
        int type = e.getEventType();
        boolean handled = true;
        Projection map = getProjection();
        Coordinates center = getCenter();

        int[] pos = new int[2];
        map.toPixels(
                center.getLatitude(), center.getLongitude(), pos);

        Point centerPixels = new Point(pos[0], pos[1]);

        if (type == 1 || type == 3) {
            Rectangle viewport = getViewport();
            int pixelOffsetX = (int) (viewport.getWidth() * panFactor);
            int pixelOffsetY = (int) (viewport.getHeight() * panFactor);

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    centerPixels.setY(centerPixels.getY() + pixelOffsetY);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    centerPixels.setY(centerPixels.getY() - pixelOffsetY);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    centerPixels.setX(centerPixels.getX() - pixelOffsetX);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    centerPixels.setX(centerPixels.getX() + pixelOffsetX);
                    break;
            }
            double[] p = new double[2];
            // Converting back to coordinates keeps each step a fixed screen distance at any zoom
            // level.
            map.fromPixels(centerPixels.getX(), centerPixels.getY(), p);
            moveTo(p[0], p[1], false, true);

            invalidate(this, getViewport());
            if (!keyPanHandled) {
                keyPanHandled = true;
                tapTracker.onKeyEvent(kEvent);
            }
        } else if (type == 2) {
            keyPanHandled = false;
        }

        return handled;
    }

    /**
     * Phase 1 begins a pinch; phases 2 and 3 update it, and phase 3 also ends it. The view becomes
     * interactive only after the span has changed by more than touchSlop. Always returns true.
     */
    @Override
    public final boolean onScaleGesture(ScaleGestureEvent e) {
        ScaleGestureSource src = e.getSource();
        int eType = e.getPhase();

        switch (eType) {
            case 1:
                pinching = true;
                scaleChanged = false;
                startSpan = src.getCurrentSpan();
                break;

            case 2:
            case 3:
                MapAnimationController ac = getAnimationController();

                // Example: with a touchSlop of 16 and a start span of 200, a span of 220 counts as
                // scaling while 210 does not; a zero span on either side never counts.
                scaleChanged |= (src.getCurrentSpan() != 0 && startSpan != 0) &&
                Math.abs(src.getCurrentSpan() - startSpan) > touchSlop;

                // Entering interactive mode unlocks the camera and seeds the scale handler with
                // the current gesture before any scale is applied.
                if (!isInteractive() && !ac.isAnimating() && scaleChanged) {
                    setLocked(false);
                    setInteractive(true);
                    getScaleHandler().onScale(src);
                }

                if (isInteractive()) {

                    if (!animating && src.getCurrentSpan() != 0 &&
                            src.getCurrentSpan() != src.getPreviousSpan()) {
                        ScaleGestureHandler sgh = getScaleHandler();
                        // The new scale is the current span divided by the handler's last span;
                        // 300 over 200 gives 1.5.
                        float currentSpan = src.getCurrentSpan();
                        // spans of 10 pixels or less are ignored
                        if (currentSpan > 10 && sgh.setScale(currentSpan / sgh.lastSpan)) {
                            // The parent is told of the pinch only once, the first time the scale
                            // amounts to a nonzero zoom step.
                            if (!pinchZoomLogged && toZoomDelta(sgh.scale) != 0) {
                                ((MapView2) getParentLayer()).onPinchZoom();
                                pinchZoomLogged = true;
                            }
                            invalidate(this, null);
                        }
                    }

                    // Phase 3 ends the gesture, so the accumulated scale is snapped to a zoom step
                    // at once.
                    if (eType == 3) {
                        finishScale();
                    }
                }
                break;
        }

        return true;
    }

    /**
     * '1' and '3' select the previous or next pin in the selected pin's POI layer; 'q' and 'p'
     * zoom out or in one level within the zoom range. With no selected pin, '1' and '3' are not
     * handled, and -1 from a neighbour lookup leaves the selection unchanged.
     */
    @Override
    public final boolean onKeyChar(KeyEventMessage msg) {
        boolean handled = false;
        KeyEvent evt = msg.getKeyEvent();

        MapView2 mv = (MapView2) getParentLayer();
        int keyCode = evt.getUnicodeChar();
        switch (keyCode) {
            case '1':
                int curSP = mv.getSelectedPinIndex();
                Pin o = mv.getPin(curSP);
                if (o == null) {
                    break;
                }
                int previous = mv.getPrevPin(o.getPOILayer(), curSP);
                if (previous != -1) {
                    mv.selectPin(previous, true);
                }
                handled = true;
                break;
            case '3':
                curSP = mv.getSelectedPinIndex();
                o = mv.getPin(curSP);
                if (o == null) {
                    break;
                }
                int next = mv.getNextPin(o.getPOILayer(), curSP);
                if (next != -1) {
                    mv.selectPin(next, true);
                }
                handled = true;
                break;
            case 'q':
                int z = getZoomLevel();
                if (z > getMinZoom()) {
                    setZoom(z - 1, true, true);
                    invalidate(this, getViewport());
                }
                handled = true;
                break;
            case 'p':
                z = getZoomLevel();
                if (z < getMaxZoom()) {
                    setZoom(z + 1, true, true);
                    invalidate(this, getViewport());
                }
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * A tap counts as handled only while a down or drag event is being tracked.
     */
    @Override
    public final boolean onTapEvent(MotionEvent evt) {
        return lastEvent != null;
    }

    /**
     * Follows the same rule as onTapEvent.
     */
    @Override
    public final boolean onTapConfirmed(MotionEvent evt) {
        return lastEvent != null;
    }

    /**
     * Converts the accumulated scale factor to a whole zoom delta. A delta of 0 leaves interactive
     * mode and resets the handler at once. Any other delta animates across the gap between that
     * delta's exact scale and the current factor, and ZoomAnimationListener completes the work.
     * Does nothing while that animation runs.
     */
    @Override
    public final void finishScale() {
        if (!animating) {
            ScaleGestureHandler sgh = getScaleHandler();
            float scaleFactor = sgh.scale;

            int roundedScale = toZoomDelta(scaleFactor);
            if (roundedScale == 0) {
                setInteractive(false);
                sgh.reset();
            } else {
                float cap = toScale(roundedScale);
                // If toScale gave 2.0 for a current factor of 1.7, the animation would cover 0.3,
                // with each step value added to the starting 1.7.
                float p = cap - scaleFactor;
                getAnimationController().animateScale(p, new ZoomAnimationListener(scaleFactor));
            }
            // Rearms the one-time pinch notification for the next gesture.
            pinchZoomLogged = false;
        }
    }

    /**
     * With one pointer it zooms in one level at the tapped point, and with more pointers it zooms
     * out one level. It reports handled whenever the view is neither interactive nor animating,
     * even at the zoom limits.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean handled = !isInteractive() && !animating;

        if (handled) {
            Projection project = getProjection();
            int pointers = tapTracker.handleTouchDown(event);

            int zoom = getZoomLevel();
            int xx = (int) event.getX();
            int yy = (int) event.getY();

            boolean zoomOut = false;

            if (pointers > 1) {
                if (zoom > getMinZoom()) {
                    zoomOut = true;
                    zoom--;
                }
            } else if (zoom < getMaxZoom()) {
                zoomAt(zoom + 1, true, true, (int) event.getX(), (int) event.getY());
                return handled;
            }

            if (zoomOut) {
                double[] p = new double[2];
                // For a zoom out, the anchor pixel comes from the last tracked event or, failing
                // that, from the tile manager's center.
                if (pointers != 1) {
                    if (lastEvent != null) {
                        xx = (int) lastEvent.getX();
                        yy = (int) lastEvent.getY();
                    } else {
                        xx = getTileManager().getCenterX();
                        yy = getTileManager().getCenterY();
                    }
                }

                project.fromPixels(xx, yy, p);
                // The zoom out goes through setZoom rather than zoomAt, so no tap point is passed
                // to the camera.
                setZoom(zoom, true, true);
            }
        }

        return handled;
    }

    /**
     * Each gesture starts by keeping a copy of the down event, which arms the tap callbacks and
     * serves as the first pan reference.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        lastEvent = MotionEvent.obtain(e);
        return true;
    }

    /**
     * Flings only when neither a pinch nor a zoom animation is active and at least one velocity
     * component reaches 500 in magnitude. The parent view gets the negated velocities, so vX 600
     * and vY 0 become fling(-600, 0).
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        boolean ret = false;
        if (!isInteractive() && !animating) {
            stopAnimation();
            if (!(Math.abs(vX) < 500 && Math.abs(vY) < 500)) {
                ((MapView2) getParentLayer()).fling(-vX, -vY);
                // Clearing lastEvent keeps the following tap callbacks from reporting this gesture
                // as handled.
                lastEvent = null;
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    /**
     * Consumes the tracked event: returns true once and clears lastEvent, so an immediate second
     * call returns false.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent evt) {
        boolean ret = false;
        if (lastEvent != null) {
            lastEvent = null;
            ret = true;
        }
        return ret;
    }

    /**
     * Drives the snap-to-zoom animation started by finishScale, writing startZoom plus each step
     * value into the scale handler and redrawing.
     */
    private final class ZoomAnimationListener implements AnimationStepListener {
        private float startZoom;
        /**
         * The outer handler, through which the listener reaches the scale handler, the controller
         * and the animating flag.
         */
        private final GestureZoomHandler owner = GestureZoomHandler.this;
        public ZoomAnimationListener(float z) {
            startZoom = z;
        }

        @Override
        public final void onAnimationStep(double d) {
            owner.getScaleHandler().setScale((float) (startZoom + d));
            owner.invalidate(owner, null);
        }

        @Override
        public final void onAnimationEnd(Animation anim) {
            // If interactive mode has already been left, only the animating flag is cleared.
            if (owner.isInteractive()) {
                owner.setInteractive(false);
                owner.getAnimationController().reset(true);
                // the base implementation, not this class's override
                GestureZoomHandler.super.finishScale();
                owner.getScaleHandler().reset();
            }
            // Cleared after the reset, so gestures that check animating resume only once the scale
            // has settled.
            owner.animating = false;
        }

        @Override
        public final void onAnimationRepeat(Animation anim) {
        }

        @Override
        public final void onAnimationStart(Animation anim) {
            // Setting animating here blocks finishScale, pinch scaling, double taps, flings and
            // the zoom-out gesture for the length of the animation.
            owner.animating = true;
        }
    }
}
