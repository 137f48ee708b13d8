/*
 * Turns proximity-search XML responses into result objects. parseSearchResults and parseResultList
 * walk the "proxmatch" children of a response, and the public parseEventResult, parseWeatherResult
 * and parseSimplePlace each handle one match of another kind. Every kind of match shares
 * parsePoiDetails and addSearchFilter for its common parts, and parseFileEntries attaches the
 * response's named "file" blobs to the collected RouteResult. Each search result is tagged by
 * createPosition with the request's event id and its 0-based position. parseProvider and
 * addProviderCookie read and write the same provider-id/state cookie layout, and a PlaceResult
 * instance wraps one event listing plus its performances as built by parseEventResult.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * As an instance, holds one event listing with its ordered performances; the text and rating
 * getters all delegate to the wrapped listing.
 */
public class PlaceResult {
    private EventContent listing;
    /**
     * Performances in the order addEventPerformance received them, which is document order when
     * filled by parseEventResult.
     */
    private Vector eventPerformances;

    /**
     * Leaves listing and eventPerformances null, so the getters and addEventPerformance throw
     * NullPointerException on an instance built this way.
     */
    public PlaceResult() {
    }

    /**
     * The listing supplies every delegated getter; the performance list starts empty and grows
     * through addEventPerformance.
     */
    public PlaceResult(EventContent listing) {
        this.eventPerformances = new Vector(1);
        this.listing = listing;
    }

    /**
     * Returns null when xml has no tagName child. Otherwise it returns a ProviderInfo holding that
     * child's provider-id text and its raw "state" attachment. parsePoiDetails uses it for both
     * golden-cookie and place-event-cookie.
     */
    public static CacheEntry parseProvider(XmlNode xml, String tagName) {
        ProviderInfo info = null;
        XmlNode child = MapAnimationController.getSingleChild(xml, tagName);
        if (child != null) {
            info = new ProviderInfo(ResponseStrings.getString(child, "provider-id"), child.getAttachment("state"));
        }
        return info;
    }

    /**
     * Tags a result with its origin: X is the request's event id and Y the result's 0-based index.
     * Example: event id 42 and the third proxmatch give X 42 and Y 2.
     */
    public static Coordinate createPosition(ProxPoiRequest source, int resultIndex) {
        Coordinate position = new Coordinate();
        position.setX(source.getEventId());
        position.setY(resultIndex);
        return position;
    }

    /**
     * Writes a cookie back in the layout parseProvider reads: a nodeName child of parent holding
     * provider-id and a "state" attachment. A null cache writes nothing, so a cookie that parsed
     * as absent (null) stays absent on the way out.
     */
    public static void addProviderCookie(XmlNode parent, CacheEntry cache, String nodeName) {
        if (cache != null) {
            DataNode child = new DataNode(nodeName, parent);
            child.putEncodedText("provider-id", cache.getKey());
            child.putAttachment("state", cache.getData());
        }
    }

