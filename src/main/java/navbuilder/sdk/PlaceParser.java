/*
 * Converts between Place2 objects and XML place elements, and builds speed-camera and
 * traffic-incident models. Those two parse the shared place data first with parsePlace and then
 * read their own child element. Instances also hold a source location and a result slice range,
 * ten items wide, for paging through geocode results.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public class PlaceParser
{

    private SliceInfo range;
    private Location2 source;

    public PlaceParser()
    {
    }

    public PlaceParser(Location2 source)
    {
        // The default slice covers results 0 to 10.
        range = new SliceInfo(0, 10);
        this.source = source;
    }

    public PlaceParser(Location2 source, GeocodeResult responseinfo, byte sliceSize)
    {
        range = new SliceInfo(0, 10);
        this.source = source;
        // sliceSize 2 selects the next slice after the response range, and any other value selects
        // the previous one. For example, a response range of 10..20 gives 20..30 for 2 and 0..10
        // otherwise. A start of 5 with a previous slice gives -5..5. responseinfo must not be
        // null.
        if(sliceSize == 2)
            range = new SliceInfo(responseinfo.getRange().getEnd(), responseinfo.getRange().getEnd() + 10);
        else
            range = new SliceInfo(responseinfo.getRange().getStart() - 10, responseinfo.getRange().getStart());
    }

    /**
     * Writes the name (encoded), id, a location child, one phone child per number and category
     * children.
     */
    public static XmlNode toXml(Place2 place)
    {
        XmlNode placeElement = new DataNode("place");
        XmlAttrs.putEncoded(placeElement, "name", place.getName());
        IntAttributes.writeInt(placeElement, "id", place.getId());
        LocationConverter locationConverter = new LocationConverter(place.getLocation());
        placeElement.addChild(locationConverter.toXml());
        int phoneCount = place.getPhoneNumberCount();
        // Phones are emitted from the highest index down to 0, so the element lists them in
        // reverse order.
        for(int i = phoneCount - 1; i >= 0; i--)
        {
            PhoneNumber phone = place.getPhoneNumber(i);
            XmlNode phoneElement = new DataNode("phone");
            XmlAttrs.putEncoded(phoneElement, "kind", phone.getTypeName());
            XmlAttrs.putEncoded(phoneElement, "country", phone.getCountryCode());
            XmlAttrs.putEncoded(phoneElement, "area", phone.getAreaCode());
            XmlAttrs.putEncoded(phoneElement, "number", phone.getNumber());
            placeElement.addChild(phoneElement);
        }

        int categoryCount = place.getCategoriesCount();
        if(categoryCount > 0)
        {
            for(int i = 0; i < categoryCount; i++)
                placeElement.addChild(RequestData.toXml(place.getCategory(i)));

        } else
        {
            // When the place has no categories, one category with empty strings is written, so the
            // element always carries at least one category child.
            Category category = new Category("", "");
            placeElement.addChild(RequestData.toXml(category));
        }
        return placeElement;
    }

    /**
     * The name defaults to empty. modtime and id are set only when present, and a non-numeric id
     * throws NumberFormatException. Child elements are matched case-insensitively, and names other
     * than category, phone and pair are ignored.
     */
    public static Place2 parsePlace(XmlNode place)
    {
        Place2 placeItem = new Place2();
        String name = XmlAttrs.getStringOrEmpty(place, "name");
        placeItem.setName(name);
        if(place.hasAttribute("modtime"))
        {
            long modTime = XmlLongs.getLong(place, "modtime");
            placeItem.setServerModTime(modTime);
        }
        if(place.hasAttribute("id"))
        {
            String id = XmlAttrs.getString(place, "id");
            int placeId = Integer.parseInt(id);
            placeItem.setId(placeId);
        }
        XmlNode locationElement = XmlUtil.getSingleChild(place, "location");
        LocationConverter locationConverter = new LocationConverter(locationElement);
        Location2 location = locationConverter.toLocation();
        placeItem.setLocation(location);
        for(Enumeration children = place.children(); children.hasMoreElements();)
        {
            XmlNode node = (XmlNode)children.nextElement();
            String elementName = node.getName();
            if(elementName.equalsIgnoreCase("category"))
            {
                Category category = RequestData.parseCategory(node);
                placeItem.addCategory(category);
            } else
            if(elementName.equalsIgnoreCase("phone"))
            {
                String type = XmlAttrs.getStringOrEmpty(node, "kind");
                String countryCode = XmlAttrs.getStringOrEmpty(node, "country");
                String areaCode = XmlAttrs.getStringOrEmpty(node, "area");
                String number = XmlAttrs.getStringOrEmpty(node, "number");
                // Phone kinds are compared case-sensitively: secondary 1, national 2, mobile 3,
                // fax 4. Any other kind, including an empty one, becomes 0.
                int phoneType = 0;
                if(type.equals("secondary"))
                    phoneType = 1;
                else
                if(type.equals("national"))
                    phoneType = 2;
                else
                if(type.equals("mobile"))
                    phoneType = 3;
                else
                if(type.equals("fax"))
                    phoneType = 4;
                PhoneNumber phoneNumber = new PhoneNumber(phoneType, countryCode, areaCode, number);
                placeItem.addPhoneNumber(phoneNumber);
            } else
            if(elementName.equalsIgnoreCase("pair"))
            {
                KeyValue pair = PlaceXmlHelper.readPair(node);
                placeItem.addProperty(pair);
            }
        }

        return placeItem;
    }

    public static DefaultRouteModel parseSpeedCamera(XmlNode node)
    {
        // The place fields are copied into the route model first; the speed-camera child is read
        // only when it is present.
        DefaultRouteModel speedCamera = new DefaultRouteModel();
        Place2 place = parsePlace(node);
        speedCamera.copyFrom(place);
        if(XmlUtil.hasChild(node, "speed-camera"))
        {
            XmlNode speedCameraElement = XmlUtil.getSingleChild(node, "speed-camera");
            double limit = XmlDoubles2.getDouble(speedCameraElement, "limit");
            double heading = XmlDoubles2.getDouble(speedCameraElement, "heading");
            long biDir = NumberParser.parseLong(speedCameraElement, "bi-directional");
            String status = XmlAttrs.getString(speedCameraElement, "status");
            String description = XmlAttrs.getString(speedCameraElement, "description");
            XmlNode cameraSegmentElement = XmlUtil.getSingleChild(speedCameraElement, "camera-segment");
            if(cameraSegmentElement != null)
            {
                CameraSegment cameraSegment = new CameraSegment();
                double onRoute = NumberParser.parseLong(cameraSegmentElement, "on-route");
                double man = NumberParser.parseLong(cameraSegmentElement, "man-num");
                double seg = NumberParser.parseLong(cameraSegmentElement, "seg-num");
            }
        }
        return speedCamera;
    }

    public static TrafficIncident parseTrafficIncident(XmlNode node)
    {
        // Incident details are filled in only when a traffic-incident child exists; otherwise the
        // result carries only the place data.
        TrafficIncident incident = new TrafficIncident();
        Place2 place = parsePlace(node);
        incident.copyFrom(place);
        if(XmlUtil.hasChild(node, "traffic-incident"))
        {
            XmlNode incidentElement = XmlUtil.getSingleChild(node, "traffic-incident");
            // The same type attribute is read twice and stored as both the incident type and the
            // type.
            long incidentType = NumberParser.parseLong(incidentElement, "type");
            incident.setIncidentType((int)incidentType);
            int criticality = (int)NumberParser.parseLong(incidentElement, "criticality");
            int type = (int)NumberParser.parseLong(incidentElement, "type");
            // utc-offset must be a numeric string or Integer.parseInt throws. The entry, start and
            // end times are each converted with this offset.
            int utcoffset = Integer.parseInt(XmlAttrs.getString(incidentElement, "utc-offset"));
            long entrytime = GpsTimeUtil.gpsTimeToMillis(NumberParser.parseLong(incidentElement, "entry-time"), utcoffset);
            long startTime = GpsTimeUtil.gpsTimeToMillis(NumberParser.parseLong(incidentElement, "start-time"), utcoffset);
            long endTime = GpsTimeUtil.gpsTimeToMillis(NumberParser.parseLong(incidentElement, "end-time"), utcoffset);
            incident.setType(type);
            incident.setCriticality(criticality);
            incident.setStartTime(startTime);
            incident.setEntryTime(entrytime);
            incident.setEndTime(endTime);
            // The created time is set equal to the entry time.
            incident.setCreatedTime(entrytime);
            String road = XmlAttrs.getString(incidentElement, "road");
            incident.setRoad(road);
            String desc = XmlAttrs.getString(incidentElement, "description");
            // Only the first character is upper-cased, so "lane closed" becomes "Lane closed"; an
            // empty description is left as is.
            if(desc.length() > 0)
            {
                char c = desc.charAt(0);
                char upperCase = Character.toUpperCase(c);
                desc = upperCase + desc.substring(1);
            }
            incident.setDescription(desc);
            try
            {
	        // Any exception from the lookup or the parse lands in the catch below, including a
	        // missing property.
	        String oiidValue = incident.getPropertyValue("oiid");
                int oiid = (int) Integer.parseInt(oiidValue);
                incident.setIncidentId(oiid);
            }
            catch(Exception e)
            {
                // set to 0 to indicate no oiid present
                incident.setIncidentId(0);
            }
        }
        return incident;
    }

    public void setRange(SliceInfo range)
    {
        this.range = range;
    }

    public Location2 getSource()
    {
        return source;
    }

    public SliceInfo getRange()
    {
        return range;
    }

    public LatLonSource getPosition()
    {
        // Always returns null.
        return null;
    }
}
