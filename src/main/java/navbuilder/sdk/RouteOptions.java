/*
 * Holds route preferences: optimization type, vehicle type, an avoid-feature bitmask, mode, flags
 * and a name. It writes them to a version-1 binary stream and reads them back, and renders a
 * route-style XML element. The public constructor and setters enforce routeType 0 to 2 and
 * vehicleType 0 to 3. readFrom and createDefault skip those checks, and createDefault's values are
 * all -1.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RouteOptions
{
   /**
    * The 0 initializer only survives on the public constructor path; the no-argument constructor
    * overwrites it with -1.
    */
   private int routeMode = 0;

   private String name;
   private int routeType;
   private int vehicleType;
   private int avoidFeatures;
   private int routeFlags;

   /**
    * Puts the feature name in the value attribute of a new avoid node created with styleElement as
    * its parent.
    */
   private static void addAvoid(XmlNode styleElement, String name)
   {
      XmlNode avoidElement = new DataNode("avoid", styleElement);

      XmlAttrs.putEncoded(avoidElement, "value", name);
   }

   public static RouteOptions createDefault()
   {
      return new RouteOptions();
   }

   /**
    * With every field at -1, toXml writes empty optimize and vehicle-type values, and wantAvoid is
    * true for every feature because -1 has all bits set.
    */
   private RouteOptions()
   {
      this.name = null;
      this.routeMode = -1;
      this.routeType = -1;
      this.vehicleType = -1;
      this.avoidFeatures = -1;
      this.routeFlags = -1;
   }

   public RouteOptions(String name, int routeType, int vehicleType, int avoidFeatures)
   {
      this(name, routeType, vehicleType, avoidFeatures, 0);
   }

   /**
    * routeFlags is set to 0 whatever flags holds, and routeMode keeps its field value of 0.
    */
   private RouteOptions(String name, int routeType, int vehicleType, int avoidFeatures, int flags)
   {
      if (routeType < 0 || routeType > 2)
         throw new IllegalArgumentException("routeType is not valid");
      if (vehicleType < 0
         || vehicleType > 3)
         throw new IllegalArgumentException("vehicleType is not valid");

      this.name = name;
      this.routeType = routeType;
      this.vehicleType = vehicleType;
      this.avoidFeatures = avoidFeatures;
      this.routeFlags = 0;
   }

   public static RouteOptions readFrom(DataInputStream in) throws IOException
   {
      // Only version 1 is accepted; fields are read in the exact order writeTo writes them, with
      // no range checks on the values.
      int version = in.readInt();

      if (version != 1)
         throw new IOException("Unsupported data format version.  RouteOptions only supports version 1.");

      RouteOptions options = new RouteOptions();

      options.name = DataIO.readString(in);
      options.routeMode = in.readInt();
      options.routeType = in.readInt();
      options.vehicleType = in.readInt();
      options.avoidFeatures = in.readInt();
      options.routeFlags = in.readInt();

      return options;
   }

   public final void writeTo(DataOutputStream out) throws IOException
   {
      // The version marker and field order must match readFrom.
      out.writeInt(1);

      // write name
      DataIO.writeString(out, name);

      // write routeOptions
      out.writeInt(routeMode);
      out.writeInt(routeType);
      out.writeInt(vehicleType);
      out.writeInt(avoidFeatures);
      out.writeInt(routeFlags);
   }

   public final int getVehicleType()
   {
      return vehicleType;
   }

   public final int getRouteMode()
   {
      return routeMode;
   }

   public final int getRouteFlags()
   {
      return routeFlags;
   }

   public final XmlNode toXml()
   {
      XmlNode styleElement = new DataNode("route-style");

      // Bit 1 is hov, 2 toll, 4 highway, 8 unpaved and 16 ferry; e.g. avoidFeatures 6 adds toll
      // and highway.
      if (wantAvoid(1))
         addAvoid(styleElement, "hov");
      if (wantAvoid(2))
         addAvoid(styleElement, "toll");
      if (wantAvoid(4))
         addAvoid(styleElement, "highway");
      if (wantAvoid(8))
         addAvoid(styleElement, "unpaved");
      if (wantAvoid(16))
         addAvoid(styleElement, "ferry");

      String optimize = "";

      // A routeType outside 0 to 2, such as the default -1, leaves optimize empty.
      switch (routeType)
      {
         case 0:
            optimize = "fastest";
            break;
         case 1:
            optimize = "shortest";
            break;
         case 2:
            optimize = "easiest";
            break;
      }

      XmlAttrs.putEncoded(styleElement, "optimize", optimize);

      String vehicle = "";

      switch (vehicleType)
      {
         case 0:
            vehicle = "car";
            break;
         case 1:
            vehicle = "truck";
            break;
         case 2:
            vehicle = "bicycle";
            break;
         case 3:
            vehicle = "pedestrian";
            break;
      }

      XmlAttrs.putEncoded(styleElement, "vehicle-type", vehicle);
      return styleElement;
   }

   public final String getName()
   {
      return name;
   }

   @Override
   public final boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!(obj instanceof RouteOptions))
         return false;

      RouteOptions rhs = (RouteOptions) obj;

      // The name is compared null-safely, and all six fields must match; these are the same fields
      // hashCode mixes, so equal options hash equal.
      if ((name != null ? !name.equals(rhs.name) : rhs.name != null)
         || routeType != rhs.routeType
         || vehicleType != rhs.vehicleType
         || avoidFeatures != rhs.avoidFeatures
         || routeFlags != rhs.routeFlags
         || routeMode != rhs.routeMode)
         return false;

      return true;
   }

   public final int getAvoidFeatures()
   {
      return avoidFeatures;
   }

   public final int getRouteType()
   {
      return routeType;
   }

   @Override
   public final int hashCode()
   {
      // Seeds with routeFlags + 31, then folds in each remaining field with multiplier 31.
      int result = routeFlags + 31;
      result = 31 * result + routeMode;
      result = 31 * result + (name == null ? 0 : name.hashCode());
      result = 31 * result + avoidFeatures;
      result = 31 * result + routeType;
      result = 31 * result + vehicleType;
      return result;
   }

   /**
    * True for every vehicleType except 3, including truck, bicycle and the default -1.
    */
   public final boolean isAuto()
   {
      return vehicleType != 3;
   }

   public final boolean isPedestrian()
   {
      return vehicleType == 3;
   }

   public final void setVehicleType(int vehicleType)
   {
      if (vehicleType < 0
         || vehicleType > 3)
         throw new IllegalArgumentException("vehicleType is not valid");

      this.vehicleType = vehicleType;
   }

   /**
    * The bitmask is stored without any check.
    */
   public final void setAvoidFeatures(int avoidFeatures)
   {
      this.avoidFeatures = avoidFeatures;
   }

   public final void setRouteType(int routeType)
   {
      if (routeType < 0
         || routeType > 2)
         throw new IllegalArgumentException("routeType is not valid");

      this.routeType = routeType;
   }

   /**
    * Needs every bit of feature set; e.g. with avoidFeatures 5, wantAvoid(4) is true, wantAvoid(2)
    * is false, and wantAvoid(3) is false.
    */
   public final boolean wantAvoid(int feature)
   {
      return (avoidFeatures & feature) == feature;
   }
}