    /**
     * A top-level fuel-price-summary hands the whole response to parseResultList. Otherwise each
     * proxmatch is parsed according to whether its place carries fuel-product children. The index
     * counts all matches in document order, so fuel and plain results share one numbering.
     */
    public static RouteResult parseSearchResults(XmlNode xml, ProxPoiRequest source) {
        int resultIndex = 0;
        RouteResult layerItem = null;
        if (MapAnimationController.hasChild(xml, "fuel-price-summary")) {
            layerItem = PlaceResult.parseResultList(xml, source);
        } else {
            RouteState item;
            layerItem = new RouteResult();
            PlaceResult.parseProvider(xml, "search-event-cookie");
            Enumeration e = xml.getChildElements("proxmatch");
            while (e.hasMoreElements()) {
                XmlNode result = (XmlNode)e.nextElement();
                XmlNode resultPlace = MapAnimationController.getSingleChild(result, "place");
                // Fuel stations go through parseProxMatch; its RouteLayerItem can be assigned to
                // item, so it is a RouteState subtype and gets the same position and add steps
                // below.
                if (MapAnimationController.hasChild(resultPlace, "fuel-product")) {
                    item = PlaceResult.parseProxMatch(result);
                } else {
                    // Plain match: the distance and parsed place form the RouteState, then the
                    // shared poi-content details and search filter are attached.
                    double distance = XmlDoubles2.getDouble(result, "distance");
                    Place2 place = PlaceParser.parsePlace(resultPlace);
                    item = new RouteState(place, distance);
                    item.setPoiDetails(PlaceResult.parsePoiDetails(result));
                    PlaceResult.addSearchFilter(result, item);
                    MapAnimationController.hasChild(result, "unmappable");
                    if (result.hasChild("accuracy")) {
                        NumberParser.parseNumber(result, "accuracy");
                    }
                }
                // Post-increment, so the first match gets index 0 and the next gets 1.
                item.setPosition(PlaceResult.createPosition(source, resultIndex++));
                layerItem.addResult(item);
            }
            // File blobs are read from the response root after all matches, not from the
            // individual proxmatch elements.
            PlaceResult.parseFileEntries(xml, layerItem);
        }
        return layerItem;
    }

    /**
     * Treats every proxmatch as a fuel match. It then scans the summary's fuel products, setting
     * each average price as start point and each low price as end point. A product flagged both
     * sets both, and when several qualify each is set in turn in document order.
     */
    public static RouteResult parseResultList(XmlNode xml, ProxPoiRequest source) {
        RouteLayerItem item;
        RouteResult layerItem = new RouteResult();
        Enumeration e = xml.getChildElements("proxmatch");
        int resultIndex = 0;
        while (e.hasMoreElements()) {
            XmlNode result = (XmlNode)e.nextElement();
            item = PlaceResult.parseProxMatch(result);
            item.setPosition(PlaceResult.createPosition(source, resultIndex++));
            layerItem.addResult(item);
        }
        // Re-checked because this method is public and can be called on a response without a
        // summary; then only the matches and file blobs are collected.
        if (MapAnimationController.hasChild(xml, "fuel-price-summary")) {
            XmlNode fuelPriceSummary = MapAnimationController.getSingleChild(xml, "fuel-price-summary");
            e = fuelPriceSummary.getChildElements("fuel-product");
            while (e.hasMoreElements()) {
                XmlNode price = (XmlNode)e.nextElement();
                RouteOptions2 fuelInfo = SearchResult.parseFuelPrice(price);
                if (fuelInfo.isAverage()) {
                    layerItem.setStartPoint(fuelInfo);
                }
                // A product that is neither average nor low is parsed but not stored anywhere.
                if (!fuelInfo.isLow()) continue;
                layerItem.setEndPoint(fuelInfo);
            }
        }
        PlaceResult.parseFileEntries(xml, layerItem);
        return layerItem;
    }

    /**
     * Adds each "file" child's data attachment under its name text. With no such children the
     * result gets no binaries, and duplicate names reach putBinary in document order.
     */
    private static void parseFileEntries(XmlNode xml, RouteResult layerItem) {
        Enumeration e = xml.getChildElements("file");
        while (e.hasMoreElements()) {
            XmlNode file = (XmlNode)e.nextElement();
            layerItem.putBinary(ResponseStrings.getString(file, "name"), file.getAttachment("data"));
        }
    }

    /**
     * Only a present search-filter child sets a filter; without one the item is left as it was.
     */
    private static void addSearchFilter(XmlNode xml, RouteState layerItem) {
        XmlNode node = MapAnimationController.getSingleChild(xml, "search-filter");
        if (node != null) {
            SearchFilter filter = new SearchFilter(node);
            layerItem.setSearchFilter(filter);
        }
    }

