/*
 * Converts between a Location2 and a location XML element holding address and point children. The
 * Location2 constructor prepares toXml, and the XmlNode constructor prepares toLocation; each
 * method reads only the fields its own constructor sets. parseLocationResult wraps the conversion
 * together with accuracy and incomplete markers, and resolveUrl is a standalone URL helper.
 */
package navbuilder.sdk;

public class LocationConverter
{
   /**
    * Set only by the Location2 constructor and read only by toXml.
    */
   private Location2 sourceLocation;
   /**
    * Set, along with pointFields, only by the XmlNode constructor and read by toLocation.
    */
   private AddressFields addressFields;
   private LatLon pointFields;

   public String  areaName;

   private LocationConverter()
   {
   }


   public LocationConverter(Location2 location)
   {
      sourceLocation = location;
   }

   public LocationConverter(XmlNode xmlNode)
   {
      addressFields = new AddressFields(XmlUtil.getSingleChild(xmlNode, "address"));
      pointFields = new LatLon(XmlUtil.getSingleChild(xmlNode, "point"));
      areaName = XmlAttrs.getStringOrEmpty(xmlNode, "name");
   }

   public static String resolveUrl(String urlBase, String url)
   {
      if (url == null || url.length() == 0)
      {
         url = null;
      }
      else
      {
         if (url.indexOf("://") == -1)
         {
            url = urlBase + url;
         }
         else if (!url.startsWith(urlBase))
         {
            url = null;
         }
      }

      return url;
   }

   public static LocationResult parseLocationResult(XmlNode navLocation)
   {
      // parse <location>
      XmlNode xmlNode = XmlUtil.getSingleChild(navLocation, "location");
      // A missing location child yields a null location in the result rather than an exception.
      Location2 location = xmlNode != null ? new LocationConverter(xmlNode).toLocation() : null;
      boolean incomplete = XmlUtil.hasChild(navLocation, "incomplete");
      byte accuracy = LocationResult.NO_ACCURACY;

      // parse accuracy attribute
      if (navLocation.hasAttribute("accuracy"))
      {
         // The value is narrowed to a byte, so values above 127 wrap, e.g. 300 becomes 44.
         accuracy = (byte) (int) NumberParser.parseNumber(navLocation, "accuracy");
      }

      return new LocationResult(location, accuracy, incomplete);
   }

   public final Location2 toLocation()
   {
      Location2 location = new Location2();

      // Type 1 by default, 2 with a non-empty cross street, 3 with a non-empty airport; the cross
      // street is checked first, so it wins when both are present.
      location.setType(1);

      if (addressFields.crossStreet != null && addressFields.crossStreet.length() > 0)
      {
         location.setType(2);
      }
      else if (addressFields.airport != null && addressFields.airport.length() > 0)
      {
         location.setType(3);
      }

      location.setAreaName(areaName);
      location.setAddress(addressFields.streetAddress);
      location.setStreet(addressFields.street);
      location.setCrossStreet(addressFields.crossStreet);
      location.setCity(addressFields.city);
      location.setCounty(addressFields.county);
      location.setState(addressFields.state);
      location.setPostal(addressFields.postalCode);
      location.setCountry(addressFields.country);
      location.setAirport(addressFields.airport);

      location.updateLatLon(pointFields.latitude, pointFields.longitude);

      return location;
   }

   public final XmlNode toXml()
   {
      Location2 location = sourceLocation;
      XmlNode xmlNode = new DataNode("location");

      XmlAttrs.putEncoded(xmlNode, "name", location.getAreaName());

      // Address fields are rebuilt from the source location instead of reusing the XML-built
      // addressFields.
      AddressFields addressFields = new AddressFields(location);
      XmlNode addressElement = new DataNode("address");

      XmlAttrs.putEncoded(addressElement, "type", addressFields.type);
      XmlAttrs.putEncoded(addressElement, "sa", addressFields.streetAddress);
      XmlAttrs.putEncoded(addressElement, "xstr", addressFields.crossStreet);
      XmlAttrs.putEncoded(addressElement, "str", addressFields.street);
      XmlAttrs.putEncoded(addressElement, "city", addressFields.city);
      XmlAttrs.putEncoded(addressElement, "state", addressFields.state);
      XmlAttrs.putEncoded(addressElement, "postal", addressFields.postalCode);
      XmlAttrs.putEncoded(addressElement, "airport", addressFields.airport);
      XmlAttrs.putEncoded(addressElement, "county", addressFields.county);
      XmlAttrs.putEncoded(addressElement, "country", addressFields.country);

      xmlNode.addChild(addressElement);

      LatLon pointFields = new LatLon(location.getLatitude(), location.getLongitude());

      XmlNode pointElement = new DataNode("point");

      // Coordinates are written as doubles here, unlike GeoPoint, which stores raw long bit
      // patterns.
      XmlDoubles.putDouble(pointElement, "lat", pointFields.latitude);
      XmlDoubles.putDouble(pointElement, "lon", pointFields.longitude);

      xmlNode.addChild(pointElement);

      return xmlNode;
   }
}
