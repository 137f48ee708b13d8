/*
 * Turns a snapshot of queued analytics records into an analytics-events request and reads the
 * server's analytics-config reply. The constructor copies the builder's records and may heap-sort
 * them. writeDetails then does one of two things: for session type 1 it writes event-detail
 * entries; otherwise it serializes every record through addEvents and appends a
 * want-analytics-config block listing the categories the builder asks for. addEvents picks one
 * child element per record type and uses addAnalyticsPlace and addLocation for place and location
 * payloads. onResponse fills an AnalyticsData with the sent records and the returned limits, then
 * notifies the wrapped listener, after which getAnalyticsConfig returns that object.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Request that sends queued analytics events and asks for the analytics configuration.
 */
public final class AnalyticsEventsRequest extends ForwardingRequestListener2 {


    /**
     * Private copy of the builder's records in send order. writeDetails, addEvents and onResponse
     * all iterate it, and onResponse hands it to AnalyticsData as the list that was sent.
     */
    private Vector events;
    /**
     * Builder that supplies the records, and in writeDetails the session type and the flags that
     * decide which configuration categories are requested.
     */
    private RecordBuilder config;

    /**
     * Copies the records element by element into a new Vector, so later changes to the builder's
     * list do not alter what this request sends or reports. The sort runs only when the builder
     * has a source; with no source, records keep the builder's order.
     */
    public AnalyticsEventsRequest(RecordBuilder builder, RequestListener listener) {
        super(listener);
        this.config = builder;
        Vector source = builder.getRecords();
        Vector result = new Vector();
        int count = source.size();
        for (int i = 0; i < count; i++) {
            result.addElement(source.elementAt(i));
        }
        this.events = result;
        if (builder.getSource() != null) {
            HeapSorter.sort(this.events, new ScoreComparator(this, builder));
        }
    }

    /**
     * Null until onResponse runs; after that it holds the parsed configuration together with the
     * sent records.
     */
    private AnalyticsData analyticsConfig;

    /**
     * Writes a named location under element, and packed bytes take precedence. When data is
     * non-null, a gps node with the packed attachment is nested in a new name node and the method
     * returns without looking at location. With no bytes and no location nothing is written.
     * Otherwise the name node gets sa and str only for non-null strings, plus a point with lat and
     * lon.
     */
    private void addLocation(XmlNode element, String name, byte[] data, Location2 location) {
        if (data != null) {
            XmlNode container = new DataNode("gps", new DataNode(name, element));
            container.putAttachment("packed", data);
            return;
        }
        if (location == null) {
            return;
        }
        XmlNode address = new DataNode(name);
        String addressStr = location.getAddress();
        String streetStr = location.getStreet();
        if (addressStr != null) {
            ResponseStrings.putEncoded(address, "sa", addressStr);
        }
        if (streetStr != null) {
            ResponseStrings.putEncoded(address, "str", streetStr);
        }
        XmlNode point = new DataNode("point");
        KeyValuePair.putDouble(point, "lat", location.getLatitude());
        KeyValuePair.putDouble(point, "lon", location.getLongitude());
        address.addChild(point);
        element.addChild(address);
    }

    /**
     * A null record throws, so every place-based event and both ends of a route request must carry
     * a site. The id, rank, gold cookie and the three marker flags are written in every mode.
     */
    private static void addAnalyticsPlace(XmlNode element, PoiRecord data) {
        if (data == null) {
            throw new IllegalArgumentException("analytic-event-place cannot be empty");
        }
        XmlNode analyticsEventPlace = new DataNode("analytics-event-place", element);
        analyticsEventPlace.putEncodedText("id", data.getId());
        IntAttributes.writeInt(analyticsEventPlace, "search-query-event-id", data.getRank());
        if (data.isEnabled()) {
            analyticsEventPlace.addChild(new DataNode("gps-based"));
        }
        if (data.getPrimaryData() != null) {
            PlaceResult.addProviderCookie(analyticsEventPlace, data.getPrimaryData(), "golden-cookie");
        }
        if (data.isMarked()) {
            analyticsEventPlace.addChild(new DataNode("premium-placement"));
        }
        if (data.isEnhancedPOI()) {
            analyticsEventPlace.addChild(new DataNode("enhanced-poi"));
        }
        // Only modes above 5 add the secondary cookie, the index and the origin; lower modes send
        // just the base fields.
        if (NbInternal.getInstance().getMode() > 5) {
            if (data.getSecondaryData() != null) {
                PlaceResult.addProviderCookie(analyticsEventPlace, data.getSecondaryData(), "place-event-cookie");
            }
            FieldReader.writeNumber(analyticsEventPlace, "index", data.getIndex());
            if (data.getName() != null) {
                ResponseStrings.putEncoded(analyticsEventPlace, "origin", data.getName());
            }
        }
    }