    /**
     * Returns null without a "spelling-suggestion" child. When one exists, its "search-filter" is
     * passed to SearchFilter even if that child is missing.
     */
    public static SpellingSuggestion parseSpellingSuggestion(XmlNode xml) {
        SpellingSuggestion suggestion = null;
        XmlNode spelling = MapAnimationController.getSingleChild(xml, "spelling-suggestion");
        if (spelling != null) {
            SearchFilter pairs = new SearchFilter(MapAnimationController.getSingleChild(spelling, "search-filter"));
            suggestion = new SpellingSuggestion(pairs);
        }
        return suggestion;
    }

    /**
     * Fills in the caller's poiRecord from the response's proxmatch/poi-content and returns it
     * inside a new RouteResult. Without either element, poiRecord is untouched and the returned
     * RouteResult has no results and no file blobs.
     */
    public static RouteResult parsePoiContent(XmlNode xml, RouteState poiRecord) {
        RouteResult layerItem = new RouteResult();
        XmlNode proxResult = MapAnimationController.getSingleChild(xml, "proxmatch");
        if (proxResult != null) {
            XmlNode poiContent = MapAnimationController.getSingleChild(proxResult, "poi-content");
            if (poiContent != null) {
                KeyValue entry;
                String id = ResponseStrings.getStringOrEmpty(poiContent, "id");
                PoiRecord2 poiRecord2 = new PoiRecord2(id);
                Enumeration e2 = poiContent.getChildElements("pair");
                while (e2.hasMoreElements()) {
                    XmlNode pair = (XmlNode)e2.nextElement();
                    entry = PlaceXmlHelper.readPair(pair);
                    String section = entry.getExtra();
                    // Pairs whose section is OpinionIndices in any letter case go to the opinion
                    // index list; every other pair goes to the general content. Example: section
                    // "opinionindices" counts as an opinion index, section "Hours" does not.
                    if ("OpinionIndices".equalsIgnoreCase(section)) {
                        poiRecord2.addOpinionIndex(entry);
                        continue;
                    }
                    poiRecord2.putContent(entry);
                }
                poiRecord.setPoiRecord(poiRecord2);
                // The same object passed in is the one added, so the caller's reference sees the
                // new PoiRecord2.
                layerItem.addResult(poiRecord);
                PlaceResult.parseFileEntries(xml, layerItem);
            }
        }
        return layerItem;
    }

    /**
     * Builds a fuel result: the parsed place is copied into an ItemList, then each fuel-product
     * under the place is appended as a parsed price in document order. Poi details and the search
     * filter are added as for any match.
     */
    private static RouteLayerItem parseProxMatch(XmlNode xml) {
        double distance = XmlDoubles2.getDouble(xml, "distance");
        XmlNode place = MapAnimationController.getSingleChild(xml, "place");
        ItemList placeList = new ItemList();
        placeList.copyFrom(PlaceParser.parsePlace(place));
        Enumeration fuelListings = place.getChildElements("fuel-product");
        if (fuelListings != null) {
            while (fuelListings.hasMoreElements()) {
                XmlNode fuelListing = (XmlNode)fuelListings.nextElement();
                RouteOptions2 fuelInfo = SearchResult.parseFuelPrice(fuelListing);
                placeList.addEntry(fuelInfo);
            }
        }
        RouteLayerItem layerItem = new RouteLayerItem(placeList, distance);
        PoiDetails callback = PlaceResult.parsePoiDetails(xml);
        layerItem.setPoiDetails(callback);
        PlaceResult.addSearchFilter(xml, layerItem);
        return layerItem;
    }

