/*
 * Converts between GPS seconds and Java epoch milliseconds using a fixed offset of 315964800000
 * ms.
 */
package navbuilder.sdk;

public final class GpsTimeUtil
{
   static
   {
      // unused per-month tables
      int[] firstMonthTable =
      {441, 416, 407, 397, 365, 348, 361, 388, 411, 434, 441, 438};
      int[] secondMonthTable =
      {1041, 1064, 1126, 1183, 1214, 1234, 1230, 1202, 1152, 1112, 1053, 1018};
   }


   public static final long gpsTimeToMillis(long seconds, int nanosAdj)
   {
      // nanosAdj is added to the seconds before scaling, so it counts whole seconds: seconds 10
      // and nanosAdj 2 give 12000 + 315964800000 = 315964812000.
      return ((seconds + nanosAdj) * 1000) + 315964800000L;
   }


   public static final long gpsSecondsToMillis(long seconds)
   {
      return gpsTimeToMillis(seconds, 0);
   }


   public static final int millisToGpsSeconds(long millis)
   {
      // The division truncates toward zero and the result is narrowed to int: 315964812999 gives
      // 12.
      return (int)((millis - 315964800000L) / 1000);
   }
}
