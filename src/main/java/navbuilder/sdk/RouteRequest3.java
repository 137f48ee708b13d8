/*
 * Runs one route request at a time and turns its reply into a RouteSession handed to a
 * DataListener2. startRequest stores the NavigationState, sets requestInProgress and starts a
 * NavCallbackAdapter. Callbacks then arrive through onProgress, onResult, onError, onTimeout and
 * onCancel, and handleRouteResponse builds the session from a parsed reply. In multi-stop mode,
 * set by the KEY_17 option, failures are retried up to a limit and replies are paired, the second
 * session taking over the state of the first. Each new session also copies config state from the
 * one before it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RouteCallback;

import java.util.Enumeration;
import java.util.Vector;

public final class RouteRequest3 extends ResultHandler implements RequestListener {

    private NavCallbackAdapter maneuverHandler;
    private NavigationState request;
    private DataListener2 listener;
    private NavigationSettings routeOptions;
    private RouteCallback routeCallback;
    private ValueProvider[] resourceSets;
    private GuidanceResources resources;
    private boolean notified = false;
    /**
     * Copied from the request in startRequest. When it is true, handleRouteResponse passes the new
     * session to onRemoved instead of onReceived.
     */
    private boolean arrived = false;
    /**
     * Holds the request's KEY_17 option as read in startRequest. It turns on the pairing of
     * replies in handleRouteResponse.
     */
    private boolean multiStop = false;
    /**
     * Counts failed attempts on the retry path and is shared by onError and onTimeout. Attempts
     * one to three trigger a retry, and the fourth is reported as 3001. Each handled reply starts
     * the count over at 0.
     */
    private int retryCount = 0;
    /**
     * Holds the first session of a multi-stop pair until the next reply absorbs its state; it is
     * cleared afterwards.
     */
    private RouteSession pendingNavigation;
    /**
     * Guards startRequest against overlapping requests. It is set in startRequest and cleared by
     * each callback, by a cancel that succeeds and by the multi-stop hand-off. It is volatile, so
     * isRequestInProgress sees writes made on other threads.
     */
    private volatile boolean requestInProgress;
    /**
     * The last session built; handleRouteResponse copies its config into the next session.
     */
    private RouteSession previousNavigation;
    /**
     * Route data of the latest session; retryRequest sets it as the request's map handle.
     */
    private RouteData2 routeResult;

    public RouteRequest3(DataListener2 listener,
                         RouteCallback callback,
                         NavigationSettings options,
                         ValueProvider[] resourceSets) {
        this(listener, callback, options, resourceSets, null);
    }

    private RouteRequest3(DataListener2 listener,
                         RouteCallback callback,
                         NavigationSettings options,
                         ValueProvider[] resourceSets,
                         GuidanceResources resources) {
        this.listener = listener;
        routeOptions = options;
        routeCallback = callback;
        this.resourceSets = resourceSets;
        // Leaves resources null whatever is passed in, so when resourceSets is null the session
        // gets null resources.
        this.resources = null;
    }

    private void retryRequest() {
        // Re-sends the request only when it carries a non-empty payload; otherwise the failure
        // ends with no listener call. The callers clear requestInProgress beforehand, so
        // startRequest's guard lets the retry through.
        if (request != null && request.getPayload() != null && request.getPayload().length > 0) {
            request.setMapHandle(routeResult);
            startRequest(request);
        }
    }

    @Override
    public final void onCancel(Request op) {
        requestInProgress = false;
        if (listener != null) {
            listener.onRequestCancelled(this);
        }
    }

    @Override
    public final void onProgress(Request op, int progress) {
        if (listener != null) {
            listener.onRequestProgress(progress, this);
        }
    }

    @Override
    public final void onError(Request op, NBException error) {
        requestInProgress = false;
        // With a listener, the error is reported directly when the request has arrived, is not
        // multi-stop, or is enabled. Otherwise, retryCount is incremented only for a request that
        // is not enabled, and the fourth failure is reported with custom data 3001. Example: a
        // multi-stop request that has not arrived and is not enabled retries on failures one to
        // three and reports the fourth. Without a listener, an enabled request is dropped and any
        // other request still retries.
        if (listener != null &&
                (request.isArrived() ||
                !request.getOptions().isFlag(Preferences.KEY_17) ||
                request.isEnabled())) {
            listener.onRequestError(error, this);
        } else if (request.isEnabled() || ++retryCount >= 4) {
            if (listener != null) {
                error.setCustomData(new Integer(3001));
                listener.onRequestError(error, this);
            }
        } else {
            retryRequest();
        }
    }

    @Override
    public final void onResult(Request op, XmlNode result) {
        // Only clears the flag and reports completion; the result node is not read here. An
        // exception thrown by the listener is logged under 0x400 and sent back to the listener as
        // NBException code 66.
        try {
            requestInProgress = false;
            if (listener != null) {
                listener.onRequestComplete(this);
            }
        } catch (Exception ex) {
            ErrorReporter.logMessage("Internal Exception on route handling", 0x400L, (byte) 2);
            ErrorReporter.logException(ex, 0x400L, (byte) 2);
            if (listener != null) {
                listener.onRequestError(new NBException(66, ex), this);
            }
        }
    }

    @Override
    public final void startRequest(NavigationState request) {
        // The check comes before any state changes, so a rejected call leaves the running request
        // untouched. The listener is used here without a null check.
        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress!");
        }
        RouteCallback cb = routeCallback;
        int l = (int) 0L;
        this.request = request;
        // arrived and multiStop are snapshots taken here; later changes to the request do not
        // update them.
        arrived = this.request.isArrived();
        multiStop = request.getOptions().isFlag(Preferences.KEY_17);
        listener.onRequestStart(this);
        maneuverHandler = new NavCallbackAdapter(this.request, this, routeOptions);
        requestInProgress = true;
        // When option 4 is on, logs the query and, for a nonzero request state, a recalculation.
        // The speed-limit entry logs false and 0 unless the max speed is positive; in that case
        // the max speed is scaled by 3600, truncated to long and passed to roundToMiles with 1609.
        if (SdkFlags.enableOption4) {
            EventLogger.logRouteQuery(request.getMode(),
                request.getCenter().getLatitude(),
                request.getCenter().getLongitude(),
                request.getDestination().getLocation().getLatitude(),
                request.getDestination().getLocation().getLongitude(),
                request.getSettings());
            if (request.getState() != 0) {
                EventLogger.logNavSessionRecalc(l, (byte) request.getState());
            }

            boolean validSpeed = routeOptions.getMaxSpeed() > 0.0F;
            EventLogger.logSpeedLimitInfo(request.getOptions().isFlag(Preferences.KEY_22),
                    routeOptions.getSpeedAlertMode(),
                    routeOptions.getSpeedAlertLevel(),
                    (byte) routeOptions.getSpeedAlertSound(),
                    routeOptions.getSpeedAlertInterval(),
                    routeOptions.getSpeedAlertRepeat(),
                    (byte) routeOptions.getSpeedAlertType(),
                    validSpeed,
                    validSpeed ? (int) MathUtil.roundToMiles((long) (3600F * routeOptions.getMaxSpeed()), 1609L) : 0);
        }
        // Started last, after requestInProgress is set, so callbacks that arrive from it find the
        // request marked as in progress.
        maneuverHandler.start();
    }

    /**
     * Builds a session for the current request and parses the reply into its RouteData2. Traffic
     * logging, speed cameras, multi-stop pairing and start-region setup run only when the route
     * error equals 3000. After that, in every case, the session goes to onReceived or onRemoved
     * and the request state is set to 0.
     */
    public final void handleRouteResponse(XmlNode parsedResponse) {
        RouteSession session;
        retryCount = 0;
        // The provider array is used when present; otherwise the session is built with the
        // resources field.
        if (resourceSets != null) {
            session = new RouteSession(request, routeOptions, resourceSets);
        } else {
            session = new RouteSession(request, routeOptions, resources);
        }
        // Config state is copied before this session replaces the old one as previousNavigation.
        if (previousNavigation != null) {
            DebugLog.trace("Preserving old Navigation State from previous trip");
            session.getConfig().copyFrom(previousNavigation.getConfig());
        }
        previousNavigation = session;
        if (request.isCompleted()) {
            session.markCompleted(true);
        }
        session.setCallback((SessionCallback) NbInternal.getInstance().getNullValue());
        // routeResult is the session's own route data, so parseRouteReply fills the session, and
        // every later check reads the parsed reply.
        routeResult = (RouteData2) session.getPreferences();
        routeResult.parseRouteReply(parsedResponse, session, request);
        if (routeResult.getRouteError() == 3000) {
            XmlNode n = MapAnimationController.getSingleChild(parsedResponse, "traffic-record-identifier");
            if (n != null && n.hasAttribute("value")) {
                TrafficRecord record = new TrafficRecord(parsedResponse, session, ResponseStrings.getString(n, "value"));
                TrafficLog.logTrafficSession(record.getName());
            }
            // Only when the route flags equal 1 are the place children of speed-cameras parsed
            // with parseSpeedCamera.
            if (request.getSettings().getRouteFlags() == 1) {
                Vector cameras = new Vector();
                XmlNode node = MapAnimationController.getSingleChild(parsedResponse, "speed-cameras");
                if (node != null) {
                    Enumeration camNodes = node.getChildren("place");
                    if (camNodes != null) {
                        while (camNodes.hasMoreElements()) {
                            cameras.addElement(PlaceParser.parseSpeedCamera((XmlNode) camNodes.nextElement()));
                        }
                    }
                }
                session.getLocator();
                if (cameras != null && cameras.size() > 0) {
                    new EmptyHolder2();
                    cameras.elementAt(0);
                }
            }
            // The first multi-stop reply is parked in pendingNavigation. The next reply takes its
            // config as listener, points its own config back at the new session, copies the store
            // and route data, and clears the slot, so replies alternate between parking and
            // merging.
            if (multiStop) {
                if (pendingNavigation != null) {
                    RouteSession previous = pendingNavigation;
                    session.setListener(previous.getConfig());
                    session.getConfig().setNavContext(session);
                    session.getStore().copyFrom(previous.getStore());
                    ((RouteData2) session.getPreferences()).copyFrom((RouteData2) previous.getPreferences());
                    pendingNavigation = null;
                } else {
                    pendingNavigation = session;
                }
            }
            if (request.getRouteInfo() != null) {
                session.getConfig().setOriginalLocation(request.getRouteInfo().getOriginGroup());
            }
            // True for single-stop requests and for multi-stop requests that are enabled.
            if ((multiStop && request.isEnabled()) || !multiStop) {
                session.getStore().setReady(true);
                RouteData2 routeData = (RouteData2) session.getPreferences();
                if (routeData != null) {
                    double destLat = 0.0D, destLon = 0.0D;
                    double originLat = 0.0D, originLon = 0.0D;
                    double radius = -1D;
                    // The origin comes from the route info's origin group if set, else from the
                    // request origin. The other point is the first shape point of leg 0.
                    if (request.getRouteInfo() != null && request.getRouteInfo().getOriginGroup() != null) {
                        originLat = request.getRouteInfo().getOriginGroup().getLatitude();
                        originLon = request.getRouteInfo().getOriginGroup().getLongitude();
                    } else if (request.getOrigin() != null) {
                        originLat = request.getOrigin().getLocation().getLatitude();
                        originLon = request.getOrigin().getLocation().getLongitude();
                    }
                    if ((routeData != null) && (routeData.getLegCount() > 0)) {
                        Polyline firstLegShape = routeData.getLeg(0).getShape();
                        if ((firstLegShape != null) && (firstLegShape.getPointCount() > 0)) {
                            destLat = firstLegShape.getLatitude(0);
                            destLon = firstLegShape.getLongitude(0);
                        }
                    }
                    // A coordinate of exactly 0 counts as missing and leaves the radius at -1.
                    // Otherwise the radius is the larger of 1.5 times the great-circle distance
                    // and the poll limit. Example: a distance of 4000 with a poll limit of 5000
                    // gives 6000.
                    if ((originLat != 0.0D) && (originLon != 0.0D) && (destLat != 0.0D) && (destLon != 0.0D)) {
                        double distance = LocationFix.greatCircleDistance(originLat, originLon, destLat, destLon, null);
                        radius = Math.max(1.5D * distance, routeOptions.getPollLimit());
                        if (SdkFlags.enableOption4) {
                            EventLogger.logNavStartUpRegion(destLat, destLon, radius, distance);
                        }
                    }
                    routeData.setInitialDistance(radius);
                    routeData.setAverageSpeed(destLat);
                    routeData.setOffsetDistance(destLon);
                }
            }
            routeResult.computeTotals();
            routeResult.mergeSilentManeuvers();
            if (SdkFlags.enableOption4) {
                EventLogger.logBytes(routeResult.getRouteID());
                EventLogger.logPlace("start", routeResult.getOrigin());
                EventLogger.logPlace("dest", routeResult.getDestination());
                Place2 startAddr = routeResult.getOrigin();
                double startLat, startLon;
                // Falls back to the request center when the route has no origin.
                if (startAddr == null) {
                    startLat = request.getCenter().getLatitude();
                    startLon = request.getCenter().getLongitude();
                } else {
                    startLat = startAddr.getLocation().getLatitude();
                    startLon = startAddr.getLocation().getLongitude();
                }
                EventLogger.logRouteReply(startLat,
                        startLon,
                        routeResult.getDestination().getLocation().getLatitude(),
                        routeResult.getDestination().getLocation().getLongitude(),
                        CodecUtil.toHex(routeResult.getRouteID()),
                        (byte) (routeResult.endsAtDestination() ? 1 : 0));
            }
        }
        if (!arrived) {
            // A multi-stop session is enabled only while the route does not end at the
            // destination. A single-stop session is always disabled before onReceived.
            if (multiStop) {
                session.setEnabled(!routeResult.endsAtDestination());
            } else {
                session.setEnabled(false);
            }
            listener.onReceived(session);
            if (multiStop) {
                // When both the request and the session are enabled, the route ID becomes the
                // payload, the request is disabled and marked idle. Otherwise an existing payload
                // is cleared and the request is enabled again.
                if (request.isEnabled() && session.isEnabled()) {
                    request.setPayload(routeResult.getRouteID());
                    request.setEnabled(false);
                    requestInProgress = false;
                } else if (request.getPayload() != null) {
                    request.setPayload(null);
                    request.setEnabled(true);
                }
            }
        } else {
            listener.onRemoved(session);
        }
        notified = false;
        // Runs for arrived and not-arrived requests alike, after the listener has been called.
        request.applyState(0);
        // Both conditions must hold: the route error must equal 3000, and setting 14 must be
        // enabled.
        if (routeResult.getRouteError() == 3000 && NbInternal.getInstance().getSettings().isEnabled(14)) {
            CategoryTable.a((int) routeResult.getRouteTravelTime(0), (float) routeResult.getTotalDistance());
            if (session != null && session.getConfig() != null) {
                session.getConfig();
                session.getConfig();
                CategoryTable.a("new-route", (int) 0L, (float) 0.0);
            }
        }
    }

    @Override
    public final void cancelRequest() {
        // The flag is cleared only when the adapter's cancel returns true; otherwise it stays set.
        if (requestInProgress && maneuverHandler.cancel()) {
            requestInProgress = false;
        }
    }

    @Override
    public final void onTimeout(Request op) {
        requestInProgress = false;
        // Follows onError's rules without the arrived check. With a listener, a single-stop or
        // enabled request gets onRequestTimedOut. Otherwise the fourth failure is reported as a
        // new NBException 3001, and earlier ones retry.
        if (listener != null &&
                (!request.getOptions().isFlag(Preferences.KEY_17) ||
                request.isEnabled())) {
            listener.onRequestTimedOut(this);
        } else if (request.isEnabled() || ++retryCount >= 4) {
            if (listener != null) {
                NBException error = new NBException(3001);
                error.setCustomData(new Integer(3001));
                listener.onRequestError(error, this);
            }
        } else {
            retryRequest();
        }
    }

    @Override
    public final boolean isRequestInProgress() {
        return requestInProgress;
    }
}
