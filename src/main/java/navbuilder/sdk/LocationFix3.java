/*
 * Holds a location with an accuracy byte and an incomplete flag, all set once in the constructor;
 * NO_ACCURACY is -1.
 */
package navbuilder.sdk;

public final class LocationFix3
{
   private Location2 location;
   private byte accuracy;
   public static byte NO_ACCURACY = -1;

   private boolean incomplete;


   public LocationFix3(Location2 loc, byte acc,
                       boolean completeState)
   {
      location = loc;
      accuracy = acc;
      // completeState is stored unchanged, so passing true makes isIncomplete() return true.
      incomplete = completeState;
   }


   public final Location2 getLocation()
   {
      return location;
   }


   public final byte getAccuracy()
   {
      return accuracy;
   }


   public final boolean isIncomplete()
   {
      return incomplete;
   }

}
