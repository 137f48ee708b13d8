/*
 * Runs the map's zoom, pan, fling and scale animations: each animate method configures an
 * Animation and starts it on the held View, while listener classes move or scroll the MapView2 on
 * each step and settle it at the end. Zoom calls set animationState, which isAnimating reads.
 * onAnimationComplete applies the final scale to the renderer, and reset clears the state and
 * stops the other animations. Static helpers fetch named children of an XmlNode.
 */
package navbuilder.sdk;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alvatec.map.data.Rectangle;

import java.util.Enumeration;

public class MapAnimationController
{

	MapView2 mapView;
    private ZoomAnimation zoomAnimation;
    private AlphaAnimation alphaAnimation;
    private ZoomAnimation2 panAnimation;
    private FlingAnimation flingAnimation;
    private DecelerateAnimation scaleAnimation;
    private View view;
    private Projection projection;
    private boolean panning;
    private boolean animatingForward;
    
    /**
     * Point passed with endScale to the renderer's zoomTo; it is recorded only when a zoom starts
     * from idle.
     */
    private int targetX;
    private int targetY;
    private boolean flinging;
    boolean pendingComplete;
    /**
     * Bit flags: beginAnimation sets 1, isPanning tests 8, and 0 means idle; only reset clears it.
     */
    int animationState;

    /**
     * Leaves the view, projection and animations null; the animate, reset and complete methods
     * need the other constructor.
     */
    public MapAnimationController()
    {
        panning = false;
        flinging = false;
        pendingComplete = false;
    }

    public MapAnimationController(MapView2 mapView2, View view1)
    {
        panning = false;
        flinging = false;
        pendingComplete = false;
        mapView = mapView2;
        projection = mapView2.getProjection();
        view = view1;
        zoomAnimation = new ZoomAnimation(mapView2);
        zoomAnimation.setAnimationListener(new ZoomAnimationListener(this));
        alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setAnimationListener(new FadeListener());
        panAnimation = new ZoomAnimation2();
        flingAnimation = new FlingAnimation();
        scaleAnimation = new DecelerateAnimation(200F);
    }
    
