/*
 * Builds the body of a search query from a SearchRequest5 in one of three layouts chosen at
 * construction, then post-processes the reply before passing it to the listener. writeRequest
 * fills the given DataNode through the shared addLocation, addBox and addIterCommand helpers. It
 * then adds filters, scheme and language, and for layouts 1 and 3 also premium placement and the
 * cached search cookie. One static cookie is shared by every instance: onResponse replaces it
 * whenever a reply carries one, and later layout 1 or 3 requests send it back unless they are
 * offline.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

public final class SearchRequest6 extends ProxPoiRequest {

    /**
     * Shared by all instances; replaced only by a non-null cookie from a reply, and never reset to
     * null by this class.
     */
    private static CacheEntry searchCookie;
    private SearchRequest5 request2;
    /**
     * Volatile so a thread polling isFinished sees the value set after send returns.
     */
    private volatile boolean finished;
    private int requestType;
    private RequestListener listener3;

    static {
        searchCookie = null;
    }

    /**
     * requestType must be 1, 2 or 3; any other value throws IllegalArgumentException after the
     * parent has already been constructed.
     */
    public SearchRequest6(SearchRequest5 searchRequest,
            RequestListener listener, int requestType) {
        super(searchRequest, listener);
        if (requestType != 3 && requestType != 1 && requestType != 2) {
            throw new IllegalArgumentException(
                    "request type parameter is invalid");
        }
        this.request2 = searchRequest;
        this.requestType = requestType;
        this.listener3 = listener;
    }

    @Override
    public final boolean send() {
        // finished becomes true whether the parent's send returns true or false; it stays false
        // only if that call throws.
        boolean result = super.send();
        this.finished = true;
        return result;
    }

    @Override
    protected final String getRequestName() {
        return "search";
    }

    @Override
    public final void writeRequest(DataNode dataNode) {
        // Layout 3 writes location, box, iteration, filters, scheme, language, premium placement
        // and cookie. Layout 1 writes the same but inserts route data after scheme. Layout 2 stops
        // after language.
        switch (this.requestType) {
            case 3:
                addPremiumParams(dataNode);
                break;
            case 1:
                addLocation(dataNode);
                addBox(dataNode);
                addIterCommand(dataNode);

                if (this.request2.getParameters() != null) {
                    DataNode filterNode = PlaceXmlHelper
                            .searchFilterToXml(this.request2.getParameters());
                    dataNode.addChild(filterNode);
                }

                String scheme = this.request2.getScheme();
                ResponseStrings.putEncoded(dataNode, "scheme", scheme);

                byte[] routeId = this.request2.getRouteID();
                if (routeId != null) {
                    // With priority 2 the route id goes into a route-corridor child, with the
                    // timeout written as distance and the width added only when non-zero. Any
                    // other priority attaches the route id directly to the request node.
                    if (this.request2.getPriority() == 2) {
                        DataNode corridorNode = new DataNode("route-corridor",
                                dataNode);
                        corridorNode.putAttachment("route-id", routeId);
                        FieldReader.writeDouble(corridorNode, "distance",
                                this.request2.getTimeout());
                        if (this.request2.getWidth() != 0) {
                            FieldReader.writeInt(corridorNode, "width",
                                    this.request2.getWidth());
                        }
                        if (SdkFlags.enableOption4) {
                            // Collects the values of filters whose key is category for the
                            // along-route event log; a null parameter list logs an empty category
                            // vector.
                            Vector categories = new Vector();
                            FilterList params = this.request2.getParameters();
                            int filterCount = params != null ? params.getFilterCount() : 0;
                            for (int i = 0; i < filterCount; i++) {
                                KeyValue filter = params.getFilter(i);
                                String key = filter.getKey();
                                if (key.equals("category")) {
                                    String category = filter.getValue();
                                    categories.addElement(category);
                                }
                            }
                            LatLonSource position = this.request2.getPosition();
                            double latitude = position.getLatitude();
                            double longitude = position.getLongitude();
                            double timeout = this.request2.getTimeout();
                            int width = this.request2.getWidth();
                            String destination = "";
                            String searchScheme = this.request2.getScheme();
                            int maxResults = this.request2.getMaxResults();
                            EventLogger.logPOISearchAlongRoute(latitude, longitude, timeout,
                                    width, destination, searchScheme, maxResults, categories);
                        }
                    } else {
                        dataNode.putAttachment("route-id", routeId);
                    }
                }

                String language = this.request2.getLanguage();
                if (language != null) {
                    ResponseStrings.putEncoded(dataNode, "language", language);
                }

                // Premium placement copies every request filter as a pair node. An image child is
                // added only when a format is set and both offset and limit are positive, written
                // as width and height; for example an offset of 0 omits the image.
                boolean resultsPending = this.request2.isResultsPending();
                if (resultsPending) {
                    DataNode premiumNode = new DataNode("want-premium-placement",
                            dataNode);
                    Vector filters = this.request2.getFilters();
                    if (filters != null && filters.size() > 0) {
                        Vector filterList = this.request2.getFilters();
                        for (int i = 0; i < filterList.size(); i++) {
                            KeyValue filter = (KeyValue) filterList.elementAt(i);
                            DataNode filterNode = PlaceXmlHelper.toPairNode(filter);
                            premiumNode.addChild(filterNode);
                        }
                    }
                    String format = this.request2.getFormat();
                    if (format != null && this.request2.getOffset() > 0) {
                        int offset = this.request2.getOffset();
                        if (this.request2.getLimit() > 0) {
                            int limit = this.request2.getLimit();
                            DataNode imageNode = new DataNode("image", premiumNode);
                            ResponseStrings.putEncoded(imageNode, "format", format);
                            IntAttributes.writeInt(imageNode, "width", offset);
                            IntAttributes.writeInt(imageNode, "height", limit);
                        }
                    }
                }
                // The cookie from an earlier reply is replayed here, except for offline requests.
                if (searchCookie != null && !this.request2.isOffline()) {
                    String cookieTag = "search-cookie";
                    PlaceResult.addProviderCookie(dataNode, searchCookie,
                            cookieTag);
                }
                break;
            // Layout 2 omits route, premium placement and cookie entirely.
            case 2:
                addLocation(dataNode);
                addBox(dataNode);
                addIterCommand(dataNode);

                if (this.request2.getParameters() != null) {
                    DataNode filterNode = PlaceXmlHelper
                            .searchFilterToXml(this.request2.getParameters());
                    dataNode.addChild(filterNode);
                }

                String routeScheme = this.request2.getScheme();
                ResponseStrings.putEncoded(dataNode, "scheme", routeScheme);

                String language2 = this.request2.getLanguage();
                if (language2 != null) {
                    ResponseStrings.putEncoded(dataNode, "language", language2);
                }
                break;
        }
    }

    /**
     * -999.0 marks an unset coordinate; if either latitude or longitude has it, no position is
     * written. A directed marker follows only for position type 2 when the priority is not 2.
     */
    private void addLocation(DataNode dataNode) {
        LatLonSource latLon = this.request2.getPosition();
        double lat = latLon.getLatitude();
        if (lat != -999.0) {
            double lon = latLon.getLongitude();
            if (lon != -999.0) {
                XmlNode latLonNode = PositionXmlWriter.toXml(latLon);
                dataNode.addChild(latLonNode);
                if (latLon.getType() == 2) {
                    int priority = this.request2.getPriority();
                    if (priority != 2) {
                        DataNode directedNode = new DataNode("directed");
                        dataNode.addChild(directedNode);
                    }
                }
            }
        }
    }

    /**
     * The box is written only when both bounds exist, upper bound first, then lower.
     */
    private void addBox(DataNode dataNode) {
        GeoLocatable upperBound = this.request2.getUpperBound();
        if (upperBound != null) {
            GeoLocatable lowerBound = this.request2.getLowerBound();
            if (lowerBound != null) {
                String boxTag = "box";
                DataNode boxNode = new DataNode(boxTag);

                dataNode.addChild(boxNode);
                DataNode upperNode = GeoPoint2.toDataElement(upperBound);
                boxNode.addChild(upperNode);

                DataNode lowerNode = GeoPoint2.toDataElement(lowerBound);
                boxNode.addChild(lowerNode);
            }
        }
    }

    /**
     * Search style 2 sends next, style 3 sends prev, and any other style, such as 1, sends start.
     * number carries the maximum result count, and the state attachment is taken as a byte array.
     */
    private void addIterCommand(DataNode dataNode) {
        String iterCommandTag = "iter-command";
        DataNode iterNode = new DataNode(iterCommandTag);

        dataNode.addChild(iterNode);
        byte[] state = (byte[]) this.request2.getState();
        iterNode.putAttachment("state", state);

        String command = "start";
        if (this.request2.getSearchStyle() == 2) {
            command = "next";
        } else if (this.request2.getSearchStyle() == 3) {
            command = "prev";
        }

        ResponseStrings.putEncoded(iterNode, "command", command);

        int maxResults = this.request2.getMaxResults();
        IntAttributes.writeInt(iterNode, "number", maxResults);
    }

    /**
     * Produces the same elements in the same order as layout 1, minus the route handling between
     * scheme and language.
     */
    private void addPremiumParams(DataNode dataNode) {
        addLocation(dataNode);
        addBox(dataNode);
        addIterCommand(dataNode);

        if (this.request2.getParameters() != null) {
            DataNode filterNode = PlaceXmlHelper
                    .searchFilterToXml(this.request2.getParameters());
            dataNode.addChild(filterNode);
        }

        ResponseStrings
                .putEncoded(dataNode, "scheme", this.request2.getScheme());

        if (this.request2.getLanguage() != null) {
            ResponseStrings
                    .putEncoded(dataNode, "language", this.request2.getLanguage());
        }

        if (this.request2.isResultsPending()) {
            DataNode premiumNode = new DataNode("want-premium-placement",
                    dataNode);
            if (this.request2.getFilters() != null
                    && this.request2.getFilters().size() > 0) {
                Vector filterList = this.request2.getFilters();
                for (int i = 0; i < filterList.size(); i++) {
                    KeyValue pair = (KeyValue) filterList.elementAt(i);
                    DataNode pairNode = PlaceXmlHelper.toPairNode(pair);
                    premiumNode.addChild(pairNode);
                }
            }
            if (this.request2.getFormat() != null
                    && this.request2.getOffset() > 0
                    && this.request2.getLimit() > 0) {
                DataNode imageNode = new DataNode("image", premiumNode);
                ResponseStrings.putEncoded(imageNode, "format",
                        this.request2.getFormat());
                IntAttributes.writeInt(imageNode, "width",
                        this.request2.getOffset());
                IntAttributes.writeInt(imageNode, "height",
                        this.request2.getLimit());
            }
        }
        if (searchCookie != null && !this.request2.isOffline()) {
            String cookieTag = "search-cookie";
            PlaceResult.addProviderCookie(dataNode, searchCookie, cookieTag);
        }
    }

    /**
     * The cookie is captured before the error check, so even an error reply carrying a cookie
     * updates the shared one. When setting 14 is enabled, the event cookie is stored on the
     * request and eventId is rebuilt from it.
     */
    @Override
    public final void onResponse(Request request, XmlNode xmlElement) {
        String searchCookieTag = "search-cookie";
        CacheEntry searchCookie2 = PlaceResult.parseProvider(xmlElement,
                searchCookieTag);
        if (searchCookie2 != null) {
            searchCookie = searchCookie2;
        }

        if (NbInternal.getInstance().getSettings().isEnabled(14)) {
            String searchEventCookieTag = "search-event-cookie";
            this.request2.setListener(PlaceResult.parseProvider(xmlElement, searchEventCookieTag));
            this.eventId = CategoryTable.build(this.request2);
        }

        String searchErrorTag = "search-error";
        XmlNode errorNode = XmlUtil.getSingleChild(xmlElement,
                searchErrorTag);

        // A search-error child turns the reply into an NBException whose code is narrowed from
        // long to int, and the listener's onResponse is then not called.
        if (errorNode != null) {
            String codeAttr = "code";
            long errorCode = FieldReader.getLong(errorNode, codeAttr);
            int errorCodeInt = (int) errorCode;
            NBException exception = new NBException(errorCodeInt);
            this.onError(request, exception);
        } else {
            this.listener3.onResponse(request, xmlElement);
        }
    }

    public final String getQueryText() {
        return this.request2.getQuery();
    }

    /**
     * Becomes true only after send has returned.
     */
    public final boolean isFinished() {
        return this.finished;
    }

    public final SearchRequest5 getRequest() {
        return this.request2;
    }
}
