/*
 * Converts between SDK values and request or response XML. readPair turns an incoming "pair"
 * element into a KeyValue carrying its section and type, while toPairNode, searchFilterToXml and
 * addressToXml build DataNode trees for outgoing requests. searchFilterToXml reuses toPairNode, so
 * filter pairs share the same key/value layout.
 */
package navbuilder.sdk;

public class PlaceXmlHelper {
    public PlaceXmlHelper() {
    }

    public PlaceXmlHelper(XmlNode source) {
        String tagName = source.getName();
        if (!tagName.equals("area-building") && !tagName.equals("area-interior") && !tagName.equals("area-water") && !tagName.equals("area-campus") && !tagName.equals("area-parks")) {
            tagName.equals("area-geopolitical");
        }
        ResponseStrings.getString(source, "label");
        NumberParser.parseNumber(source, "priority");
        XmlNode polylineElement = MapAnimationController.getSingleChild(source, "polyline-pack");
        new PolylinePack(polylineElement.getAttachment("value"));
    }

    /**
     * Writes only key and value; the section and type that readPair reads are not written back.
     */
    public static DataNode toPairNode(KeyValue pair) {
        DataNode node = new DataNode("pair");
        ResponseStrings.putEncoded(node, "key", pair.getKey());
        ResponseStrings.putEncoded(node, "value", pair.getValue());
        return node;
    }

    /**
     * Pairs are written in filter index order, followed by one result-style element whose key is
     * the filter list's label.
     */
    public static DataNode searchFilterToXml(FilterList filterList) {
        DataNode root = new DataNode("search-filter");
        int count = filterList.getFilterCount();
        for (int i = 0; i < count; ++i) {
            root.addChild(PlaceXmlHelper.toPairNode(filterList.getFilter(i)));
        }
        String key = filterList.getLabel();
        DataNode resultStyleNode = new DataNode("result-style");
        ResponseStrings.putEncoded(resultStyleNode, "key", key);
        root.addChild(resultStyleNode);
        return root;
    }

    /**
     * The address type picks the "type" text: 3 is airport, 9 is freeform, and anything else is
     * street or intersect depending on a non-empty cross street. Every text field is then written,
     * with nulls replaced by empty strings.
     */
    public static DataNode addressToXml(Location2 address) {
        DataNode component = new DataNode("address");
        String airport = address.getAirport();
        if (address.getType() == 3) {
            ResponseStrings.putEncoded(component, "type", "airport");
            // An airport address with a null or empty airport name falls back to the area name.
            if (airport == null || airport.length() == 0) {
                airport = address.getAreaName();
            }
        } else if (address.getType() == 9) {
            ResponseStrings.putEncoded(component, "type", "freeform");
            String freeform = address.getFreeform();
            // A null freeform value throws IllegalArgumentException after "type" is written but
            // before the fields below.
            if (freeform == null || freeform.length() < 0) {
                throw new IllegalArgumentException("Value for freeform search cannot be empty");
            }
            ResponseStrings.putEncoded(component, "freeform", freeform);
        } else {
            // the cross street takes this slot and is also written as "airport" below
            airport = address.getCrossStreet();
            // Example: cross street "5th Ave" gives type intersect and both xstr and airport "5th
            // Ave", while a null or empty cross street gives type street.
            if (airport == null || airport.equals("")) {
                ResponseStrings.putEncoded(component, "type", "street");
            } else {
                ResponseStrings.putEncoded(component, "type", "intersect");
            }
        }
        ResponseStrings.putEncoded(component, "sa", TextUtils.nullToEmpty(address.getAddress()));
        ResponseStrings.putEncoded(component, "xstr", TextUtils.nullToEmpty(address.getCrossStreet()));
        ResponseStrings.putEncoded(component, "str", TextUtils.nullToEmpty(address.getStreet()));
        ResponseStrings.putEncoded(component, "city", TextUtils.nullToEmpty(address.getCity()));
        ResponseStrings.putEncoded(component, "state", TextUtils.nullToEmpty(address.getState()));
        ResponseStrings.putEncoded(component, "postal", TextUtils.nullToEmpty(address.getPostalCode()));
        ResponseStrings.putEncoded(component, "airport", TextUtils.nullToEmpty(airport));
        ResponseStrings.putEncoded(component, "county", TextUtils.nullToEmpty(address.getCounty()));
        ResponseStrings.putEncoded(component, "country", TextUtils.nullToEmpty(address.getCountry()));
        return component;
    }

    /**
     * section is stored as the KeyValue's extra, which parsePoiContent checks for OpinionIndices.
     */
    public static KeyValue readPair(XmlNode pairElement) {
        KeyValue pair = new KeyValue(ResponseStrings.getString(pairElement, "key"), ResponseStrings.getString(pairElement, "value"));
        pair.setExtra(ResponseStrings.getStringOrEmpty(pairElement, "section"));
        pair.setType(ResponseStrings.getStringOrEmpty(pairElement, "type"));
        return pair;
    }
}