    /**
     * Emits one analytics-event per record with id, ts from the creation time and session-id from
     * the update time, then one type-specific child chosen by getType. A type with no case goes to
     * default and leaves an event with only those three fields.
     */
    private void addEvents(XmlNode element) {
        Vector items = this.events;
        int count = items.size();
        for (int index = 0; index < count; ++index) {
            RequestRecord entry = (RequestRecord) items.elementAt(index);
            // With option 4 on, each record is logged with the value 2 before it is written, and
            // onResponse logs the same records with 3. The times are narrowed to int only for this
            // log call; the XML below keeps the full long values.
            if (SdkFlags.enableOption4) {
                EventLogger.logRasterTile(entry.getId(), (int) entry.getCreatedAt(), (int) entry.getUpdatedAt(), entry.getType(), (byte) 2);
            }
            XmlNode event = new DataNode("analytics-event", element);
            XmlLongs.putLong(event, "id", entry.getId());
            XmlLongs.putLong(event, "ts", entry.getCreatedAt());
            XmlLongs.putLong(event, "session-id", entry.getUpdatedAt());
            byte category = entry.getType();
            switch (category) {
                case 1: {
                    XmlNode queryEvent = new DataNode("search-query-event", event);
                    if (entry.getFilters() != null) {
                        queryEvent.addChild(PlaceXmlHelper.searchFilterToXml(entry.getFilters()));
                    }
                    // Location, search cookie and input method are sent only when the mode is
                    // above 5; scheme is written in every mode.
                    if (NbInternal.getInstance().getMode() > 5) {
                        if (entry.getLocation() != null) {
                            queryEvent.addChild(entry.getLocation().toXml());
                        }
                        CacheEntry icon = entry.getRequestIcon();
                        if (icon != null) {
                            PlaceResult.addProviderCookie(queryEvent, icon, "search-event-cookie");
                        }
                        ResponseStrings.putEncoded(queryEvent, "input-method", entry.getTag());
                    }
                    ResponseStrings.putEncoded(queryEvent, "scheme", entry.getScheme());
                    // A null label becomes empty, so asr-provider-session-id is written only for a
                    // non-empty label.
                    String label =TextUtils.nullToEmpty(entry.getLabel());
                    if (label.length()>0) {
                        ResponseStrings.putEncoded(queryEvent, "asr-provider-session-id", label);
                    }
                    break;
                }
                // Cases 2 to 6, 11, 12 and 18 have empty blocks and fall through into case 19, so
                // they all share one layout: one place inside a child named by
                // CategoryTable.categoryNames indexed with the type byte. For example, type 3
                // creates the element named categoryNames[3].
                case 2: {
                }
                case 3: {
                }
                case 4: {
                }
                case 5: {
                }
                case 6: {
                }
                case 11: {
                }
                case 12: {
                }
                case 18: {
                }
                case 19: {
                    XmlNode analyticsEvent = new DataNode(CategoryTable.categoryNames[category], event);
                    addAnalyticsPlace(analyticsEvent, entry.getSingleSite());
                    break;
                }
                case 7: {
                    XmlNode routeRequestEvent = new DataNode("route-request-event", event);
                    // Origin and destination each get their own wrapper element before the place
                    // is added. A null from-site or to-site throws from addAnalyticsPlace.
                    addAnalyticsPlace(new DataNode("analytics-event-origin", routeRequestEvent), entry.getFromSite());
                    addAnalyticsPlace(new DataNode("analytics-event-destination", routeRequestEvent), entry.getToSite());
                    FieldReader.writeNumber(routeRequestEvent, "nav-session-id", entry.getTimeDelta());
                    ResponseStrings.putEncoded(routeRequestEvent, "reason", entry.getReason());
                    break;
                }
                case 8: {
                    XmlNode replyEvent = new DataNode("route-reply-event", event);
                    FieldReader.writeNumber(replyEvent, "nav-session-id", entry.getTimeDelta());
                    IntAttributes.writeInt(replyEvent, "route-request-event-id", entry.getStartTime());
                    IntAttributes.writeInt(replyEvent, "duration", entry.getDuration());
                    XmlDoubles2.putDouble(replyEvent, "distance", entry.getScore());
                    break;
                }
                case 9: {
                    XmlNode stateEvent = new DataNode("route-state-event", event);
                    FieldReader.writeNumber(stateEvent, "nav-session-id", entry.getTimeDelta());
                    IntAttributes.writeInt(stateEvent, "route-request-event-id", entry.getStartTime());
                    IntAttributes.writeInt(stateEvent, "route-reply-event-id", entry.getCount());
                    ResponseStrings.putEncoded(stateEvent, "state", entry.getState());
                    XmlDoubles2.putDouble(stateEvent, "distance", entry.getScore());
                    IntAttributes.writeInt(stateEvent, "duration", entry.getDuration());
                    // Writes one content-displayed child per pair, with the key as type and the
                    // value as country; a null or empty list adds none.
                    Vector detailsList = entry.getInfoList();
                    if (detailsList != null && detailsList.size() > 0) {
                        for (int pos = 0; pos < detailsList.size(); ++pos) {
                            KeyValue detail = (KeyValue) detailsList.elementAt(pos);
                            XmlNode contentElement = new DataNode("content-displayed", stateEvent);
                            ResponseStrings.putEncoded(contentElement, "type", detail.getKey());
                            ResponseStrings.putEncoded(contentElement, "country", detail.getValue());
                        }
                    }
                    break;
                }
                case 10: {
                    // Here nav-session-id comes from the trip summary's start time. The trip's
                    // data goes into one gps attachment, and each byte array in its items list
                    // becomes a separate gps-offset attachment.
                    TripSummary trip = entry.getRoute();
                    XmlNode probesEvent = new DataNode("gps-probes-event", event);
                    FieldReader.writeNumber(probesEvent, "nav-session-id", trip.getStartTime());
                    ResponseStrings.putEncoded(probesEvent, "packing-version", trip.getVersion());
                    XmlNode attachment = new DataNode("gps", probesEvent);
                    attachment.putAttachment("packed", trip.getData());
                    Vector offsets = trip.getItems();
                    int len = offsets.size();
                    for (int idx = 0; idx < len; ++idx) {
                        byte[] chunk = (byte[]) offsets.elementAt(idx);
                        XmlNode offsetEvent = new DataNode("gps-offset", probesEvent);
                        offsetEvent.putAttachment("packed", chunk);
                    }
                    break;
                }
                case 13: {
                    XmlNode tilesEvent = new DataNode("wifi-probes-event", event);
                    XmlNode gpsEvent = new DataNode("gps", tilesEvent);
                    gpsEvent.putAttachment("packed", entry.getWifiData());
                    WifiScanResult[] probes = entry.getWifiList();
                    // Each scan result becomes a wifi-probe. Capabilities are written only when
                    // its network list is non-null, and because the pair node is created before
                    // the null check, a null entry still leaves an empty pair node.
                    for (int idx = 0; idx < probes.length; ++idx) {
                        XmlNode wifiEvent = new DataNode("wifi-probe", tilesEvent);
                        FieldReader.writeNumber(wifiEvent, "frequency", probes[idx].getSignalLevel());
                        wifiEvent.putEncodedText("mac-address", probes[idx].getBssid());
                        FieldReader.writeNumber(wifiEvent, "signal-strength", probes[idx].getFrequency());
                        wifiEvent.putEncodedText("ssid", probes[idx].getSSID());
                        XmlLongs.putLong(wifiEvent, "time-delta", probes[idx].getTimeDelta());
                        Vector nvps = probes[idx].getNetworks();
                        if (nvps != null) {
                            XmlNode capabilities = new DataNode("wifi-capabilities", wifiEvent);
                            for (int n = 0; n < nvps.size(); ++n) {
                                XmlNode attr = new DataNode("pair", capabilities);
                                KeyValue pair = (KeyValue) nvps.elementAt(n);
                                if (pair != null) {
                                    ResponseStrings.putEncoded(attr, "key", pair.getKey());
                                    ResponseStrings.putEncoded(attr, "value", pair.getValue());
                                }
                            }
                        }
                    }
                    break;
                }
                case 14: {
                    XmlNode feedbackEvent = new DataNode("feedback-event", event);
                    DetailBlock detail = entry.getDetailBlock();
                    Place2 place = detail.getPlace();
                    if (place != null) {
                        feedbackEvent.addChild(PlaceParser.toXml(place));
                    }
                    addLocation(feedbackEvent, "origin", detail.getOriginPacked(), detail.getOriginLocation());
                    addLocation(feedbackEvent, "destination", detail.getDestinationPacked(), detail.getDestinationLocation());
                    if (detail.getText() != null) {
                        ResponseStrings.putEncoded(new DataNode("text", feedbackEvent), "data", detail.getText());
                    }
                    ResponseStrings.putEncoded(feedbackEvent, "screen-id", detail.getScreenId());
                    FieldReader.writeNumber(feedbackEvent, "nav-session-id", detail.getNavSessionId());
                    IntAttributes.writeInt(feedbackEvent, "route-request-event-id", detail.getRouteRequestId());
                    IntAttributes.writeInt(feedbackEvent, "search-query-event-id", detail.getSearchQueryId());
                    ResponseStrings.putEncoded(feedbackEvent, "provider-id", detail.getProviderId());
                    ResponseStrings.putEncoded(feedbackEvent, "poi-id", detail.getPoiId());
                    Vector feedbackTypes = detail.getIssueTypes();
                    if (feedbackTypes != null) {
                        for (int idx = 0; idx < feedbackTypes.size(); ++idx) {
                            ResponseStrings.putEncoded(new DataNode("issue-type", feedbackEvent), "type", (String) feedbackTypes.elementAt(idx));
                        }
                    }
                    break;
                }
                case 15: {
                    XmlNode errorEvent = new DataNode("app-error-event", event);
                    RecordEntry item = entry.getPlaceBlock();
                    Vector nvps = item.getAttributes();
                    // Attribute pairs are written first, and null entries are skipped before any
                    // pair node is created.
                    if (nvps != null) {
                        for (int idx = 0; idx < nvps.size(); ++idx) {
                            KeyValue entry2 = (KeyValue) nvps.elementAt(idx);
                            if (entry2 != null) {
                                XmlNode kv = new DataNode("pair", errorEvent);
                                ResponseStrings.putEncoded(kv, "key", entry2.getKey());
                                ResponseStrings.putEncoded(kv, "value", entry2.getValue());
                            }
                        }
                    }
                    ResponseStrings.putEncoded(new DataNode("error-category", errorEvent), "type", item.getCategoryName());
                    FieldReader.writeNumber(errorEvent, "error-code", item.getTimestamp());
                    ResponseStrings.putEncoded(errorEvent, "detailed-code", item.getPrimaryName());
                    ResponseStrings.putEncoded(errorEvent, "detailed-description", item.getSecondaryName());
                    break;
                }
                case 16: {
                    NavInvocationEvent nie = entry.getGeoBlock();
                    XmlNode navInvocation = new DataNode("nav-invocation-event", event);
                    XmlNode discovery;
                    // Type 2 writes use-navigator with the destination and route options. Any
                    // other type writes app-discovery and adds an app-present marker when
                    // isEmergency is true. Both branches then receive platform, carrier and
                    // sdk-version.
                    if (nie.getType() == 2) {
                        discovery = new DataNode("use-navigator", navInvocation);
                        discovery.addChild(PlaceParser.toXml(nie.getDestination()));
                        discovery.addChild(nie.getRouteOptions().toXml());
                    } else {
                        discovery = new DataNode("app-discovery", navInvocation);
                        if (nie.isEmergency()) {
                            new DataNode("app-present", discovery);
                        }

                    }
                    ResponseStrings.putEncoded(discovery, "platform", nie.getOrigin());
                    ResponseStrings.putEncoded(discovery, "carrier", nie.getCarrier());
                    ResponseStrings.putEncoded(discovery, "sdk-version", nie.getLabel());
                    break;
                }
                case 17: {
                    CouponActionEvent cae = entry.getRouteBlock();
                    XmlNode couponAction = new DataNode("coupon-analytics-action-event", event);

                    // Coupon, store data and loyalty card are each added only when present, and
                    // the action is always written. The store-data node is filled completely
                    // before it is attached.
                    if (cae.getCouponData() != null) {
                        Coupon2 cd = cae.getCouponData();
                        couponAction.addChild(Coupon2.toDataObject(cd));
                    }
                    if (cae.getRouteInfo() != null) {
                        RouteInfo ri = cae.getRouteInfo();
                        XmlNode storeData = new DataNode("store-data");
                        if (ri.place != null) {
                            Place2 place = ri.place;
                            storeData.addChild(PlaceParser.toXml(place));
                        }
                        ResponseStrings.putEncoded(storeData, "retailer-name", ri.retailerName);
                        ResponseStrings.putEncoded(storeData, "retailer-id", ri.retailerId);
                        FieldReader.writeNumber(storeData, "coupon-count", ri.couponCount);
                        RequestCallbackAdapter.addAttributes(storeData, "coupon-broad-category", "coupon-broad-category-text", ri.broadCategories);
                        RequestCallbackAdapter.addAttributes(storeData, "coupon-category", "coupon-category-text", ri.categories);
                        RequestCallbackAdapter.addAttributes(storeData, "coupon-sub-category", "coupon-sub-category-text", ri.subCategories);
                        couponAction.addChild(storeData);
                    }
                    if (cae.getAuxData() != null) {
                        PhoneEntry lc = cae.getAuxData();
                        XmlNode loyaltyCard = new DataNode("loyalty-program-card");
                        ResponseStrings.putEncoded(loyaltyCard, "loyalty-program-name", lc.getName());
                        ResponseStrings.putEncoded(loyaltyCard, "loyalty-program-number", lc.getNumber());
                        couponAction.addChild(loyaltyCard);
                    }
                    ResponseStrings.putEncoded(couponAction, "action", cae.getAction());
                    break;
                }
                case 20: {
                    BuildInfo asr = entry.getCategoryInfo();
                    XmlNode asrEvent = new DataNode("asr-event", event);
                    ResponseStrings.putEncoded(asrEvent, "asr-screen", asr.getAppName());
                    ResponseStrings.putEncoded(asrEvent, "session-id", asr.getAppVersion());
                    ResponseStrings.putEncoded(asrEvent, "asr-text", asr.getPlatform());
                    ResponseStrings.putEncoded(asrEvent, "provider-session-id", asr.getLocale());
                    ResponseStrings.putEncoded(asrEvent, "user-lang", asr.getBuildId());
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh AnalyticsData on every call, so a repeated response replaces the earlier one.
     * The timestamp is read only when a result child exists. Each sub-config of analytics-config
     * is applied only when its element is present; otherwise the matching AnalyticsData setters
     * are not called.
     */
    @Override
    public final void onResponse(Request request, XmlNode response) {
        this.analyticsConfig = new AnalyticsData();
        analyticsConfig.setItemList(events);
        if (response.hasChild("result")) {
            analyticsConfig.setTimestamp(FieldReader.readNumber(response, "result"));
        }
        // This local shadows the field of the same name, so from here on the field is reached
        // through this.
        XmlNode analyticsConfig = MapAnimationController.getSingleChild(response, "analytics-config");
        if (analyticsConfig != null) {
            this.analyticsConfig.setStartCount((int) FieldReader.readNumber(analyticsConfig, "max-hold-time"));
            this.analyticsConfig.setStopCount((int) FieldReader.readNumber(analyticsConfig, "max-data-age"));
            this.analyticsConfig.setResumeCount((int) FieldReader.readNumber(analyticsConfig, "max-request-size"));
            XmlNode goldEventsConfig = MapAnimationController.getSingleChild(analyticsConfig, "gold-events-config");
            if (goldEventsConfig != null) {
                this.analyticsConfig.setPrimaryCount((int) FieldReader.readNumber(goldEventsConfig, "priority"));
                if (goldEventsConfig.hasChild("max-hold-time")) {
                    this.analyticsConfig.setErrorCount((int) FieldReader.readNumber(goldEventsConfig, "max-hold-time"));
                }
                // CategoryTable.reset is called only when gold-events-config is present, and it
                // runs before the event-type names are added in document order.
                Enumeration eventTypes = goldEventsConfig.getChildren("event-type");
                CategoryTable.reset();
                while (eventTypes.hasMoreElements()) {
                    CategoryTable.addEventType(ResponseStrings.getStringOrEmpty((XmlNode) eventTypes.nextElement(), "name"));
                }
            }
            XmlNode poiEventsConfig = MapAnimationController.getSingleChild(analyticsConfig, "poi-events-config");
            if (poiEventsConfig != null) {
                this.analyticsConfig.setSecondaryCount((int) FieldReader.readNumber(poiEventsConfig, "priority"));
            }
            XmlNode routeTrackingConfig = MapAnimationController.getSingleChild(analyticsConfig, "route-tracking-config");
            if (routeTrackingConfig != null) {
                this.analyticsConfig.setTertiaryCount((int) FieldReader.readNumber(routeTrackingConfig, "priority"));
            }
            XmlNode gpsProbesConfig = MapAnimationController.getSingleChild(analyticsConfig, "gps-probes-config");
            if (gpsProbesConfig != null) {
                this.analyticsConfig.setTapCount((int) FieldReader.readNumber(gpsProbesConfig, "priority"));
                this.analyticsConfig.setScrollCount((int) FieldReader.readNumber(gpsProbesConfig, "sample-rate"));
            }
            XmlNode wifiProbesConfig = MapAnimationController.getSingleChild(analyticsConfig, "wifi-probes-config");
            if (wifiProbesConfig != null) {
                this.analyticsConfig.setSearchCount((int) FieldReader.readNumber(wifiProbesConfig, "priority"));
                this.analyticsConfig.setFastCount((int) FieldReader.readNumber(wifiProbesConfig, "max-speed"));
                this.analyticsConfig.setNormalCount((int) FieldReader.readNumber(wifiProbesConfig, "collection-interval"));
                this.analyticsConfig.setWarmCount((int) FieldReader.readNumber(wifiProbesConfig, "minimum-distance-delta"));
                this.analyticsConfig.setAccurateCount((int) FieldReader.readNumber(wifiProbesConfig, "max-horizontal-uncertainty"));
            }
            XmlNode feedbackConfig = MapAnimationController.getSingleChild(analyticsConfig, "feedback-config");
            if (feedbackConfig != null) {
                this.analyticsConfig.setFeatureCount((int) FieldReader.readNumber(feedbackConfig, "priority"));
            }
            XmlNode errorsConfig = MapAnimationController.getSingleChild(analyticsConfig, "app-errors-config");
            if (errorsConfig != null) {
                this.analyticsConfig.setZoomCount((int) FieldReader.readNumber(errorsConfig, "priority"));
                // Every error-category child adds its type string as a tag, in document order.
                Enumeration tags = errorsConfig.getChildren("error-category");
                while (tags.hasMoreElements()) {
                    XmlNode next = (XmlNode) tags.nextElement();
                    this.analyticsConfig.addTag(ResponseStrings.getStringOrEmpty(next, "type"));
                }
            }
            XmlNode navInvocationConfig = MapAnimationController.getSingleChild(analyticsConfig, "nav-invocation-config");
            if(navInvocationConfig != null) {
                this.analyticsConfig.setMaxCount((int) FieldReader.readNumber(navInvocationConfig, "priority"));
            }
            XmlNode couponConfig = MapAnimationController.getSingleChild(analyticsConfig, "coupon-events-config");
            if(couponConfig != null) {
                this.analyticsConfig.setMinCount((int) FieldReader.readNumber(couponConfig, "priority"));
            }
            if (SdkFlags.enableOption4) {
                EventLogger.logGpsFixInternal(this.analyticsConfig);
            }
        }
        // This runs whether or not analytics-config was present, logging each sent record with the
        // value 3.
        if (SdkFlags.enableOption4) {
            Vector events = this.events;
            int count = events.size();
            for (int i = 0; i < count; ++i) {
                RequestRecord entry = (RequestRecord) events.elementAt(i);
                EventLogger.logRasterTile(entry.getId(), (int) entry.getCreatedAt(), (int) entry.getUpdatedAt(), entry.getType(), (byte) 3);
            }
        }
        // The wrapped listener is called last, after the field has been set, so getAnalyticsConfig
        // already returns the new data during that callback.
        delegate.onResponse(request, response);
    }

    /**
     * Session type 1 writes only event-detail entries and requests no configuration. In that case
     * the records must be EventDetail instances and the list must be non-empty, or an
     * IllegalArgumentException is thrown. Any other session type writes the analytics events.
     */
    @Override
    public final void writeDetails(XmlNode element) {
        if (config.getSessionType() == 1) {
            Vector events = this.events;
            int count = events.size();
            if (count == 0) {
                throw new IllegalArgumentException("Invalid input parameter, size=0");
            }
            for (int index = 0; index < count; ++index) {
                EventDetail info = (EventDetail) events.elementAt(index);
                XmlNode details = new DataNode("event-detail", element);
                details.putEncodedText("id", info.getId());
                details.putEncodedText("type", info.getType());
                // The phone element is written only when the detail has a phone, and then with all
                // five parts.
                if (info.getPhone() != null) {
                    XmlNode kv = new DataNode("phone", details);
                    kv.putEncodedText("kind", info.getPhone().getTypeName());
                    kv.putEncodedText("country", info.getPhone().getCountryCode());
                    kv.putEncodedText("area", info.getPhone().getAreaCode());
                    kv.putEncodedText("number", info.getPhone().getNumber());
                    kv.putEncodedText("ext", info.getPhone().getExtension());

                }
            }
        } else {
            addEvents(element);
            // The whole want-analytics-config block depends only on these six flags. The wifi,
            // nav-invocation and coupon categories are checked separately inside it, so with all
            // six flags false no wifi-probes-category is requested even when setting 25 is
            // enabled.
            if (config.isTracking() || config.isActive() || config.isCacheEnabled() || config.isLogging() || config.isSecure() || config.isPaused()) {
                XmlNode wantElement = new DataNode("want-analytics-config", element);
                XmlNode list = new DataNode("event-categories", wantElement);
                if (config.isTracking()) {
                    XmlNode gold = new DataNode("gold-category");
                    list.addChild(gold);
                    // This pairs with onResponse, which reads max-hold-time from
                    // gold-events-config only when that child is present.
                    if (NbInternal.getInstance().getMode() > 5) {
                        gold.addChild(new DataNode("want-max-hold-time"));
                    }
                }
                if (config.isLogging()) {
                    list.addChild(new DataNode("poi-category"));
                }
                if (config.isCacheEnabled()) {
                    list.addChild(new DataNode("route-tracking-category"));
                }
                if (config.isActive()) {
                    list.addChild(new DataNode("gps-probes-category"));
                }
                if (NbInternal.getInstance().isSettingEnabled(25)) {
                    list.addChild(new DataNode("wifi-probes-category"));
                }
                if (config.isSecure()) {
                    list.addChild(new DataNode("feedback-category"));
                }
                if (config.isPaused()) {
                    list.addChild(new DataNode("app-errors-category"));
                }
                if(RecordBuilder.hasFeature36()) {
                    list.addChild(new DataNode("nav-invocation-category"));
                }
                if(RecordBuilder.hasFeature37()) {
                    list.addChild(new DataNode("coupons-category"));
                }
            }
        }
    }

    @Override
    protected final String getTypeName() {
        return "analytics-events";
    }

    /**
     * Returns null until onResponse has run.
     */
    protected final AnalyticsData getAnalyticsConfig() {
        return analyticsConfig;
    }
}
