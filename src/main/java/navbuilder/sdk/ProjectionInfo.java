/*
 * Holds the parameters of a map projection read from a response node and compares them by value.
 * The constructor reads six doubles through KeyValuePair.getDouble, takes the datum through
 * getStringOrEmpty and turns a null sid into "". equals and hashCode use the same fields, so equal
 * instances hash alike.
 */
package navbuilder.sdk;

public final class ProjectionInfo
   implements ProjectionParameters
{
   private String name;
   private double originLatitude;
   private double originLongitude;
   private double scaleFactor;
   private double falseEasting;
   private double falseNorthing;
   private double zOffset;
   private String datum;

   public ProjectionInfo(String sid, XmlNode node)
   {
      name = TextUtils.nullToEmpty(sid);
      originLatitude = KeyValuePair.getDouble(node, "origin-latitude");
      originLongitude = KeyValuePair.getDouble(node, "origin-longitude");
      scaleFactor = KeyValuePair.getDouble(node, "scale-factor");
      falseEasting = KeyValuePair.getDouble(node, "false-easting");
      falseNorthing = KeyValuePair.getDouble(node, "false-northing");
      zOffset = KeyValuePair.getDouble(node, "z-offset");
      datum = ResponseStrings.getStringOrEmpty(node, "datum");
   }


   public final boolean equals(Object o)
   {
      boolean result = false;

      if (o instanceof ProjectionInfo)
      {
         ProjectionInfo other = (ProjectionInfo)o;
         // Every field must match, and the doubles are compared exactly with ==, with no
         // tolerance.
         if (name.equals(other.name)
             && originLatitude   == other.originLatitude
             && originLongitude  == other.originLongitude
             && scaleFactor      == other.scaleFactor
             && falseEasting     == other.falseEasting
             && falseNorthing    == other.falseNorthing
             && zOffset          == other.zOffset
             && datum.equals(other.datum))
         {
            result = true;
         }
      }
      return result;
   }


   @Override
   public final String getName()
   {
      return name;
   }


   @Override
   public final double getOriginLatitude()
   {
      return originLatitude;
   }


   @Override
   public final double getOriginLongitude()
   {
      return originLongitude;
   }


   @Override
   public final double getScaleFactor()
   {
      return scaleFactor;
   }


   @Override
   public final double getFalseNorthing()
   {
      return falseNorthing;
   }


   @Override
   public final double getFalseEasting()
   {
      return falseEasting;
   }


   @Override
   public final double getZOffset()
   {
      return zOffset;
   }


   @Override
   public final String getDatum()
   {
      return datum;
   }


   public final int hashCode()
   {
      // The six doubles are summed and truncated to int: latitude 40.7, longitude -74.0, scale
      // factor 1.0 and zeros elsewhere sum to -32.3, giving -32. Then 25 and the two string hashes
      // are added with int wraparound.
      int result = (int)(originLatitude +
                         originLongitude +
                         scaleFactor +
                         falseEasting +
                         falseNorthing +
                         zOffset);
      result += 25;
      result += (name == null) ? 0 : name.hashCode();
      result += (datum == null) ? 0 : datum.hashCode();
      return result;
   }


   public final String toString()
   {
      StringBuffer result = new StringBuffer();

      // Produces the name followed by space-separated key=value pairs in field order, ending with
      // datum=.
      result.append(name)
         .append(" originLat=").append(originLatitude)
         .append(" originLon=").append(originLongitude)
         .append(" scaleFactor=").append(scaleFactor)
         .append(" falseEasting=").append(falseEasting)
         .append(" falseNorthing=").append(falseNorthing)
         .append(" zOffset=").append(zOffset)
         .append(" datum=").append(datum);

      return result.toString();
   }
}
