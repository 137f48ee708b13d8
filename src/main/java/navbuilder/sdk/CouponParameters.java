package navbuilder.sdk;

/**
 * Parameters of a coupon search: the iteration state and slice size (this payload), the position
 * to search around and the search filter.
 */
public final class CouponParameters extends BinaryPayload {
   /**
    * Holds the position to search around, despite its name; the filter is in point.
    */
   private LatLonSource locationFilter;
   /**
    * Holds the search filter, not a position.
    */
   private FilterList point;

   public final LatLonSource getLocationFilter() {
      return this.locationFilter;
   }

   public final FilterList getPoint() {
      return this.point;
   }
}
