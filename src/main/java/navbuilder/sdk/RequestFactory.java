/*
 * Static factories wrap a caller's listener in an adapter and return a request object for it. Most
 * check the SDK context here and throw IllegalArgumentException when it is null or invalid; others
 * delegate to RoadSegmentList, which checks both context and listener. An instance instead takes a
 * traffic XML node and a route session. It parses each incident and attaches it to the maneuver
 * whose polyline it lies on, all during construction.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public class RequestFactory
{

    private RouteSession session;
    private RouteData2 routeData;

    public RequestFactory()
    {
    }

    /**
     * session must be non-null, and its preferences must be a RouteData2 or the cast throws.
     * Maneuvers gain their events before this constructor returns.
     */
    public RequestFactory(XmlNode parentNode, RouteSession session)
    {
        this.session = session;
        routeData = (RouteData2)session.getPreferences();
        parsePlaces(parentNode);
    }

    /**
     * The adapter is built before the context is checked, so an invalid context throws only after
     * the listener has been wrapped.
     */
    public static PoiSearchRequest createGeocodeRequest(PoiSearchListener listener, com.navbuilder.nb.SdkContext context)
    {
        RouteEventListener listener3 = new RouteEventListener(listener);
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("Invalid Context");
        if(listener3 == null)
            throw new IllegalArgumentException("listener cannot be null");
        else
            return new WeatherSearchRequest(listener3);
    }

    public static ResultHandler2 createSingleSearchRequest(SingleSearchListener singleSearchListener, com.navbuilder.nb.SdkContext context)
    {
        SearchResultListener singleSearchListener2 = new SearchResultListener(singleSearchListener);
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("context parameter is invalid");
        if(singleSearchListener2 == null)
            throw new IllegalArgumentException("single search listener parameter is null");
        else
            return new SingleSearchHandler(singleSearchListener2);
    }

    /**
     * Validation of context and listener happens inside RoadSegmentList.createRouteListener.
     */
    public static CouponSearchRequest createRouteRequest(CouponSearchListener listener, com.navbuilder.nb.SdkContext context)
    {
        NavigationRequestTask couponSearchListener = new NavigationRequestTask(listener);
        CouponSearchRequest searchRequest = RoadSegmentList.createRouteListener(couponSearchListener,context);
        return searchRequest;
    }

    public static AbstractRequestHandler createLocalSearchRequest(BaseListener dlistener, com.navbuilder.nb.SdkContext context)
    {
        LocalSearchListener localSearchListener = new LocalSearchListener(dlistener);
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("Invalid Context");
        if(localSearchListener == null)
            throw new IllegalArgumentException("listener cannot be null");
        else
            return new EventSearchRequest(localSearchListener);
    }

    /**
     * No context check happens here; the context goes straight to GeocodeRequest2.
     */
    public static EventCallback createMapRequest(ReverseGeocodeHandler reverseGeocodeHandler, com.navbuilder.nb.SdkContext context)
    {
        EventDispatcher2 eventListener = new EventDispatcher2(reverseGeocodeHandler);
        EventCallback callback = new GeocodeRequest2(eventListener, context);
        return callback;
    }

    public static FilterRequest createFilterRequest(FuelSearchListener fuelSearchListener, com.navbuilder.nb.SdkContext context)
    {
        RouteRequestAction listener = new RouteRequestAction(fuelSearchListener);
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("Invalid Context");
        if(listener == null)
            throw new IllegalArgumentException("listener cannot be null");
        else
            return new FuelSearchRequest(listener);
    }

    public static RequestResult2 createPlaceRequest(PlaceListener dlistener, com.navbuilder.nb.SdkContext context)
    {
        LocationRequestTask googleListener = new LocationRequestTask(dlistener);
        // RoadSegmentList.createSearchListener checks the context and listener.
        RequestResult2 googleSearchRequest = RoadSegmentList.createSearchListener(googleListener,context);
        return googleSearchRequest;
    }

    public static StoreSearchRequest createTripRequest(StoreRequestListener dlistener, com.navbuilder.nb.SdkContext context)
    {
        RouteRenderHandler googleGeocodeListener = new RouteRenderHandler(dlistener);
        // RoadSegmentList.createGeocodeListener checks the context and listener.
        StoreSearchRequest googleGeocodeRequest = RoadSegmentList.createGeocodeListener(googleGeocodeListener,context);
        return googleGeocodeRequest;
    }

    public static RouteError createStreetRequest(CouponImageListener couponImageListener, com.navbuilder.nb.SdkContext context)
    {
        RequestHandler streetViewListener = new RequestHandler(couponImageListener);
        // RoadSegmentList.createLookupListener checks the context and listener.
        RouteError streetViewRequest = RoadSegmentList.createLookupListener(streetViewListener,context);
        return streetViewRequest;
    }

    public static AbstractEventHandler createTrafficRequest(LocalSearchCallback trafficCallback, com.navbuilder.nb.SdkContext context)
    {
        TrafficHandler callback = new TrafficHandler(trafficCallback);
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("Invalid Context");
        if(callback == null)
            throw new IllegalArgumentException("listener cannot be null");
        else
            return new LocalSearchHandler(callback);
    }

    /**
     * Like createMapRequest, this passes the context on without checking it.
     */
    public static AbstractCallback createAutocompleteRequest(GeocodeListener dlistener, com.navbuilder.nb.SdkContext context)
    {
        ResponseDispatcher callback = new ResponseDispatcher(dlistener);
        return new GeocodeRequest(callback, context);
    }

    // attaches each incident to the first route segment whose polyline passes near it
    private void parsePlaces(XmlNode parentNode)
    {
        if(parentNode != null)
        {
            boolean isCurrent = false;
            // Incidents are marked current only when age is present and equals 0; a missing
            // attribute or any other value leaves them not current.
            if(parentNode.hasAttribute("age"))
            {
                long isCurrentLong = NumberParser.parseLong(parentNode, "age");
                if(isCurrentLong == 0L)
                    isCurrent = true;
            }
            Enumeration children = parentNode.getChildren("place");
            if(children != null)
            {
                while(children.hasMoreElements())
                {
                    XmlNode trafficIncidentNode = (XmlNode)children.nextElement();
                    TrafficIncident trafficIncident = PlaceParser.parseTrafficIncident(trafficIncidentNode);
                    trafficIncident.setCurrent(isCurrent);
                    if(DebugConfig.enableOption4)
                        DebugLog.logTrafficIncident(trafficIncident);
                    // Maneuvers are scanned in index order. An incident near none of them is
                    // parsed and logged but attached nowhere.
                    int segmentCount = routeData.getManeuverCount();
                    for(int i = 0; i < segmentCount; i++)
                    {
                        Maneuver routeSegment = (Maneuver)routeData.getManeuver(i);
                        if(routeSegment != null)
                        {
                            // -1 is the sentinel for no matching segment; the one-element arrays
                            // receive getSegmentPoint's outputs.
                            double dist = -1D;
                            double[] distParam = new double[1];
                            double[] latitude = new double[1];
                            double[] longitude = new double[1];
                            double eventLat = trafficIncident.getLocation().getLatitude();
                            double eventLon = trafficIncident.getLocation().getLongitude();
                            // A whole-polyline proximity test comes first, so the per-segment walk
                            // runs only for likely maneuvers. If no single segment then matches,
                            // dist stays -1 and the next maneuver is tried.
                            if(routeSegment.getPolyline().isNear(eventLat, eventLon, session.getRouteContext().getTolerance()))
                            {
                                int pointCount = routeSegment.getPolyline().getPointCount();
                                double stDistance = 0.0D;
                                Polyline polyline = routeSegment.getPolyline();
                                // stDistance adds up the lengths of the segments passed over. For
                                // example, with lengths 100 and 50 and a match on segment 2 that
                                // is 20 from its point, dist is 150 + 20 = 170.
                                for(int j = 0; j < pointCount; j++)
                                    if(polyline.isNearSegment(j, eventLat, eventLon, session.getRouteContext().getTolerance()))
                                    {
                                        routeSegment.getPolyline().getSegmentPoint(j, latitude, longitude, distParam, null);
                                        dist = stDistance + LocationFix.greatCircleDistance(latitude[0], longitude[0], eventLat, eventLon, null);
                                        break;
                                    } else
                                    {
                                        routeSegment.getPolyline().getSegmentPoint(j, null, null, distParam, null);
                                        stDistance += distParam[0];
                                    }

                            }
                            if(dist != -1D)
                            {
                                // The route-wide distance is the maneuver's own distance from the
                                // route start plus the offset inside the maneuver.
                                trafficIncident.setDistanceFromStart(routeSegment.getDistanceFromStart() + dist);
                                trafficIncident.setDistance(dist);
                                trafficIncident.setSegmentIndex(i);
                                Maneuver maneuver = (Maneuver)routeSegment;
                                maneuver.addEvent(trafficIncident);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }
}
