/*
 * Mutable value object for one position fix: coordinates, altitude, time, heading, speed,
 * satellite count, status and validity codes, accuracy and a text label. Each field has a plain
 * getter and setter with no range checks. The copy constructor duplicates another fix field by
 * field. As a GeographicPosition, it reports its time through getTime and returns a fixed type
 * code.
 */
package navbuilder.sdk;

public final class GpsFix implements GeographicPosition {
   private double altitude;
   private long gpsTime;
   private double heading;
   private double horizontalVelocity;
   private double latitude;
   private double longitude;
   private int satellites;
   private int status;
   private int valid;
   private int locationType;
   private int accuracy;
   private String label;

   /**
    * Sets every numeric field to zero and the label to the empty string, so getLabel on a new fix
    * returns "" and not null.
    */
   public GpsFix() {
      this.altitude = 0.0;
      this.gpsTime = 0L;
      this.heading = 0.0;
      this.horizontalVelocity = 0.0;
      this.latitude = 0.0;
      this.longitude = 0.0;
      this.satellites = 0;
      this.status = 0;
      this.valid = 0;
      this.locationType = 0;
      this.accuracy = 0;
      this.label = "";
   }

   /**
    * When other is null, nothing is copied. All fields then keep Java defaults, so the label is
    * null, unlike the empty string the no-arg constructor sets.
    */
   public GpsFix(GpsFix other) {
      if(other != null) {
         this.altitude = other.altitude;
         this.gpsTime = other.gpsTime;
         this.heading = other.heading;
         this.horizontalVelocity = other.horizontalVelocity;
         this.latitude = other.latitude;
         this.longitude = other.longitude;
         this.satellites = other.satellites;
         this.status = other.status;
         this.valid = other.valid;
         this.locationType = other.locationType;
         this.accuracy = other.accuracy;
         // The label reference is shared with other. Strings are immutable, so no copy is needed.
         this.label = other.label;
      }

   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final int getAccuracy() {
      return this.accuracy;
   }

   public final double getAltitude() {
      return this.altitude;
   }

   public final long getGpsTime() {
      return this.gpsTime;
   }

   /**
    * Same as getGpsTime.
    */
   @Override
   public final long getTime() {
      return this.gpsTime;
   }

   /**
    * A fix is position type 4.
    */
   @Override
   public final short getType() {
      return 4;
   }

   public final double getHeading() {
      return this.heading;
   }

   public final double getHorizontalVelocity() {
      return this.horizontalVelocity;
   }

   public final double getLatitude() {
      return this.latitude;
   }

   public final int getLocationType() {
      return this.locationType;
   }

   public final double getLongitude() {
      return this.longitude;
   }

   public final int getNumberOfSatellites() {
      return this.satellites;
   }

   public final int getStatus() {
      return this.status;
   }

   public final int getValid() {
      return this.valid;
   }

   public final String getLabel() {
      return this.label;
   }

   /**
    * No bounds are enforced; zero or negative values are stored as given.
    */
   public final void setAccuracy(int accuracy) {
      this.accuracy = accuracy;
   }

   public final void setAltitude(double altitude) {
      this.altitude = altitude;
   }

   /**
    * Sets the value that both getTime and getGpsTime return.
    */
   public final void setGpsTime(long gpsTime) {
      this.gpsTime = gpsTime;
   }

   public final void setHeading(double heading) {
      this.heading = heading;
   }

   public final void setHorizontalVelocity(double horizontalVelocity) {
      this.horizontalVelocity = horizontalVelocity;
   }

   public final void setLatitude(double latitude) {
      this.latitude = latitude;
   }

   public final void setLocationType(int locationType) {
      this.locationType = locationType;
   }

   public final void setLongitude(double longitude) {
      this.longitude = longitude;
   }

   public final void setNumberOfSatellites(int satellites) {
      this.satellites = satellites;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setValid(int valid) {
      this.valid = valid;
   }
}
