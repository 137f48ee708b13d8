/*
 * Builds and handles a proxpoi search. writeRequest turns the SearchRequest3 settings into child
 * nodes of the prox element. The lifecycle callbacks run the superclass handling and then forward
 * to the RequestListener. A search-cookie from any response is kept in a static field and echoed
 * back on later requests that are not offline. A proxpoi-error child becomes an NBException routed
 * through onError instead of onResponse.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

public class ProxPoiRequest extends SearchRequest {

    protected int eventId;
    private RequestListener listener;
    protected SearchRequest3 request;
    /**
     * Shared by all instances, so the latest cookie from any search goes out with the next one;
     * only a non-null cookie replaces it, and nothing here clears it.
     */
    private static CacheEntry lastSearchCookie = null;

    protected ProxPoiRequest(SearchRequest3 request, RequestListener listener) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void onStart(Request request) {
        super.onStart(request);
        listener.onStart(request);
    }

    @Override
    public final void onProgress(Request request, int bytes) {
        super.onProgress(request, bytes);
        listener.onProgress(request, bytes);
    }

    @Override
    public final void onError(Request request, NBException e) {
        super.onError(request, e);
        listener.onError(request, e);
    }

    @Override
    public void onResponse(Request request, XmlNode response) {
        CacheEntry sensor = PlaceResult.parseProvider(response, "search-cookie");
        if (sensor != null) {
            lastSearchCookie = sensor;
        }

        // Only with setting 14 on and request priority 0: the search-event-cookie is first handed
        // to the request, then logSearchEvent runs and its result becomes eventId. Otherwise
        // eventId keeps its previous value, 0 if never set.
        if (NbInternal.getInstance().getSettings().isEnabled(14)) {
            if (this.request.getPriority() == 0) {
                this.request.setListener(PlaceResult.parseProvider(response,
                        "search-event-cookie"));
                this.eventId = CategoryTable.logSearchEvent(this.request);
            }
        }
        XmlNode proxPoiXml = XmlUtil.getSingleChild(response, "proxpoi-error");
        if (proxPoiXml != null) {
            // The error code read from proxpoi-error becomes an NBException; because onError is
            // called instead of listener.onResponse, the listener sees the error and never the
            // response.
            onError(request, new NBException((int) FieldReader.readNumber(proxPoiXml, "code")));
        } else {
            listener.onResponse(request, response);
        }
    }

    @Override
    public void writeRequest(DataNode prox) {
        LatLonSource pos = request.getPosition();

        // The position is always the first child, ahead of every other element.
        prox.addChild(PositionXmlWriter.toXml(pos));

        // The directed marker is added only when the position type is 2 and the priority is not 2;
        // priority 2 is the route-corridor case below.
        if (pos.getType() == 2 && request.getPriority() != 2) {
            prox.addChild(new DataNode("directed"));
        }

        // The box is written only when both bounds are set, with the upper bound first.
        if (request.getUpperBound() != null && request.getLowerBound() != null) {
            DataNode box = new DataNode("box");
            prox.addChild(box);
            box.addChild(GeoPoint2.toDataElement(request.getUpperBound()));
            box.addChild(GeoPoint2.toDataElement(request.getLowerBound()));
        }

        DataNode iter = new DataNode("iter-command");
        prox.addChild(iter);
        // Iteration state is attached as raw bytes; search style 2 sends "next", 3 sends "prev",
        // and any other value sends "start".
        iter.putAttachment("state", (byte[]) request.getState());
        String iterCommand = "start";
        if (request.getSearchStyle() == 2) {
            iterCommand = "next";
        } else if (request.getSearchStyle() == 3) {
            iterCommand = "prev";
        }

        ResponseStrings.putEncoded(iter, "command", iterCommand);
        IntAttributes.writeInt(iter, "number", request.getMaxResults());

        if (request.getParameters() != null) {
            FilterList params = request.getParameters();
            prox.addChild(PlaceXmlHelper.searchFilterToXml(params));
        }

        ResponseStrings.putEncoded(prox, "scheme", request.getScheme());

        // With a route id, priority 2 sends a route-corridor element holding the id, the timeout
        // as distance and the width when nonzero. Any other priority attaches the id to prox
        // directly, plus the maneuver index unless the start index is -1.
        byte[] routeId = request.getRouteID();
        if (routeId != null) {
            if (request.getPriority() == 2) {
                DataNode routeCorridor = new DataNode("route-corridor", prox);
                routeCorridor.putAttachment("route-id", routeId);
                FieldReader.writeNumber(routeCorridor, "distance", request.getTimeout());
                if (request.getWidth() != 0) {
                    FieldReader.writeNumber(routeCorridor, "width", request.getWidth());
                }
                // When enableOption4 is on, the corridor search is also logged with the position,
                // timeout, width, scheme, result count and the values of the category filters.
                if(SdkFlags.enableOption4){
                    Vector categories = new Vector();
                    // Only filters keyed "category" are collected; with no parameters there are none.
                    for(int i = 0, s = request.getParameters() != null ? request.getParameters().getFilterCount() : 0; i < s; i++) {
                        KeyValue obj = request.getParameters().getFilter(i);
                        if(obj.getKey().equals("category")) {
                            categories.addElement(obj.getValue());
                        }
                    }
                    EventLogger.logPOISearchAlongRoute(
                            request.getPosition().getLatitude(),
                            request.getPosition().getLongitude(),
                            request.getTimeout(),
                            request.getWidth(),
                            "",
                            request.getScheme(),
                            request.getMaxResults(),
                            categories);
                }

            } else {
                prox.putAttachment("route-id", routeId);
                if (request.getStartIndex() != -1) {
                    IntAttributes.writeInt(prox, "maneuver", request.getStartIndex());
                }
            }
        }

        if (request.getLanguage() != null) {
            ResponseStrings.putEncoded(prox, "language", request.getLanguage());
        }

        // Premium placement is requested only when results are pending. Each filter becomes a pair
        // child. The image element needs a format and a positive offset and limit, which are
        // written as width and height.
        if (request.isResultsPending()) {
            DataNode placement = new DataNode("want-premium-placement", prox);
            if (request.getFilters() != null && request.getFilters().size() > 0) {
                Vector filters = request.getFilters();
                for (int i = 0; i < filters.size(); ++i) {
                    placement.addChild(PlaceXmlHelper.toPairNode((KeyValue) filters.elementAt(i)));
                }
            }

            if (request.getFormat() != null && request.getOffset() > 0 && request.getLimit() > 0) {
                DataNode images = new DataNode("image", placement);
                ResponseStrings.putEncoded(images, "format", request.getFormat());
                IntAttributes.writeInt(images, "width", request.getOffset());
                IntAttributes.writeInt(images, "height", request.getLimit());
            }
        }

        // Each of the following flags adds one empty marker element when true, in this fixed
        // order.
        if (request.isExpanded()) {
            prox.addChild(new DataNode("want-enhanced-pois"));
        }

        if (request.enabled) {
            prox.addChild(new DataNode("want-non-proximity-pois"));
        }

        if (request.isVerbose()) {
            prox.addChild(new DataNode("want-formatted"));
        }

        if (request.isCacheable()) {
            prox.addChild(new DataNode("want-spelling-suggestions"));
        }

        if (request.isCompact()) {
            prox.addChild(new DataNode("want-extended-details"));
        }

        // The shared cookie is withheld from offline requests.
        if (lastSearchCookie != null && request.isOffline() == false) {
            PlaceResult.addProviderCookie(prox, lastSearchCookie, "search-cookie");
        }

        if (request.isStrict()) {
            prox.addChild(new DataNode("enforce-slice-size"));
        }
    }

    @Override
    protected String getRequestName() {
        return "proxpoi";
    }

    @Override
    public final void onFinish(Request request) {
        super.onFinish(request);
        listener.onFinish(request);
    }

    /**
     * Gets the event id
     *
     * @return int
     */
    public final int getEventId() {
        return this.eventId;
    }
}
