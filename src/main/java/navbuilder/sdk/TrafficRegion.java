/*
 * One traffic segment whose location, length and start come from XML, while speeds, color, jam
 * factor, confidence, timestamp and incident or flag state are filled in later by setters.
 * Equality and hashing use only the location string. toString prints every field, with the
 * timestamp shown as a date.
 */
package navbuilder.sdk;

import java.util.Date;

public final class TrafficRegion
{
   private String location;
   private double length;
   private double start;
   /**
    * Starts empty so getColorCode works before setColor; setColor must not be given null, because
    * getColorCode calls equalsIgnoreCase on it.
    */
   private String color = "";

   private double minSpeed;
   private double maxSpeed;
   private double avgSpeed;
   private int jamFactor;
   private int confidence;

   private long timestamp;
   private int index;
   private double end;

   @Override
   public String toString()
   {
      return new StringBuffer().append("Traffic Region ").append(
         location).append(' ').append(
         index).append(' ').append(
         hasIncident).append(' ').append(
         flagged).append(' ').append(
         length).append(' ').append(
         avgSpeed).append(' ').append(
         start).append(' ').append(
         end).append(' ').append(
         color).append(' ').append(
         minSpeed).append(' ').append(
         maxSpeed).append(' ').append(
         jamFactor).append(' ').append(
         confidence).append(' ').append((new Date(timestamp)).toString()).toString();
   }

   public TrafficRegion(XmlNode tmcLoc, double begin, int offset)
   {
      this.location = XmlAttrs.getStringOrEmpty(tmcLoc, "location");
      this.length = XmlDoubles.getDouble(tmcLoc, "length");
      this.start = XmlDoubles.getDouble(tmcLoc, "start");
      // end is start plus begin, e.g. start 2.5 and begin 10 give 12.5; offset becomes the index.
      this.end = start + (begin);
      this.index = offset;
   }

   /**
    * Raises maxSpeed to minSpeed when it is lower, e.g. min 40 and max 30 become 40 and 40.
    */
   public final void clampMaxSpeed()
   {
      if (maxSpeed < minSpeed)
         maxSpeed = minSpeed;
   }

   public final void setMinSpeed(double min)
   {
      minSpeed = min;
   }

   public final void setMaxSpeed(double max)
   {
      maxSpeed = max;
   }

   public final void setTimestamp(long ts)
   {
      timestamp = ts;
   }

   public final double getMinSpeed()
   {
      return minSpeed;
   }

   public final String getColor()
   {
      return color;
   }

   /**
    * Returns the same value clampMaxSpeed would leave in maxSpeed, without changing any field.
    */
   public final double getEffectiveSpeed()
   {
      return maxSpeed >= minSpeed ? maxSpeed : minSpeed;
   }

   public final String getLocation()
   {
      return location;
   }

   public final double getEnd()
   {
      return end;
   }

   public final boolean hasIncident()
   {
      return hasIncident;
   }

   public final boolean isFlagged()
   {
      return flagged;
   }

   /**
    * "R" gives 2 and "Y" gives 1, ignoring case; anything else, including "", gives 0.
    */
   public final byte getColorCode()
   {
      if (color.equalsIgnoreCase("R"))
         return 2;
      else if (color.equalsIgnoreCase("Y"))
         return 1;

      return 0;
   }

   public final int getConfidence()
   {
      return confidence;
   }

   public final void setAvgSpeed(double avg)
   {
      avgSpeed = avg;
   }

   public final void setIncident(boolean val)
   {
      hasIncident = val;
   }

   public final void setFlagged(boolean val)
   {
      flagged = val;
   }

   @Override
   public final boolean equals(Object o)
   {
      // Regions with the same location are equal even when their speeds or colors differ, which
      // matches hashCode.
      if (o instanceof TrafficRegion)
      {
         TrafficRegion region = (TrafficRegion) o;

         return location.equals(region.location);
      }

      return false;
   }

   public final double getLength()
   {
      return length;
   }

   @Override
   public final int hashCode()
   {
      return location.hashCode();
   }

   public final void setJamFactor(int jamFactor)
   {
      this.jamFactor = jamFactor;
   }

   public final void setConfidence(int confidence)
   {
      this.confidence = confidence;
   }

   public final void setColor(String val)
   {
      color = val;
   }

   public final double getStart()
   {
      return start;
   }

   /**
    * These default to false until setIncident or setFlagged is called.
    */
   private boolean hasIncident;
   private boolean flagged;
}