    /**
     * Builds an event-venue result: each "event" under the place becomes a PlaceResult built from
     * its event-content listing, with one EventPerformance per event-performance child, in
     * document order.
     */
    public static Proximity parseEventResult(XmlNode xml) {
        double distance = XmlDoubles2.getDouble(xml, "distance");
        XmlNode place = MapAnimationController.getSingleChild(xml, "place");
        CouponList couponList = new CouponList();
        couponList.copyFrom(PlaceParser.parsePlace(place));
        Enumeration couponEnum = place.getChildElements("event");
        if (couponEnum != null) {
            while (couponEnum.hasMoreElements()) {
                XmlNode coupon = (XmlNode)couponEnum.nextElement();
                PlaceResult placeResult = new PlaceResult(ResponseParser.parseListing(MapAnimationController.getSingleChild(coupon, "event-content")));
                Enumeration performanceEnum = coupon.getChildElements("event-performance");
                if (performanceEnum != null) {
                    while (performanceEnum.hasMoreElements()) {
                        XmlNode performanceElement = (XmlNode)performanceEnum.nextElement();
                        EventPerformance performance = new EventPerformance();
                        // start-time and end-time go through NumberParser, but utc-offset below
                        // must be a plain integer string; anything else makes Integer.parseInt
                        // throw NumberFormatException, which aborts the whole match.
                        performance.setStartTime(NumberParser.parseNumber(performanceElement, "start-time"));
                        performance.setEndTime(NumberParser.parseNumber(performanceElement, "end-time"));
                        performance.setUtcOffset(Integer.parseInt(ResponseStrings.getString(performanceElement, "utc-offset")));
                        // These three flags are true when the child element is present, whatever
                        // it contains.
                        performance.setAllDay(MapAnimationController.hasChild(performanceElement, "all-day"));
                        performance.setIndeterminateTime(MapAnimationController.hasChild(performanceElement, "indeterminate-time"));
                        performance.setBargainPrice(MapAnimationController.hasChild(performanceElement, "bargain-price"));
                        Enumeration pairEnum = performanceElement.getChildElements("pair");
                        if (pairEnum != null) {
                            while (pairEnum.hasMoreElements()) {
                                XmlNode pairElement = (XmlNode)pairEnum.nextElement();
                                KeyValue pair = PlaceXmlHelper.readPair(pairElement);
                                performance.addPair(pair);
                            }
                        }
                        placeResult.addEventPerformance(performance);
                    }
                }
                // The PlaceResult is added only after all its performances are attached.
                couponList.addCoupon(placeResult);
            }
        }
        // As with the other match kinds, poi details and the search filter are read from the
        // proxmatch element itself, not from the place.
        Proximity coupon = new Proximity(couponList, distance);
        coupon.setPoiDetails(PlaceResult.parsePoiDetails(xml));
        PlaceResult.addSearchFilter(xml, coupon);
        return coupon;
    }

    /**
     * Simple places are parsed as a TrafficIncident and carry only the distance and search filter;
     * no poi-content details are read.
     */
    public static SearchRequest4 parseSimplePlace(XmlNode xml) {
        double distance = XmlDoubles2.getDouble(xml, "distance");
        XmlNode place = MapAnimationController.getSingleChild(xml, "place");
        TrafficIncident placeObj = PlaceParser.parseTrafficIncident(place);
        SearchRequest4 simplePlaceResult = new SearchRequest4(placeObj, distance);
        PlaceResult.addSearchFilter(xml, simplePlaceResult);
        return simplePlaceResult;
    }

