/*
 * Guidance state for one route session, printed by toString as a single line of comma-separated
 * KEY=VALUE pairs. The constructor starts with a fresh WrappedLocation and RouteProgress and sets
 * the adjusted coordinates to -999.0, the value RouteData2 treats as a missing coordinate. The
 * session given to the constructor, or later to setNavContext, must not be null, because both the
 * constructor and toString read from it. copyFrom copies only the active flag, so location,
 * progress and session stay this instance's own.
 */
package navbuilder.sdk;

public final class GuidanceStatus {
   private boolean active = false;
   private CellGroup originalLocation;
   private RouteProgress routeProgress;
   private short fixAttempts;
   private double adjustedLatitude;
   private double adjustedLongitude;
   private RouteSession navContext;
   private volatile boolean ready;

   public GuidanceStatus(RouteSession navigator) {
      this.originalLocation = new WrappedLocation();
      this.routeProgress = new RouteProgress();
      new RouteProgress();
      this.fixAttempts = 0;
      this.adjustedLatitude = -999.0D;
      this.adjustedLongitude = -999.0D;
      this.ready = true;
      // toString reads the route preferences through this session, so replacing it through
      // setNavContext changes what later calls print.
      this.navContext = navigator;
      NavigationSettings prefs = navigator.getRouteContext();
      new GeoRegion(prefs.getThreshold(), prefs.getBatchSize(), prefs.getMinSpeed(), prefs.getMaxSpeed(), prefs.getTimeoutSeconds(), prefs.getRetryCount());
   }

   public final void setNavContext(RouteSession navContext) {
      this.navContext = navContext;
   }

   public final void copyFrom(GuidanceStatus other) {
      this.active = other.active;
   }

   public final void setOriginalLocation(CellGroup originalLocation) {
      this.originalLocation = originalLocation;
   }

   /**
    * The distance from start is the first maneuver's distance minus the remaining distance in
    * routeProgress, clamped at zero and cut to an int; with no maneuvers, or a null first
    * maneuver, it prints 0.
    */
   @Override
   public final String toString() {
      StringBuffer result = new StringBuffer();
      double distFromStart = 0.0D;
      RouteProvider preferences = this.navContext.getPreferences();
      if (preferences.getManeuverCount() > 0) {
         ManeuverInfo maneuver = preferences.getManeuver(0);
         if (maneuver != null) {
            // Example: first maneuver 1200.0 and remaining 450.5 give 749.5, printed as 749; a
            // remaining distance of 1300.0 gives -100.0, printed as 0.
            distFromStart = maneuver.getDistance() - this.routeProgress.getRemainingDistance() + 0.0D;
         }
      }

      int currManeuver = 0;

      int currSegment = 0;

      String currStreet = null;
      long tripRemainingTime = 0L;
      double tripRemainingDist = 0.0D;
      long turnRemainingTime = 0L;
      double turnRemainingDist = 0.0D;
      String turnCode = null;
      String turnImageId = null;
      result.append("DIST_FROM_START=" + (int)(distFromStart < 0.0D ? 0.0D : distFromStart));
      result.append(",CURRMAN=" + currManeuver);
      result.append(",CURRSEG=" + currSegment);
      // originalLocation can be replaced through setOriginalLocation; if it is set to null, this
      // line throws.
      result.append(",ORIGINAL LAT=" + this.originalLocation.getLatitude());
      result.append(",ORIGINAL LON=" + this.originalLocation.getLongitude());
      result.append(",ADJUSTED LAT=" + this.adjustedLatitude);
      result.append(",ADJUSTED LON=" + this.adjustedLongitude);
      result.append(",CURRSTREET=" + currStreet);
      result.append(",SEGREMAINING=" + this.routeProgress.getSegmentRemaining());
      result.append(",TURN_REMAINING_TIME=" + turnRemainingTime);
      result.append(",TURN_REMAINING_DIST=" + turnRemainingDist);
      result.append(",TURN_CODE=" + turnCode);
      result.append(",TURN_IMAGE_ID=" + turnImageId);
      result.append(",TRIP_REMAINING_TIME=" + tripRemainingTime);
      result.append(",TRIP_REMAINING_DIST=" + tripRemainingDist);
      return result.toString();
   }
}
