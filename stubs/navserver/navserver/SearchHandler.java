/*
 * Stand-in for the server's search and proxpoi services: answers the SDK's search query
 * (SearchRequest6) and proxpoi query (ProxPoiRequest) from the places of Places, nearest to the
 * query's position first, one page (the iter-command's number) at a time.
 *   - The search-filter's pairs select the places: "name" the places its words begin words of
 *     (Places.matches), "category" those of that category code, "id" the one place; other keys
 *     are not filters.
 *   - Result style "suggest" answers suggest-match elements: each matching place, and each
 *     category whose name matches, with the search filter that finds it (id or category);
 *     any other style answers proxmatch elements: the distance, the place, its search filter
 *     and, for a POI, its poi-content.
 *   - iter-result's state is the page's first index (4 bytes); command next continues after
 *     the page the state names, prev goes back one page; "exhausted" marks the last page. No
 *     match is an empty, exhausted page.
 */
package navserver;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.FieldReader;
import navbuilder.sdk.XmlDoubles;
import navbuilder.sdk.XmlNode;
import navbuilder.sdk.XmlUtil;

public class SearchHandler {

    /** One answer: a place, or a category when place is null. */
    static class Match {
        Places.Place place;
        String categoryCode, categoryName;
        double distance;
    }

    public static DataNode search(XmlNode query) {
        return answer(query, "search-reply");
    }

    public static DataNode proxpoi(XmlNode query) {
        return answer(query, "proxpoi-reply");
    }

    static DataNode answer(XmlNode query, String replyName) {
        double[] at = Places.position(query);
        XmlNode filter = XmlUtil.getSingleChild(query, "search-filter");
        Map<String, String> pairs = new LinkedHashMap<>();
        String style = "single-search";
        if (filter != null) {
            for (Enumeration e = filter.getChildren("pair"); e.hasMoreElements(); ) {
                XmlNode pair = (XmlNode) e.nextElement();
                pairs.put(Places.text(pair, "key"), Places.text(pair, "value"));
            }
            XmlNode resultStyle = XmlUtil.getSingleChild(filter, "result-style");
            if (resultStyle != null) {
                style = Places.text(resultStyle, "key");
            }
        }
        boolean suggest = style.equals("suggest");

        List<Match> matches = new ArrayList<>();
        Map<String, Match> categories = new LinkedHashMap<>();
        for (Places.Place p : Places.load()) {
            double distance = at == null ? 0 : Places.distance(at[0], at[1], p.lat, p.lon);
            if (selects(p, pairs)) {
                Match m = new Match();
                m.place = p;
                m.distance = distance;
                matches.add(m);
            }
            String name = pairs.get("name");
            if (suggest && p.poi && name != null && Places.matches(categoryOnly(p), name)) {
                Match c = categories.get(p.categoryCode);
                if (c == null || distance < c.distance) {
                    c = new Match();
                    c.categoryCode = p.categoryCode;
                    c.categoryName = p.categoryName;
                    c.distance = distance;
                    categories.put(p.categoryCode, c);
                }
            }
        }
        matches.addAll(categories.values());
        matches.sort((a, b) -> Double.compare(a.distance, b.distance));

        XmlNode iter = XmlUtil.getSingleChild(query, "iter-command");
        int number = iter == null ? 10 : (int) FieldReader.readNumber(iter, "number");
        byte[] state = iter == null || !iter.hasAttribute("state") ? new byte[0] : iter.getAttribute("state");
        int first = state.length == 4 ? (int) FieldReader.readNumber(iter, "state") : 0;
        String command = iter == null ? "start" : Places.text(iter, "command");
        if ("next".equals(command)) {
            first += number;
        } else if ("prev".equals(command)) {
            first = Math.max(0, first - number);
        } else {
            first = 0;
        }

        DataNode reply = new DataNode(replyName);
        for (int i = first; i < Math.min(matches.size(), first + number); i++) {
            reply.addChild(suggest ? suggestMatch(matches.get(i)) : proxmatch(matches.get(i)));
        }
        DataNode iterResult = new DataNode("iter-result", reply);
        FieldReader.writeNumber(iterResult, "state", first);
        if (first + number >= matches.size()) {
            new DataNode("exhausted", iterResult);
        }
        NavServer.log(replyName + ": " + pairs + " (" + style + ", " + command + ") found " + matches.size()
                + ", page from " + first);
        return reply;
    }

    /** Whether the place passes every filter pair. */
    static boolean selects(Places.Place p, Map<String, String> pairs) {
        boolean filtered = false;
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            String value = pair.getValue();
            switch (pair.getKey()) {
                case "name":
                    if (!Places.matches(p, value)) {
                        return false;
                    }
                    break;
                case "category":
                    if (!p.categoryCode.equals(value)) {
                        return false;
                    }
                    break;
                case "id":
                    if (!p.id.equals(value)) {
                        return false;
                    }
                    break;
                default:
                    continue;
            }
            filtered = true;
        }
        return filtered;
    }

    /** A place with only its category's name to match. */
    static Places.Place categoryOnly(Places.Place p) {
        Places.Place c = new Places.Place();
        c.name = p.categoryName;
        c.number = c.street = c.city = c.categoryName = "";
        return c;
    }

    static DataNode suggestMatch(Match m) {
        DataNode match = new DataNode("suggest-match");
        DataNode filter = new DataNode("search-filter", match);
        Places.Place p = m.place;
        if (p == null) {
            match.putEncodedText("line1", m.categoryName);
            match.putEncodedText("line2", "");
            match.putEncodedText("match-type", "category");
            pair(filter, "category", m.categoryCode);
        } else if (p.poi) {
            match.putEncodedText("line1", p.name);
            match.putEncodedText("line2", p.address() + ", " + p.city);
            match.putEncodedText("match-type", p.categoryCode.equals("gas") ? "gas" : "poi");
            pair(filter, "id", p.id);
        } else {
            match.putEncodedText("line1", p.address());
            match.putEncodedText("line2", p.city + ", " + p.state);
            match.putEncodedText("match-type", "address");
            pair(filter, "id", p.id);
        }
        new DataNode("result-style", filter).putEncodedText("key", "single-search");
        return match;
    }

    static DataNode proxmatch(Match m) {
        DataNode proxmatch = new DataNode("proxmatch");
        XmlDoubles.putDouble(proxmatch, "distance", m.distance);
        proxmatch.addChild(Places.placeNode(m.place));
        DataNode filter = new DataNode("search-filter", proxmatch);
        pair(filter, "id", m.place.id);
        new DataNode("result-style", filter).putEncodedText("key", "single-search");
        if (m.place.poi) {
            new DataNode("poi-content", proxmatch).putEncodedText("id", m.place.id);
        }
        return proxmatch;
    }

    static void pair(DataNode filter, String key, String value) {
        DataNode pair = new DataNode("pair", filter);
        pair.putEncodedText("key", key);
        pair.putEncodedText("value", value);
    }
}