    /**
     * Builds a weather result: current conditions are added only when weather-conditions exists,
     * then one ForecastDay per weather-forecast element in document order. Only the search filter
     * is added afterwards, not poi details.
     */
    public static LayerItemOverlay parseWeatherResult(XmlNode xml) {
        double distance = XmlDoubles2.getDouble(xml, "distance");
        XmlNode place = MapAnimationController.getSingleChild(xml, "place");
        WeatherData data = new WeatherData();
        data.copyFrom(PlaceParser.parsePlace(place));
        if (MapAnimationController.hasChild(place, "weather-conditions")) {
            XmlNode weatherElement = MapAnimationController.getSingleChild(place, "weather-conditions");
            // Each field is assigned only when its child exists, so absent values keep whatever
            // SearchResultData was constructed with.
            SearchResultData weatherData = new SearchResultData();
            if (weatherElement.hasChild("temperature")) {
                weatherData.temperature = XmlDoubles2.getDouble(weatherElement, "temperature");
            }
            if (weatherElement.hasChild("dew-point")) {
                weatherData.dewPoint = XmlDoubles2.getDouble(weatherElement, "dew-point");
            }
            if (weatherElement.hasChild("rel-humidity")) {
                weatherData.relHumidity = NumberParser.parseNumber(weatherElement, "rel-humidity");
            }
            if (weatherElement.hasChild("wind-speed")) {
                weatherData.windSpeed = XmlDoubles2.getDouble(weatherElement, "wind-speed");
            }
            if (weatherElement.hasChild("wind-direction")) {
                weatherData.windDirection = NumberParser.parseNumber(weatherElement, "wind-direction");
            }
            if (weatherElement.hasChild("wind-gust")) {
                weatherData.windGust = XmlDoubles2.getDouble(weatherElement, "wind-gust");
            }
            if (weatherElement.hasChild("pressure")) {
                weatherData.pressure = XmlDoubles2.getDouble(weatherElement, "pressure");
            }
            if (weatherElement.hasChild("condition")) {
                weatherData.condition = ResponseStrings.getString(weatherElement, "condition");
            }
            if (weatherElement.hasChild("condition-code")) {
                weatherData.conditionCode = NumberParser.parseNumber(weatherElement, "condition-code");
            }
            if (weatherElement.hasChild("sky")) {
                weatherData.sky = ResponseStrings.getString(weatherElement, "sky");
            }
            if (weatherElement.hasChild("ceiling")) {
                weatherData.ceiling = XmlDoubles2.getDouble(weatherElement, "ceiling");
            }
            if (weatherElement.hasChild("visibility")) {
                weatherData.visibility = NumberParser.parseNumber(weatherElement, "visibility");
            }
            if (weatherElement.hasChild("heat-index")) {
                weatherData.heatIndex = XmlDoubles2.getDouble(weatherElement, "heat-index");
            }
            if (weatherElement.hasChild("wind-chill")) {
                weatherData.windChill = XmlDoubles2.getDouble(weatherElement, "wind-chill");
            }
            if (weatherElement.hasChild("snow-depth")) {
                weatherData.snowDepth = XmlDoubles2.getDouble(weatherElement, "snow-depth");
            }
            if (weatherElement.hasChild("max-temp-6hr")) {
                weatherData.maxTemp6hr = XmlDoubles2.getDouble(weatherElement, "max-temp-6hr");
            }
            if (weatherElement.hasChild("max-temp-24hr")) {
                weatherData.maxTemp24hr = XmlDoubles2.getDouble(weatherElement, "max-temp-24hr");
            }
            if (weatherElement.hasChild("min-temp-6hr")) {
                weatherData.minTemp6hr = XmlDoubles2.getDouble(weatherElement, "min-temp-6hr");
            }
            if (weatherElement.hasChild("min-temp-24hr")) {
                weatherData.minTemp24hr = XmlDoubles2.getDouble(weatherElement, "min-temp-24hr");
            }
            if (weatherElement.hasChild("precipitation-3hr")) {
                weatherData.precipitation3hr = XmlDoubles2.getDouble(weatherElement, "precipitation-3hr");
            }
            if (weatherElement.hasChild("precipitation-6hr")) {
                weatherData.precipitation6hr = XmlDoubles2.getDouble(weatherElement, "precipitation-6hr");
            }
            if (weatherElement.hasChild("precipitation-24hr")) {
                weatherData.precipitation24hr = XmlDoubles2.getDouble(weatherElement, "precipitation-24hr");
            }
            if (weatherElement.hasChild("update-time")) {
                weatherData.updateTime = NumberParser.parseNumber(weatherElement, "update-time");
            }
            if (weatherElement.hasChild("utc-offset")) {
                // Unlike the numeric fields above, utc-offset goes through Integer.parseInt, so a
                // non-integer value throws NumberFormatException.
                weatherData.utcOffset = Integer.parseInt(ResponseStrings.getString(weatherElement, "utc-offset"));
            }
            data.setCurrentConditions(weatherData);
        }
        Enumeration forecastList = place.getChildElements("weather-forecast");
        if (forecastList != null) {
            while (forecastList.hasMoreElements()) {
                XmlNode forecastElement = (XmlNode)forecastList.nextElement();
                // Same presence-guarded pattern: each child present fills the ForecastDay field
                // the code assigns it to, and the rest stay as constructed.
                ForecastDay forecast = new ForecastDay();
                if (forecastElement.hasChild("date")) {
                    forecast.time = NumberParser.parseNumber(forecastElement, "date");
                }
                if (forecastElement.hasChild("high-temperature")) {
                    forecast.speed = XmlDoubles2.getDouble(forecastElement, "high-temperature");
                }
                if (forecastElement.hasChild("low-temperature")) {
                    forecast.accuracy = XmlDoubles2.getDouble(forecastElement, "low-temperature");
                }
                if (forecastElement.hasChild("relative-humidity")) {
                    forecast.relHumidity = NumberParser.parseNumber(forecastElement, "relative-humidity");
                }
                if (forecastElement.hasChild("wind-speed")) {
                    forecast.windSpeed = XmlDoubles2.getDouble(forecastElement, "wind-speed");
                }
                if (forecastElement.hasChild("wind-direction")) {
                    forecast.windDirection = NumberParser.parseNumber(forecastElement, "wind-direction");
                }
                if (forecastElement.hasChild("precipitation-probability")) {
                    forecast.id = NumberParser.parseNumber(forecastElement, "precipitation-probability");
                }
                if (forecastElement.hasChild("condition")) {
                    forecast.condition = ResponseStrings.getString(forecastElement, "condition");
                }
                if (forecastElement.hasChild("condition-code")) {
                    forecast.conditionCode = NumberParser.parseNumber(forecastElement, "condition-code");
                }
                if (forecastElement.hasChild("uv-index")) {
                    forecast.satellites = NumberParser.parseNumber(forecastElement, "uv-index");
                }
                if (forecastElement.hasChild("uv-description")) {
                    forecast.label = ResponseStrings.getString(forecastElement, "uv-description");
                }
                if (forecastElement.hasChild("sunrise")) {
                    forecast.source = ResponseStrings.getString(forecastElement, "sunrise");
                }
                if (forecastElement.hasChild("sunset")) {
                    forecast.status = ResponseStrings.getString(forecastElement, "sunset");
                }
                if (forecastElement.hasChild("moonrise")) {
                    forecast.detail = ResponseStrings.getString(forecastElement, "moonrise");
                }
                if (forecastElement.hasChild("moonset")) {
                    forecast.note = ResponseStrings.getString(forecastElement, "moonset");
                }
                if (forecastElement.hasChild("moon-phase")) {
                    forecast.startTime = NumberParser.parseNumber(forecastElement, "moon-phase");
                }
                if (forecastElement.hasChild("update-time")) {
                    forecast.updateTime = NumberParser.parseNumber(forecastElement, "update-time");
                }
                data.addForecast(forecast);
            }
        }
        LayerItemOverlay layerItem = new LayerItemOverlay(data, distance);
        PlaceResult.addSearchFilter(xml, layerItem);
        return layerItem;
    }

