/*
 * Relays Android zoom animation events to a MapAnimationController. At the end, and only while the
 * controller still reports animating, it completes the controller's animation and tells the map
 * view, passing pendingComplete. On a repeat it sets animationState to 8 and calls startDelay. The
 * start is only logged.
 */
package navbuilder.sdk;

import android.view.animation.Animation;

final class ZoomAnimationListener implements Animation.AnimationListener
{

   private MapAnimationController zoomTarget;


   ZoomAnimationListener(MapAnimationController target)
   {
      this(target, (byte)0);
   }


   private ZoomAnimationListener(MapAnimationController listener,
                                 byte unused)
   {
      zoomTarget = listener;
   }


   public final void onAnimationEnd(Animation animation)
   {
      // An end arriving when the controller is no longer animating is ignored.
      if (zoomTarget.isAnimating())
      {
         DebugLog.logger.log("ZoomAnimationListener.InternalZoomAnimationListenerImpl", "onAnimationEnd");

         zoomTarget.onAnimationComplete();

         zoomTarget.mapView.onZoomAnimationEnd(zoomTarget.pendingComplete);
      }
   }


   public final void onAnimationRepeat(Animation animation)
   {
      DebugLog.logger.log("ZoomAnimationListener", "onAnimationRepeat");

      zoomTarget.animationState = 8;

      zoomTarget.startDelay();
   }


   public final void onAnimationStart(Animation animation)
   {
      DebugLog.logger.log("ZoomAnimationListener", "onAnimationStart");
   }
}
