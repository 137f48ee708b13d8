/*
 * Answers questions about the maneuvers of a RouteSession: road names, commands, one-way and toll
 * flags, link indices, distances and times. Most getters choose between two paths with
 * navigation.isCompleted(). While the session is not completed, they read a RouteSegment through
 * getManeuver. Once it is completed, they index the session's legs directly and reject an index at
 * or beyond getLegCount. Negative indices act as markers: getManeuver lets -1 and -3 through
 * without an end point, and -4 and -5 get fixed answers in getManeuverType, getManeuverCommand and
 * getStackCommand.
 */
package navbuilder.sdk;

public class NavigationGuide {

    private Place2 destination;
    private RouteSession navigation;
    /**
     * Set by setOverrideValue and cleared by reset. While it is true, getManeuverType returns
     * overrideValue for every index except -4 and -5.
     */
    private boolean valueOverridden;
    private int overrideValue;
    private RouteOptions navListener;
    private boolean started;

    /**
     * Leaves navigation null. getTrip then reports "null trip" and getTimeToNextStop returns 0,
     * while the other methods that use navigation dereference it directly.
     */
    public NavigationGuide() {
        ErrorReporter.registerCategory(0x400L);
        started = false;
        reset();
    }

    public NavigationGuide(RouteSession route) {
        ErrorReporter.registerCategory(0x400L);
        started = false;
        navigation = route;
        reset();
    }

    /**
     * Casts the session's preferences to RouteData2 and fetches the turn info for the index. A
     * segment with no end point is accepted only for -1 and -3; any other index then throws
     * "invalid maneuver". Callers that need a start point still check for it themselves.
     */
    private RouteSegment getManeuver(int maneuverIndex) throws MapRuntimeException {
        RouteSegment segment = ((RouteData2) navigation.getPreferences()).getTurnInfo(maneuverIndex, true);
        boolean noEndPoint = segment.getEndPoint() == null;
        boolean isFirst = maneuverIndex == -1;
        boolean isLast = maneuverIndex == -3;
        if (noEndPoint && !isFirst && !isLast) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return segment;
    }

    /**
     * Clears the overridden maneuver type.
     */
    public void reset() {
        overrideValue = 0;
        valueOverridden = false;
    }

    public boolean hasGuidance() {
        return false;
    }

    public void setNavListener(RouteOptions listener) {
        navListener = listener;
    }

    public boolean hasNoRoute() throws MapRuntimeException {
        return !navigation.isCompleted();
    }

    public String getBlankLabel() {
        return "";
    }

