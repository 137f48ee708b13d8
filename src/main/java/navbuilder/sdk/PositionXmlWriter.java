/*
 * Serialises a position into a position element. Its variant attribute and child element are
 * chosen by the position's type code: 1 is a point, 2 is gps, 3 is network and 4 is a geographic
 * position. Instances hold no state; the static toXml does all the work.
 */
package navbuilder.sdk;

public class PositionXmlWriter
{

    public PositionXmlWriter()
    {
    }

    public PositionXmlWriter(FilterList filters)
    {
    }

    /**
     * Each case casts to the class it expects, so an object whose type code does not match its
     * class throws ClassCastException. Any other code returns a bare position element with no
     * variant and no child.
     */
    public static XmlNode toXml(LatLonSource position)
    {
        XmlNode posElement = new DataNode("position");
        switch(position.getType())
        {
        case 1:
            GPSPoint point = (GPSPoint)position;
            XmlAttrs.putEncoded(posElement, "variant", "point");
            XmlNode pointElem = new DataNode("point");
            posElement.addChild(pointElem);
            XmlDoubles.putDouble(pointElem, "lat", point.getLatitude());
            XmlDoubles.putDouble(pointElem, "lon", point.getLongitude());
            break;

        case 2:
            CellGroup gps = (CellGroup)position;
            XmlAttrs.putEncoded(posElement, "variant", "gps");
            // The gps variant takes its child element from LocationUtil rather than building it
            // here.
            XmlNode gpsElem = LocationUtil.toXml(gps);
            posElement.addChild(gpsElem);
            break;

        case 3:
            PositionSample sample = (PositionSample)position;
            XmlAttrs.putEncoded(posElement, "variant", "network");
            XmlNode networkElem = new DataNode("networklocation-position");
            XmlDoubles.putDouble(networkElem, "lat", sample.getLatitude());
            XmlDoubles.putDouble(networkElem, "lon", sample.getLongitude());
            IntAttributes.writeInt(networkElem, "accuracy", 0);
            XmlAttrs.putEncoded(networkElem, "sourcetype", null);
            posElement.addChild(networkElem);
            break;

        case 4:
            GeographicPosition geo = (GeographicPosition)position;
            XmlAttrs.putEncoded(posElement, "variant", "geographic-position");
            XmlNode geoElem = new DataNode("geographic-position");
            XmlDoubles.putDouble(geoElem, "lat", geo.getLatitude());
            XmlDoubles.putDouble(geoElem, "lon", geo.getLongitude());
            IntAttributes.writeInt(geoElem, "accuracy", geo.getAccuracy());
            // Only the geographic variant carries accuracy from the source and a time value.
            XmlLongs.putLong(geoElem, "time", geo.getTime());
            posElement.addChild(geoElem);
            break;

        default:
            break;
        }
        return posElement;
    }
}
