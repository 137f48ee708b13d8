/*
 * Plain latitude/longitude pair that can write itself as an XML point element.
 */
package navbuilder.sdk;

public final class GeoPoint
{
   public double latitude;
   public double longitude;

   public GeoPoint(double latitude, double longitude)
   {
      this.latitude = latitude;
      this.longitude = longitude;
   }

   public final XmlNode toXml()
   {
      XmlNode pointElement = new DataNode("point");

      // The raw IEEE bit patterns are stored as longs, so the exact double values round-trip.
      XmlLongs.putLong(pointElement,"lat", Double.doubleToLongBits(latitude));
      XmlLongs.putLong(pointElement,"lon", Double.doubleToLongBits(longitude));

      return pointElement;
   }

   @Override
   public final int hashCode()
   {
     // Adds the coordinates, truncates, then adds 25; e.g. 37.5 and -122.3 give -84 + 25 = -59.
     return (int)(latitude + longitude) + 25;
   }

}
