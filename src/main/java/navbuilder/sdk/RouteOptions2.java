/*
 * Plain holder for route fuel options: two flags, fuel settings, a vehicle profile and a fuel unit
 * code, each stored as given by its setter.
 */
package navbuilder.sdk;

public final class RouteOptions2 {
   private boolean average;
   private boolean low;
   private FuelSettings fuelSettings;
   private VehiclePreferences vehicleProfile;
   private short fuelUnit;

   public final void setAverage(boolean average) {
      this.average = average;
   }

   public final void setLow(boolean low) {
      this.low = low;
   }

   public final void setFuelSettings(FuelSettings fuelSettings) {
      this.fuelSettings = fuelSettings;
   }

   public final void setVehicleProfile(VehiclePreferences vehicleProfile) {
      this.vehicleProfile = vehicleProfile;
   }

   /**
    * Maps "g" in any letter case to 1 and every other string to 2; for example, "G" gives 1 and
    * "L" gives 2. A null unit throws NullPointerException. fuelUnit is 0 until this method is
    * called.
    */
   public final void setFuelUnit(String unit) {
      short value;
      if(unit.equalsIgnoreCase("g")) {
         value = 1;
      } else {
         value = 2;
      }

      this.fuelUnit = value;
   }

   public final short getFuelUnit() {
      return this.fuelUnit;
   }

   public final boolean isAverage() {
      return this.average;
   }

   public final boolean isLow() {
      return this.low;
   }

   public final FuelSettings getFuelSettings() {
      return this.fuelSettings;
   }

   public final VehiclePreferences getVehicleProfile() {
      return this.vehicleProfile;
   }
}
