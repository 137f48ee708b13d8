/*
 * Fills a route request node from a NavigationState, its Preferences flags and NavigationSettings.
 * dispatch stores these in fields that addTrafficWants also reads. It then either asks to recreate
 * a route from the payload or writes origins and a destination, followed by cache contents, map
 * tiles, settings and the want markers chosen by flags. It may add a recalc element, logs a route
 * event when setting 14 is on and the request is paused, and ends by calling resume(false) on the
 * request. Child order follows the order of the checks.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds the "route" request.
 */
public final class RouteRequestBuilder extends PayloadDispatcher {
    /**
     * Set on each dispatch call and read by addTrafficWants, so that helper works only during or
     * after dispatch.
     */
    private NavigationState routeRequest;
    private NavigationSettings routeOptions;
    private Preferences features;

    public RouteRequestBuilder() {
        super();
    }

    /**
     * Builds an element named by dest with sa and str text for the address and street, each left
     * out when null, then a point child holding latitude and longitude.
     */
    private static DataNode createLocationElement(String dest, Location2 loc) {
        DataNode locElem = new DataNode(dest);
        String addr = loc.getAddress();
        String cp = loc.getStreet();
        if (addr != null) {
            ResponseStrings.putEncoded(locElem, "sa", addr);
        }
        if (cp != null) {
            ResponseStrings.putEncoded(locElem, "str", cp);
        }
        DataNode point = new DataNode("point");
        KeyValuePair.putDouble(point, "lat", loc.getLatitude());
        KeyValuePair.putDouble(point, "lon", loc.getLongitude());
        locElem.addChild(point);
        return locElem;
    }

    /**
     * For each RouteDetails in the request's alerts, writes one detour-avoid element. It holds
     * start and length when each is nonnegative, a non-empty label, traffic markers and the route
     * id. Null alerts or a null or empty list add nothing.
     */
    private static void addDetourAvoidances(DataNode requestNode, NavigationState stateRequest) {
        Vector infoList;
        PositionSample alerts = stateRequest.getAlerts();
        if (alerts != null) {
            infoList = alerts.getItems();
        } else {
            return;
        }

        if (infoList != null && infoList.size() > 0) {
            for (int i = 0, s = infoList.size(); i < s; i++) {
                RouteDetails info =
                        (RouteDetails) infoList.elementAt(i);

                // Example: start -1 and length -1 skips the entry, while start 0 and length -1
                // writes only start.
                if (info.getStart() < 0 && info.getLength() < 0) {
                    continue;

                }
                DataNode detourNode =
                        new DataNode("detour-avoid");

                if (info.getStart() >= 0) {
                    KeyValuePair.putDouble(detourNode,
                            "start",
                            info.getStart());

                }
                if (info.getLength() >= 0) {
                    KeyValuePair.putDouble(detourNode,
                            "length",
                            info.getLength());

                }
                if (info.getLabel() != null
                        && info.getLabel().length() > 0) {
                    detourNode
                            .putEncodedText("label", info
                                    .getLabel());

                }
                if (info.wantsHistoricalTraffic()) {
                    detourNode.addChild(new DataNode("want-historical-traffic"));
                }
                if (info.wantsRealtimeTraffic()) {
                    detourNode.addChild(new DataNode("want-realtime-traffic"));
                }
                detourNode.putAttachment("route-id",
                        info.getRouteID());

                requestNode.addChild(detourNode);

            }

        }
    }

    /**
     * Adds request-level traffic markers, one pair per RouteDetails that asks for them; markers
     * from separate entries are not merged.
     */
    private void addTrafficWants(DataNode requestNode) {
        Vector infoList = null;
        PositionSample alerts = routeRequest.getAlerts();
        // Returns without change when the node or the request's alerts are null.
        if (requestNode != null && alerts != null) {
            infoList = alerts.getItems();
        } else {
            return;
        }
        if (infoList != null) {
            for (int i = 0, s = infoList.size(); i < s; i++) {
                RouteDetails info =
                        (RouteDetails) infoList.elementAt(i);
                if (info.wantsHistoricalTraffic()) {
                    requestNode.addChild(new DataNode("want-historical-traffic"));
                }
                if (info.wantsRealtimeTraffic()) {
                    requestNode.addChild(new DataNode("want-realtime-traffic"));
                }
            }
        }
    }