    /**
     * Returns the only child with that name, or null when there is none, and throws
     * IllegalArgumentException once a second one appears.
     */
    public static XmlNode getSingleChild(XmlNode baseobj, String child)
    {
        Enumeration enumeration = baseobj.getChildren(child);
        XmlNode baseobj1 = null;
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            XmlNode baseobj2 = (XmlNode)enumeration.nextElement();
            if(baseobj1 != null)
                throw new IllegalArgumentException("more than one child called " + child);
            baseobj1 = baseobj2;
        } while(true);
        return baseobj1;
    }

    /**
     * A missing child raises MissingChildException instead of returning null.
     */
    public static XmlNode getRequiredChild(XmlNode baseobj, String child)
    {
        XmlNode baseobj1 = getSingleChild(baseobj, child);
        if(baseobj1 == null)
            throw new MissingChildException(child);
        else
            return baseobj1;
    }

    public static boolean hasChild(XmlNode baseobj, String child)
    {
        Enumeration enumeration = baseobj.getChildren(child);
        XmlNode obj = enumeration.hasMoreElements() ? (XmlNode)enumeration.nextElement() : null;
        return obj != null;
    }
    
    private void beginAnimation()
    {
        animationState = 1;
        view.startAnimation(zoomAnimation);
    }
        
    /**
     * Pans over 400 ms: the bearing is converted to degrees for PanStep, the projected distance
     * becomes the animation's scale, and the flag is kept as animatingForward for each moveTo.
     */
    public final void animatePan(double fromLat, double fromLong, double toLat, double toLong, boolean bool)
    {
        panning = true;
        double angle = LocationFix.initialBearing(fromLat, fromLong, toLat, toLong);
        double distance = projection.distance(fromLat, fromLong, toLat, toLong);
        MapView2.Log2.debug("AnimationController", (new StringBuffer()).append("distance: ").append(Double.toString(distance)).append("(").append(Double.toString(fromLat)).append(", ").append(Double.toString(fromLong)).append("), (").append(Double.toString(toLat)).append(", ").append(Double.toString(toLong)).append(")").toString());
        animatingForward = bool;
        panAnimation.setScale(distance);
        panAnimation.setDuration(400L);
        panAnimation.setListener(new PanListener(Math.toDegrees(angle), toLat, toLong));
        view.startAnimation(panAnimation);
    }
        
    /**
     * Duration is 200 ms per unit of distance, truncated, so 1.5 gives 300 ms and -0.5 gives 100
     * ms.
     */
    public final void animateScale(float distance, AnimationStepListener animationstepinterface)
    {
        scaleAnimation.setDuration((int)(Math.abs(distance) * 200F));
        scaleAnimation.setDurationMs(distance);
        scaleAnimation.setListener(animationstepinterface);
        view.startAnimation(scaleAnimation);
    }

    /**
     * If a zoom is already running, its target point and pendingComplete are kept and endScale is
     * multiplied again from where it stood, so calls compound: from endScale 1 with i 1, one call
     * gives 2 and a second gives 4.
     */
    public final void animateZoomIn(int x, int y, boolean bool, int i)
    {
        if(!isAnimating())
        {
            pendingComplete = false;
            zoomAnimation.resetDefaults();
            targetX = x;
            targetY = y;
            pendingComplete = bool;
        }
        if(panning)
            panning = false;
        zoomAnimation.mode = 4;
        zoomAnimation.startScale = zoomAnimation.currentScale;
        zoomAnimation.endScale = zoomAnimation.endScale * 2.0F * (float)i;
        beginAnimation();
    }

    /**
     * Repeats endlessly (count -1); the listener decays the velocities and ends the fling itself
     * once speed reaches 30 or less.
     */
    public final void animateFling(boolean ispositive, float velocityByX, float velocityByY)
    {
        flinging = true;
        MapView2.Log2.debug("AnimationController", (new StringBuffer()).append("velocity by X: ").append(Float.toString(velocityByX)).append(", velocity by Y: ").append(Float.toString(velocityByY)).toString());
        animatingForward = true;
        flingAnimation.setDuration(400L);
        flingAnimation.setRepeatCount(-1);
        flingAnimation.setListener(new FlingListener(velocityByX, velocityByY));
        view.startAnimation(flingAnimation);
    }

    /**
     * Mirrors animateZoomIn but divides endScale by 2·i: endScale 1 with i 1 gives 0.5, and with i
     * 2 gives 0.25; an i of 0 divides the float by zero, giving infinity.
     */
    public final void animateZoomOut(int x, int y, boolean bool, int i)
    {
        if(!isAnimating())
        {
            pendingComplete = false;
            zoomAnimation.resetDefaults();
            targetX = x;
            targetY = y;
            pendingComplete = bool;
        }
        if(panning)
            panning = false;
        zoomAnimation.mode = 5;
        zoomAnimation.startScale = zoomAnimation.currentScale;
        zoomAnimation.endScale /= i * 2;
        beginAnimation();
    }

    /**
     * True only strictly between 15 and 1500, in whatever units projection.distance returns.
     */
    public final boolean isShortDistance(double fromLat, double fromLong, double toLat, double toLong)
    {
        double d2 = projection.distance(fromLat, fromLong, toLat, toLong);
        return 15D < d2 && d2 < 1500D;
    }
    
    /**
     * Applies a running zoom's end scale at once and tells the map view; the defaults reset and
     * the invalidating reset happen even when nothing was animating.
     */
    public final void completeAnimationNow()
    {
        MapView2.Log2.debug("AnimationController", "completeAnimationNow");
        if(isAnimating())
        {
            zoomAnimation.resetIfRunning();
            onAnimationComplete();
            MapView2.Log2.debug("AnimationController", "completeAnimationNow - complete");
            mapView.notifyAnimationFinished(true);
        }
        zoomAnimation.resetDefaults();
        reset(true);
    }

    /**
     * After this, any animate, reset or complete call throws NullPointerException.
     */
    public final void destroy()
    {
        panAnimation = null;
        flingAnimation = null;
        alphaAnimation = null;
        zoomAnimation = null;
        view = null;
        projection = null;
        mapView = null;
        scaleAnimation = null;
    }

    public final boolean isZooming()
    {
        return (animationState & 1) != 0;
    }

    public final boolean isPanning()
    {
        return (animationState & 8) != 0;
    }

    public final int getTargetX()
    {
        return targetX;
    }

    public final int getTargetY()
    {
        return targetY;
    }

    public final boolean isFlinging()
    {
        return flinging;
    }

    /**
     * Only reconfigures the zoom animation as a 500 ms hold; it starts nothing.
     */
    public final void startDelay()
    {
        zoomAnimation.mode = 3;
        zoomAnimation.holdDuration = 500L;
        zoomAnimation.setDuration(zoomAnimation.holdDuration);
        MapView2.Log2.debug("ZoomAnimation", "delay() - starting");
    }

    /**
     * Touches the renderer only while animationState is non-zero, and leaves animationState set;
     * completeAnimationNow follows with reset to clear it.
     */
    public final void onAnimationComplete()
    {
        if(isAnimating())
        {
            MapView2.Log2.debug("AnimationController", "animationComplete");
            projection.update(mapView);
            mapView.getRenderer().zoomTo(zoomAnimation.endScale, new int[] {
                targetX, targetY
            });
            // This redraw callback is in place only for the refresh that follows, or on a locked
            // map the direct renderer update, and it is removed right after.
            MapRenderer.MapViewCallback callbackwrapper =
                    new MapRenderer.MapViewCallback() {
                        @Override
                        public final void onComplete()
                        {
                            mapView.getRenderer().redraw();
                        }

                    }	;
            	mapView.getRenderer().setCallback(callbackwrapper);
            if(!mapView.isLocked())
            {
                mapView.refresh(false, true);
            } else
            {
                mapView.getRenderer().update(true, false);
                mapView.setNeedsRedraw(true);
            }
        mapView.getRenderer().setCallback((MapRenderer.MapViewCallback)null);
            }
        zoomAnimation.resetDefaults();
        pendingComplete = false;
    }

    public final float getZoomProgress()
    {
        return zoomAnimation.interpolatedTime;
    }

    public final float getScale()
    {
        return zoomAnimation.getCurrentWeight();
    }

    public final boolean isAnimating()
    {
        return animationState != 0;
    }

	/**
	 * The zoom animation is not reset here; resetDefaults handles it. The view is invalidated only
	 * when flag is true.
	 */
	public final void reset(boolean flag)
    {
        animationState = 0;
        view.clearAnimation();
        panAnimation.reset();
        panning = false;
        flingAnimation.reset();
        flinging = false;
        scaleAnimation.reset();
        if(flag)
            view.invalidate();
    }

	private final class FadeListener implements Animation.AnimationListener {

		FadeListener()
		{
			this((byte) 0);
		}

		private FadeListener(byte byte0)
		{
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			MapView2.Log2.debug("AlphaAnimationListener", "onAnimationStart");
		}

		@Override
		public final void onAnimationEnd(Animation animation)
		{
			MapView2.Log2.debug("AlphaAnimationListener.InternalAlphaAnimationListenerImpl", "onAnimationEnd");
			owner.reset(true);
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{
			MapView2.Log2.debug("AlphaAnimationListener", "onAnimationRepeat");
		}

		private MapAnimationController owner = MapAnimationController.this;
	}

	private final class PanListener implements AnimationStepListener {
		private MapAnimationController owner = MapAnimationController.this;
		private PanStep panStep;
		private double targetLatitude;
		private double targetLongitude;

		public PanListener(double angle, double targetLatitude, double targetLongitude){
			panStep = new PanStep(angle);
			this.targetLatitude = targetLatitude;
			this.targetLongitude = targetLongitude;
		}

		@Override
		public final void onAnimationStep(double val)
		{
			// Intermediate positions go to moveTo with true; the final one in onAnimationEnd uses
			// false.
			panStep.step(val);
			MapView2.Log2.debug("PanAnimationListener", panStep.toString());
			owner.mapView.moveTo(panStep.getLatitude(), panStep.getLongitude(), true, owner.animatingForward);
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			MapView2.Log2.debug("PanAnimationListener", (new StringBuffer()).append("duration: ").append(Long.toString(animation.getDuration())).toString());
		}
		
		@Override
		public final void onAnimationEnd(Animation animation){
			// Moving to the stored target rather than the last step position makes the map end on
			// the requested point, wherever the steps reached.
			owner.mapView.moveTo(targetLatitude, targetLongitude, false, owner.animatingForward);
			owner.reset(false);
			owner.mapView.refresh(false, false);
			owner.mapView.setMoving(false);
			owner.panning = false;
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{
		}
	}

	/**
	 * Velocity decays exponentially per 0.0167 s frame, by 0.9 above 1500 and by 0.95 below, and
	 * each step scrolls the map by the distance that decay covers.
	 */
	private final class FlingListener implements AnimationStepListener {
		
		public FlingListener(double velocityX, double velocityY){
			this.velocityX  = velocityX;
			this.velocityY = velocityY;
		}
		
		private MapAnimationController owner = MapAnimationController.this;
		/**
		 * -0.0167/ln(r) is about 0.1585 for 0.9 and 0.3256 for 0.95; multiplied by a velocity
		 * drop, it gives the distance travelled while decaying by r every 0.0167 s.
		 */
		private final double fastFactor = -.0167 / Math.log(.9);
		private final double slowFactor = -.0167 / Math.log(.95);
		private double lastFrameTime = 0.0;
		private double velocityX;
		private double velocityY;
		
		@Override
		public final void onAnimationStep(double val)
		{
			// Zero until onAnimationStart and again after onAnimationEnd, so steps outside that
			// span do nothing.
			if(lastFrameTime != 0.0){
				double currentTime = System.currentTimeMillis();
				double dt = (currentTime - lastFrameTime)/ (1000.0);
				lastFrameTime = currentTime;//need to advance this to avoid decaying with each step
	            
				double speed = Math.sqrt(velocityX*velocityX + velocityY*velocityY);
				double newSpeed;
				double factor;
				// If the fast decay would take speed below 1500 in this step, the step is redone
				// with the slower 0.95 rate from the original speed.
				if(speed >= 1500.0){
					newSpeed = speed*Math.pow(.90, dt/.0167);
					factor = fastFactor;
					if(newSpeed < 1500.0){
						newSpeed = speed * Math.pow(.95, dt/.0167);
						factor = slowFactor;
					}
				}else{
					newSpeed = speed * Math.pow(.95, dt/.0167);
					factor = slowFactor;
				}
				newSpeed = Math.max(newSpeed, 0.0);
				// Scaling both components by newSpeed/speed keeps the direction: velocity (2000,
				// 0) with dt 0.0334 s gives newSpeed 2000·0.9² = 1620 and deltaX (2000 −
				// 1620)·0.1585 ≈ 60, truncated to int.
				double newVelocityX = velocityX * newSpeed/(Math.sqrt(velocityX*velocityX + velocityY*velocityY)); 
				double newVelocityY = velocityY * newSpeed/(Math.sqrt(velocityX*velocityX + velocityY*velocityY));
				int deltaX = (int) ((velocityX - newVelocityX) * factor);
				int deltaY = (int) ((velocityY - newVelocityY) * factor);
				velocityX = newVelocityX;
				velocityY = newVelocityY;
				owner.mapView.scrollBy(deltaX, deltaY, true, owner.animatingForward);
				
				// The fling ends from here, because its animation is set to repeat without end.
				if(newSpeed <= 30.0){
					onAnimationEnd(owner.flingAnimation);
				}
			}
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			lastFrameTime = System.currentTimeMillis();
			MapView2.Log2.debug("FlingAnimationListener", (new StringBuffer()).append("duration: ").append(Long.toString(animation.getDuration())).toString());
		}
		
		@Override
		public final void onAnimationEnd(Animation animation){
			// Clearing the clock and the listener first keeps later steps from scrolling further.
			lastFrameTime = 0.0;
			owner.flinging = false;
			owner.flingAnimation.setListener(null);
			double tmpX[] = new double[2];
			// The screen centre is converted to latitude [0] and longitude [1] so the map settles
			// exactly on what the fling left in view.
			owner.projection.toCoordinates(owner.projection.getCenterX(), owner.projection.getCenterY(), tmpX);
			
			owner.mapView.moveTo(tmpX[0], tmpX[1], false, owner.animatingForward);	
			owner.reset(false);
			owner.mapView.notifyViewChanged((MapView2.ViewChangeListener) owner.mapView, (Rectangle) null);
			owner.mapView.setMoving(false);
		}
		
		@Override
		public final void onAnimationRepeat(Animation animation)
		{
		}

	}
}