    /**
     * While the session is not completed, returns the primary name of the end point's current
     * road; once completed, the primary name of the current road of leg maneuverIndex. The
     * end-point check matters for -1 and -3, which getManeuver lets through without one. On the
     * completed path only indices at or above getLegCount are rejected.
     */
    public String getManeuverText(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null) {
                throw new MapRuntimeException("null maneuver");
            }
            return segment.getEndPoint().getCurrentRoad().getPrimary();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().getPrimary();
    }

    /**
     * Follows the same two paths as getManeuverText but reads the start point's road. It fails
     * with "null base maneuver" when the segment has no start point.
     */
    public String getBaseManeuverText(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("null base maneuver");
            }
            return segment.getStartPoint().getCurrentRoad().getPrimary();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().getPrimary();
    }

    /**
     * Like getManeuverText, but returns the road's secondary name instead of its primary name.
     */
    public String getManeuverShortText(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null) {
                throw new MapRuntimeException("null maneuver");
            }
            return segment.getEndPoint().getCurrentRoad().getSecondary();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().getSecondary();
    }

    /**
     * Start-point counterpart of getManeuverShortText: it reads the secondary name of the start
     * point's current road.
     */
    public String getBaseManeuverShortText(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("null maneuver");
            }
            return segment.getStartPoint().getCurrentRoad().getSecondary();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().getSecondary();
    }

    /**
     * Decides in this order: -4 and -5 always give 5, then an override wins, then the result is 0
     * while the session is not completed and 5 once it is. Example: after setOverrideValue(2),
     * index 3 gives 2, but index -4 still gives 5.
     */
    public int getManeuverType(int maneuverIndex) throws MapRuntimeException {
        if (maneuverIndex == -4 || maneuverIndex == -5) {
            return 5;
        }
        if (valueOverridden) {
            return overrideValue;
        }
        if (!navigation.isCompleted()) {
            navigation.getConfig();
            return 0;
        }
        return 5;
    }

    /**
     * The four marker indices return fixed command strings before the session is consulted, so
     * they need no segment. Other indices take the end point's command or, once the session is
     * completed, the leg's command.
     */
    public String getManeuverCommand(int maneuverIndex) throws MapRuntimeException {
        if (maneuverIndex == -3) {
            return "OR.";
        }
        if (maneuverIndex == -1) {
            return "TS.";
        }
        if (maneuverIndex == -4) {
            return "SC.";
        }
        if (maneuverIndex == -5) {
            return "SC.S";
        }
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null) {
                throw new MapRuntimeException("null maneuver");
            }
            return segment.getEndPoint().getCommand();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCommand();
    }

    /**
     * -4 and -5 yield an empty string. Any other index needs a non-null config, or "not supported"
     * is thrown. The mid point's command is returned only when the segment has an end point, is
     * flagged and has a mid point; otherwise "no stack" is thrown.
     */
    public String getStackCommand(int maneuverIndex) throws MapRuntimeException {
        if (maneuverIndex == -4) {
            return "";
        } else if (maneuverIndex == -5) {
            return "";
        } else if (navigation.getConfig() == null) {
            throw new MapRuntimeException("not supported");
        }
        navigation.getConfig();
        RouteSegment segment = getManeuver(maneuverIndex);
        boolean hasStack = segment.getEndPoint() != null && segment.isFlagged() && segment.getMidPoint() != null;
        if (hasStack) {
            return segment.getMidPoint().getCommand();
        }
        throw new MapRuntimeException("no stack");
    }

    /**
     * On the not-completed path, index -3 returns false before getManeuver is reached. The
     * completed path has no such shortcut, and -3 goes straight to getLeg.
     */
    public boolean isBaseOneWay(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            if (maneuverIndex == -3) {
                return false;
            }
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return segment.getStartPoint().getCurrentRoad().isOneWay();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().isOneWay();
    }

    /**
     * Mirrors isBaseOneWay, including the -3 shortcut, but reads the toll flag of the road.
     */
    public boolean isBaseToll(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            if (maneuverIndex == -3) {
                return false;
            }
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return segment.getStartPoint().getCurrentRoad().isToll();
        }
        if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
            throw new MapRuntimeException("invalid maneuver");
        }
        return navigation.getPreferences().getLeg(maneuverIndex).getCurrentRoad().isToll();
    }

    /**
     * Skips the completion and range checks that the other getters make; the index goes straight
     * to getLeg.
     */
    public boolean isAtEnd(int maneuverIndex) {
        return navigation.getPreferences().getLeg(maneuverIndex).isDestination();
    }

    /**
     * While the session is not completed, -3 is treated as 0, and fillLegCounts fills a two-slot
     * array from the segment's step index. Slot 0 is returned, and a false return means "invalid
     * maneuver". Once completed, the result is simply maneuverIndex + 1, for example 4 for
     * maneuver 3.
     */
    public int getFirstLinkIndex(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            int index = maneuverIndex == -3 ? 0 : maneuverIndex;
            RouteSegment segment = getManeuver(index);
            int[] legCounts = new int[2];
            if (!RouteLegs.fillLegCounts(navigation, segment.getStepIndex(), legCounts)) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return legCounts[0];
        }
        return maneuverIndex + 1;
    }

    /**
     * Returns slot 1 of the same array that getFirstLinkIndex fills. Once the session is
     * completed, it returns the leg count for every index.
     */
    public int getLastLinkIndex(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            int index = maneuverIndex == -3 ? 0 : maneuverIndex;
            RouteSegment segment = getManeuver(index);
            int[] legCounts = new int[2];
            if (!RouteLegs.fillLegCounts(navigation, segment.getStepIndex(), legCounts)) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return legCounts[1];
        }
        return navigation.getPreferences().getLegCount();
    }

    /**
     * Sums leg distances from leg 1 up to the segment's step index, stopping below the leg count;
     * leg 0 is never added. Example: step index 3 with 10 legs adds legs 1, 2 and 3, and with only
     * 3 legs it adds legs 1 and 2. A step index of 0 or below gives 0.
     */
    public double getDistanceToManeuver(int maneuverIndex) throws MapRuntimeException {
        double sum = 0.0;
        RouteSegment segment = getManeuver(maneuverIndex);
        int currentLegIndex = segment.getStepIndex();
        navigation.getPreferences().getLeg(currentLegIndex);
        int maxLeg = navigation.getPreferences().getLegCount();
        navigation.getConfig();
        navigation.getConfig();
        navigation.getConfig();

        if (currentLegIndex >= 0) {
            navigation.getConfig();
            navigation.getConfig();
            for (int i = 1; i <= currentLegIndex && i < maxLeg; i++) {
                sum += navigation.getPreferences().getLeg(i).getDistance();
            }
        }
        return sum;
    }

    /**
     * Returns the index of the second marked leg from the given index on, or -1.
     */
    public int findNextMarkedIndex(int maneuverIndex) {
        // The counter starts at 2, so the first marked leg found is passed over. Example: with
        // marks at 2, 5 and 7, a search from 2 returns 5.
        int flagCount = 2;
        for (int i = maneuverIndex; i < navigation.getPreferences().getLegCount(); i++) {
            if (navigation.getPreferences().isLegMarked(i)) {
                flagCount--;
                if (flagCount == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0 for -1, and also when no second marked leg exists from startLegIndex on. Otherwise
     * it adds the legs after startLegIndex up to and including that marked leg. Example: start 2
     * with marks at 2 and 5 sums legs 3, 4 and 5.
     */
    public double getDistanceUntil(int startLegIndex) {
        if (startLegIndex == -1) {
            return 0.0;
        }
        navigation.getConfig();
        int markedLeg = findNextMarkedIndex(startLegIndex);
        if (markedLeg == -1) {
            return 0.0;
        }
        double distanceSum = 0.0;
        for (int legIndex = startLegIndex + 1; legIndex <= markedLeg; legIndex++) {
            distanceSum += navigation.getPreferences().getLeg(legIndex).getDistance();
        }
        return distanceSum;
    }

    /**
     * Passes a one-slot distance array and null for the time array. A session that is not
     * completed is summed from 0 with no route context; a completed one is summed from -1 with the
     * session's route context.
     */
    public double getRemainingDistance() throws MapRuntimeException {
        double[] totals = new double[1];
        if (!navigation.isCompleted()) {
            RouteSession session = navigation;
            navigation.getConfig();
            RouteLegs.sumLegTotals(null, session, 0, totals, null);
        } else {
            RouteLegs.sumLegTotals(navigation.getRouteContext(), navigation, -1, totals, null);
        }
        return totals[0];
    }

    public double getDistanceFromStart(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            navigation.getConfig();
            // Index 0 returns here, before the start-point check, so the first maneuver needs only
            // an end point.
            if (maneuverIndex == 0) {
                navigation.getConfig();
                return 0.0;
            }
            // This needs a start point as well, so it is checked here.
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return segment.getStartPoint().getDistance() + segment.getTime();
        } else {
            if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return navigation.getPreferences().getLeg(maneuverIndex).getDistance();
        }
    }

    /**
     * Matches getDistanceFromStart for every index except 0: index 0 gets no shortcut, and both
     * points are checked up front.
     */
    public double getDistanceAlongRoute(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null || segment.getStartPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return segment.getStartPoint().getDistance() + segment.getTime();
        } else {
            if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return navigation.getPreferences().getLeg(maneuverIndex).getDistance();
        }
    }

    /**
     * Returns bearingToCompass of the heading of the start point, or of the leg once the session
     * is completed. Both are cast to DirectedLeg, which throws ClassCastException for any other
     * type.
     */
    public String getStreetName(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getEndPoint() == null || segment.getStartPoint() == null) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return TextUtils.bearingToCompass(((DirectedLeg) segment.getStartPoint()).getHeading());
        } else {
            if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return TextUtils.bearingToCompass(((DirectedLeg) navigation.getPreferences().getLeg(maneuverIndex)).getHeading());
        }
    }

    /**
     * Reads the primary name of the previous road, not the current one, on both paths.
     */
    public String getBaseManeuverBrief(int maneuverIndex) throws MapRuntimeException {
        if (!navigation.isCompleted()) {
            RouteSegment segment = getManeuver(maneuverIndex);
            if (segment.getStartPoint() == null) {
                throw new MapRuntimeException("null base maneuver");
            }
            return segment.getStartPoint().getPreviousRoad().getPrimary();
        } else {
            if (maneuverIndex >= navigation.getPreferences().getLegCount()) {
                throw new MapRuntimeException("invalid maneuver");
            }
            return navigation.getPreferences().getLeg(maneuverIndex).getPreviousRoad().getPrimary();
        }
    }

    public void setDestination(Place2 dest) {
        destination = dest;
    }

    public void setOverrideValue(int value) {
        overrideValue = value;
        valueOverridden = true;
    }

    /**
     * Uses a two-slot time array with null for distance, and returns the sum of both slots. The
     * branch choice is the same as in getRemainingDistance.
     */
    public long getRemainingTime() throws MapRuntimeException {
        long[] totals = new long[2];
        if (!navigation.isCompleted()) {
            RouteSession session = navigation;
            navigation.getConfig();
            RouteLegs.sumLegTotals(null, session, 0, null, totals);
        } else {
            RouteLegs.sumLegTotals(navigation.getRouteContext(), navigation, -1, null, totals);
        }
        return totals[0] + totals[1];
    }

    /**
     * Only a null session is reported as "null trip"; otherwise it returns the route origin, which
     * may itself be null.
     */
    public Place2 getTrip() throws MapRuntimeException {
        if (navigation == null) {
            throw new MapRuntimeException("null trip");
        }
        return navigation.getPreferences().getOrigin();
    }

    /**
     * Returns the destination stored by setDestination, and fails if none was set.
     */
    public Place2 getDestinationOrFail() throws MapRuntimeException {
        if (destination == null) {
            throw new MapRuntimeException("null destination");
        }
        return destination;
    }

    public double getRangeMeters() throws MapRuntimeException {
        return navigation.getRouteContext().getRangeMeters();
    }

    public RouteOptions getNavListener() throws MapRuntimeException {
        return navListener;
    }

    public double getRemainingDistanceSum() throws MapRuntimeException {
        double d = 0.0;
        navigation.getConfig();
        // Because d is still 0.0 here, the result always comes from sumLegTotals with the route
        // context and start -1, whether or not the session is completed.
        if (0.0 != d) {
            navigation.getConfig();
            return d;
        }
        double[] totals = new double[1];
        RouteLegs.sumLegTotals(navigation.getRouteContext(), navigation, -1, totals, null);
        return totals[0];
    }

    public long getRemainingTimeSum() throws MapRuntimeException {
        long l = 0L;
        navigation.getConfig();
        // Because l is still 0 here, the result always comes from the summed two-slot time totals
        // with the route context and start -1.
        if (0L != l) {
            navigation.getConfig();
            return l;
        }
        long[] totals = new long[2];
        RouteLegs.sumLegTotals(navigation.getRouteContext(), navigation, -1, null, totals);
        return totals[0] + totals[1];
    }

    public double getZeroDistance() {
        navigation.getConfig();
        return 0.0;
    }

    /**
     * Returns getLegTime(0) whether or not the session is completed, and 0 when there is no
     * session.
     */
    public long getTimeToNextStop() {
        long time = 0L;
        if (navigation != null) {
            RouteProvider provider = navigation.getPreferences();
            if (!navigation.isCompleted()) {
                navigation.getConfig();
            }
            time = provider.getLegTime(0);
        }
        return time;
    }

    public boolean hasTimeLeft() {
        // Only a positive time counts; zero or a negative value reads as no time left.
        long time = getTimeToNextStop();
        return time > 0L;
    }

    public boolean hasManeuvers() {
        // Both maneuver methods cast the preferences to RouteData2, which throws
        // ClassCastException for any other route data type.
        RouteData2 routeData = (RouteData2) navigation.getPreferences();
        return routeData.getManeuverCount() > 0;
    }

    public int getManeuverCount() {
        return ((RouteData2) navigation.getPreferences()).getManeuverCount();
    }

    public double skipToNextManeuver() {
        navigation.getLocator();
        return 0.0;
    }

    /**
     * Touches the locator only while the session is not completed, and returns false in every
     * case.
     */
    public boolean advanceIfNotEnded() {
        if (!navigation.isCompleted()) {
            navigation.getLocator();
        }
        return false;
    }
}