    /**
     * Returns null unless xml has a poi-content child. The premium-placement and enhanced-poi
     * flags are read from xml itself, and everything else from poi-content.
     */
    private static PoiDetails parsePoiDetails(XmlNode xml) {
        XmlNode tagline;
        PoiDetails details = null;
        boolean premium = MapAnimationController.hasChild(xml, "premium-placement");
        boolean enhanced = MapAnimationController.hasChild(xml, "enhanced-poi");
        XmlNode poiContent = MapAnimationController.getSingleChild(xml, "poi-content");
        if (poiContent != null) {
            details = new PoiDetails();
            details.setEnhanced(enhanced);
            details.setPremium(premium);
            details.setId(ResponseStrings.getString(poiContent, "id"));
            XmlNode fmtText = MapAnimationController.getSingleChild(poiContent, "formatted-text");
            // parseFormattedText returns null for a null node, so with no formatted-text child the
            // details carry null formatted text.
            FormattedTextList formattedText = ResponseParser.parseFormattedText(fmtText);
            details.setFormattedText(formattedText);
            Enumeration e = poiContent.getChildElements("pair");
            while (e.hasMoreElements()) {
                XmlNode entry = (XmlNode)e.nextElement();
                KeyValue contentPair = PlaceXmlHelper.readPair(entry);
                details.addPair(contentPair);
            }
            // The rating is optional; hasRating stays at its default unless overall-rating is
            // present.
            XmlNode rating = MapAnimationController.getSingleChild(poiContent, "overall-rating");
            if (rating != null) {
                details.setHasRating(true);
                // average-rating is read as a double and narrowed to float, and rating-count is
                // narrowed to int.
                details.setAverageRating((float)KeyValuePair.getDouble(rating, "average-rating"));
                details.setRatingCount((int)NumberParser.parseNumber(rating, "rating-count"));
            }
            if ((tagline = MapAnimationController.getSingleChild(poiContent, "tagline")) != null) {
                details.setTagline(ResponseStrings.getStringOrEmpty(tagline, "text"));
            }
            XmlNode icon = MapAnimationController.getSingleChild(poiContent, "icon");
            if (icon != null) {
                // A failed Base64 decode is reported and swallowed, so the cookies below are still
                // parsed.
                try {
                    Base64Decoder decoder = Base64Decoder.getInstance();
                    byte[] data = ResponseStrings.getBytes(icon, "image");
                    decoder.decode(data, 0, data.length);
                }
                catch (IOException e2) {
                    ErrorReporter.report(e2, 2199023255552L, (byte)1);
                }
            }
            // Each cookie is null when its element is absent, as parseProvider returns.
            CacheEntry cookie = PlaceResult.parseProvider(poiContent, "golden-cookie");
            details.setGoldenCookie(cookie);
            cookie = PlaceResult.parseProvider(poiContent, "place-event-cookie");
            details.setPlaceEventCookie(cookie);
            MapAnimationController.getSingleChild(poiContent, "has-extended-details");
        }
        return details;
    }

    /**
     * Appends in call order; getEventPerformance(i) returns entries by that order.
     */
    public void addEventPerformance(EventPerformance performance) {
        this.eventPerformances.addElement(performance);
    }

    /**
     * This getter and the ones below read from the wrapped EventContent, so they need the listing
     * constructor.
     */
    public FormattedTextList getFormattedText() {
        return this.listing.getFormattedText();
    }

    public int getEventPerformancesCount() {
        return this.eventPerformances.size();
    }

    public String getFilter(String name) {
        return this.listing.getFilter(name);
    }

    public String getMPAARating() {
        return this.listing.getMPAARating();
    }

    public String getName() {
        return this.listing.getName();
    }

    public int getRatingStar() {
        return this.listing.getRatingStar();
    }

    public String getUrl() {
        return this.listing.getUrl();
    }

    public boolean hasRating() {
        return this.listing.hasRating();
    }

    /**
     * An out-of-range i surfaces as the Vector's ArrayIndexOutOfBoundsException, a subclass of the
     * declared IndexOutOfBoundsException.
     */
    public EventPerformance getEventPerformance(int i) throws IndexOutOfBoundsException {
        return (EventPerformance)this.eventPerformances.elementAt(i);
    }
}