    @Override
    protected final void dispatch(NavigationState request,
                                  DataNode requestNode, NavigationSettings options) {

        routeRequest = request;
        routeOptions = options;
        // features is the request's own Preferences; some later checks read the same object again
        // through getOptions.
        features = routeRequest.getOptions();
        // State 0 with a payload and the MANEUVERS flag means a recreate: only the payload is sent
        // as the route-id, and no origin or destination is written.
        if (routeRequest.getState() == 0 && routeRequest.getPayload() != null
                && routeRequest.getOptions().isFlag(Preferences.MANEUVERS)) { // For Recreate
            DataNode recreate = new DataNode("recreate-route", requestNode);
            recreate.putAttachment("route-id", routeRequest.getPayload());
        } else {
            RouteDetails rinfo = routeRequest.getRouteInfo();
            // Origin groups from the route info take priority over a single origin location; with
            // neither, no origin element is written.
            if (rinfo != null && rinfo.getOrigins().size() > 0) {
                // With enableOption4 on, the origin and destination cell groups are logged before
                // the origins are written.
                if(SdkFlags.enableOption4) {
                    CellGroup routeOrigin = rinfo.getOriginGroup();
                    if (routeOrigin != null) {
                        EventLogger.logCellGroup(routeOrigin);
                    }
                    CellGroup routeDest = rinfo.getDestinationGroup();
                    if (routeDest != null) {
                        EventLogger.logCellGroup(routeDest);
                    }
                }
                Vector origin = rinfo.getOrigins();
                DataNode originList = new DataNode("origin", requestNode);
                for (Enumeration enu = origin.elements(); enu.hasMoreElements();) {
                    originList.addChild(LocationUtil.cellGroupToXml((CellGroup) enu.nextElement()));
                }
            } else if (routeRequest.getOrigin() != null) {
                requestNode.addChild(createLocationElement("origin", routeRequest.getOrigin().getLocation()));
            }
            Location2 dest = routeRequest.getDestination().getLocation();
            // The destination element gets its point from createLocationElement, followed by the
            // full address XML.
            DataNode destNode = createLocationElement("destination", dest);
            destNode.addChild(PlaceXmlHelper.addressToXml(dest));
            requestNode.addChild(destNode);
        }
        // cache-contents is always added, and it stays empty when neither block below writes
        // items.
        DataNode cacheContents = new DataNode("cache-contents", requestNode);
        if (features.isFlag(Preferences.TOWARD_ROADINFO)) {
            // TOWARD_ROADINFO adds eight fixed names, NIM0 through NIM7.
            for (int i = 0; i < 8; ++i) {
                DataNode item = new DataNode("cache-item", cacheContents);
                item.putEncodedText("name", "NIM" + i);
            }
        }

        // With a map handle, each file name from RouteData2 is listed as a further cache item.
        if (routeRequest.getMapHandle() != null) {
            Enumeration names = RouteData2.getFileNames();
            while (names.hasMoreElements()) {
                DataNode item = new DataNode("cache-item", cacheContents);
                item.putEncodedText("name", (String) names.nextElement());
            }
        }

        // Tile descriptors are sent only when the SessionCallback exists and ROUTE_MAP is set;
        // map-cache-contents is created only if at least one tile key exists.
        SessionCallback tct = (SessionCallback) NbInternal.getInstance().getNullValue();
        if (tct != null && features.isFlag(Preferences.ROUTE_MAP)) {
            SessionCallback tc = tct;
            Enumeration tilesE = tc.getTiles().keys();
            if (tilesE.hasMoreElements()) {
                DataNode mapCache = new DataNode("map-cache-contents", requestNode);
                while (tilesE.hasMoreElements()) {
                    // Null tile entries are skipped. Every descriptor uses the same priority range
                    // and minimum scale from TileSettings and the tz from routeOptions.
                    RegionData rd =
                            (RegionData) tc.getTiles().get(tilesE.nextElement());
                    if (rd != null) {
                        int tx = rd.tileX, ty = rd.tileY, minPriority = TileSettings.MIN_PRIORITY,
                                maxPriority = TileSettings.MAX_PRIORITY;
                        double scale = TileSettings.minScale;
                        DataNode d = new DataNode("vector-tile-descriptor");
                        IntAttributes.writeInt(d, "tx", tx);
                        IntAttributes.writeInt(d, "ty", ty);
                        IntAttributes.writeInt(d, "tz", routeOptions.getSampleSize());
                        IntAttributes.writeInt(d, "min-priority", minPriority);
                        IntAttributes.writeInt(d, "max-priority", maxPriority);
                        FloatAttributes.writeFloat(d, "min-scale", (float) scale);
                        mapCache.addChild(d);
                    }
                }
            }
        }
        // The route settings XML is always added, after any map cache contents.
        requestNode.addChild(routeRequest.getSettings().toXml());
        // want-speed-cameras needs isReady false, isDisabledA true and route flags exactly 1.
        if (!routeOptions.isReady() && routeOptions.isDisabledA() && routeRequest.getSettings().getRouteFlags() == 1) {
            requestNode.addChild(new DataNode("want-speed-cameras"));
        }

        if (routeOptions.isModeOne()) {
            ResponseStrings.putEncoded(requestNode, "pronun-style", routeRequest.getSettings().getName());
            // max-pronun-files is written only when not ready, not arrived, NbInternal not
            // disabled and MANEUVERS set. Its value is 3 if the request is enabled, else 0.
            if(!routeOptions.isReady() && !routeRequest.isArrived() && NbInternal.getInstance().isDisabled() == false) {
                if(routeRequest.getOptions().isFlag(Preferences.MANEUVERS)) {
                    if(routeRequest.isEnabled()) {
                        FieldReader.writeNumber(requestNode, "max-pronun-files", 3L);
                    } else {
                        FieldReader.writeNumber(requestNode, "max-pronun-files", 0L);
                    }
                }
            }
        }

        if (features.isFlag(Preferences.ORIGIN_LOCATION)) {
            requestNode.addChild(new DataNode("want-origin-location"));
        }
        if (features.isFlag(Preferences.DESTINATION_LOCATION)) {
            requestNode.addChild(new DataNode("want-destination-location"));
        }
        if (features.isFlag(Preferences.NAVIGATION_DISABLED)) {
            requestNode.addChild(new DataNode("disable-navigation"));
        }


        // add as part of request, for each route info, a detour-avoid entry
        addDetourAvoidances(requestNode, routeRequest);

        if (features.isFlag(Preferences.ROUTE_POLYLINE)) {
            requestNode.addChild(new DataNode("want-route-polyline"));
        }

        // Cross streets and the route map are requested only when isReady is false; the route map
        // also needs isDisabledB and ROUTE_MAP.
        if (!routeOptions.isReady()) {
            if (features.isFlag(Preferences.CROSS_STREETS)) {
                requestNode.addChild(new DataNode("want-cross-streets"));
            }
            if (routeOptions.isDisabledB() && features.isFlag(Preferences.ROUTE_MAP)) {
                DataNode routeMapNode = new DataNode("want-route-map");
                // Each route-map field comes from a NavigationSettings getter, and the bearing
                // limit is cast to int.
                FieldReader.writeNumber(routeMapNode, "distance-of-view", routeOptions.getCacheSeconds());
                FieldReader.writeNumber(routeMapNode, "angle-of-view", (int) routeOptions.getBearingLimit());
                FieldReader.writeNumber(routeMapNode, "min-time", routeOptions.getZeroCount());
                FieldReader.writeNumber(routeMapNode, "passes", routeOptions.getBufferSize());
                FieldReader.writeNumber(routeMapNode, "tz", routeOptions.getSampleSize());
                FieldReader.writeNumber(routeMapNode, "max-tiles", routeOptions.getQueueSize());
                requestNode.addChild(routeMapNode);
            }
        }

        if (!routeOptions.isReady() && features.isFlag(Preferences.TRAFFIC)) {
            short trafficWants = routeOptions.getLevel();

            // Level 1 adds the realtime and historical traffic markers and then falls through to
            // level 0's speed markers. The traffic notification is skipped when navigation is
            // disabled. Other levels add none of these.
            switch (trafficWants) {
                case 1: // real & hist traffic
                    requestNode.addChild(new DataNode("want-realtime-traffic"));
                    requestNode.addChild(new DataNode("want-historical-traffic"));
                    // Fall thru - speed
                case 0:
                    requestNode.addChild(new DataNode("want-realtime-speed"));
                    requestNode.addChild(new DataNode("want-historical-speed"));

                    if(!features.isFlag(Preferences.NAVIGATION_DISABLED)) {
                       requestNode.addChild(new DataNode("want-traffic-notification"));
                    }
                    break;
                default: // No traffic
                    break;
            }

            // For any level other than 1 the per-route traffic wants are added, so at level 0 both
            // the speed markers and per-route traffic markers can appear.
            if (trafficWants != 1) {
                addTrafficWants(requestNode);
            }

        }

        if (features.isFlag(Preferences.TOWARD_ROADINFO)) {
            requestNode.addChild(new DataNode("want-toward-roadinfo"));
        }
        // Ferry maneuvers are also requested whenever isReady is true, regardless of the flag.
        if (features.isFlag(Preferences.FERRY_MANEUVERS) || routeOptions.isReady()) {
            requestNode.addChild(new DataNode("want-ferry-maneuvers"));
        }
        if (features.isFlag(Preferences.TUNNEL_MANEUVERS)) {
            requestNode.addChild(new DataNode("want-tunnel-maneuvers"));
        }
        if (features.isFlag(Preferences.BRIDGE_MANEUVERS)) {
            requestNode.addChild(new DataNode("want-bridge-maneuvers"));
        }
        if (features.isFlag(Preferences.UNPAVED_INFO)) {
            requestNode.addChild(new DataNode("want-unpaved-info"));
        }
        if (features.isFlag(Preferences.COUNTRY_INFO)) {
            requestNode.addChild(new DataNode("want-country-info"));
        }
        if (features.isFlag(Preferences.ENTER_COUNTRY_MANEUVERS)) {
            requestNode.addChild(new DataNode("want-enter-country-maneuvers"));
        }
        if (features.isFlag(Preferences.ENTER_ROUNDABOUT_MANEUVERS)) {
            requestNode.addChild(new DataNode("want-enter-roundabout-maneuvers"));
        }
        if (features.isFlag(Preferences.ROUTE_EXTENTS)) {
            requestNode.addChild(new DataNode("want-route-extents"));
        }
        if (features.isFlag(Preferences.REALISTIC_ROAD_SIGNS)) {
            requestNode.addChild(new DataNode("want-realistic-road-signs"));
        }

        if (features.isFlag(Preferences.CITY_MODELS)) {
            requestNode.addChild(new DataNode("want-city-models"));
        }

        if (features.isFlag(Preferences.JUNCTION_MODELS)) {
            requestNode.addChild(new DataNode("want-junction-models"));
        }
        // Speed regions need both the flag and vehicle type 0.
        if (features.isFlag(Preferences.SPEED_REGIONS)
        	&& routeRequest.getSettings().getVehicleType() == 0) {
            requestNode.addChild(new DataNode("want-speed-regions"));
        }

        NavigationState rrb = routeRequest;
        // sliceres with start 0 and end 2 is requested only when NbInternal is not disabled, the
        // request is enabled, MANEUVERS is set and the state is not 8.
        if (!NbInternal.getInstance().isDisabled()
                && rrb.isEnabled() && rrb.getOptions().isFlag(Preferences.MANEUVERS)
                && rrb.getState() != 8) {
            // add the sliceres want element
            DataNode want_maneuver = new DataNode("want-maneuvers", requestNode);
            DataNode sliceres = new DataNode("sliceres", want_maneuver);
            IntAttributes.writeInt(sliceres, "start", 0);
            IntAttributes.writeInt(sliceres, "end", 2);
        }
		//CSV Version 
        FieldReader.writeNumber(requestNode, "command-set-version", routeRequest.getOptions().getProtocolVersion());
		
        final String language = routeRequest.getLanguage();
        // An empty language string is treated like null and left out.
        if (language != null && !language.equals("")) {
            ResponseStrings.putEncoded(requestNode, "language", language);
        }

        // A recalc is considered when a map handle exists without a payload, or when the state is
        // nonzero. It is written only if the map's route id is set and the state is neither 1 nor
        // 2, with the reason text from describeReason.
        if ((routeRequest.getMapHandle() != null && routeRequest.getPayload() == null) ||
                routeRequest.getState() != 0) {
            final int state = routeRequest.getState();
            // If there is a route-map present then this should be a recalc
            byte[] routeId = routeRequest.getMapHandle().getRouteID();
            if (routeId != null && state != 1 &&
                    state != 2) {
                DataNode recalc = new DataNode("recalc", requestNode);
                recalc.putAttachment("route-id", routeId);
                recalc.putEncodedText("why", ListenerRegistry.describeReason(state));
            }
        }

        // Route event logging needs setting 14 and a paused request. When a summary exists, the
        // query is filled from its search info and callback, and the callback's id overrides the
        // one taken from the search info.
        if (NbInternal.getInstance().getSettings().isEnabled(14)) {
            if (routeRequest.isPaused()) {
                RouteState searchSummary = routeRequest.getSummary();
                PoiRecord query = new PoiRecord();
                if (searchSummary != null) {
                   query.setEnabled(true);
                   Coordinate source = (Coordinate) searchSummary.getSearchInfo();
                   if (source != null) {
                     query.setRank(source.getX());
                     // The y value is used both as the id, through String.valueOf, and as the
                     // index.
                     query.setId(String.valueOf(source.getY()));
                     query.setIndex(source.getY());
                   }
                  PoiDetails callback = searchSummary.getCallback();
                  if (callback != null) {
                     query.setEnhancedPOI(callback.isEnhancedPOI());
                     query.setPrimaryData(callback.getPrimaryData());
                     query.setMarked(callback.isMarked());
                     query.setId(callback.getID());
                     query.setSecondaryData(callback.getSecondaryData());
                  }
                     query.setName(routeRequest.getTitle());
                 }
               // The reason is "init" without a map handle, otherwise describeReason of the state;
               // NAVIGATION_DISABLED replaces it with "preview".
               String reason = routeRequest.getMapHandle() == null ? "init" : ListenerRegistry
                       .describeReason(routeRequest.getState());
               String historyReason = routeRequest.getOptions().isFlag(Preferences.NAVIGATION_DISABLED) ? "preview" : reason;
               PoiRecord route = new PoiRecord();
               CategoryTable.logRouteEvent(route, query, historyReason);
           }
        }  
        // Runs at the end of every dispatch, after the whole node is built.
        routeRequest.resume(false);
    }
}
