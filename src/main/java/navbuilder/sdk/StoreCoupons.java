package navbuilder.sdk;

import java.util.Vector;

/**
 * One store's data with its coupons, as read from a "store-coupon-data" element.
 */
public final class StoreCoupons implements CouponCollection {
   /**
    * The store's summary, returned as is by getCouponSummary.
    */
   PayloadReader store;
   /**
    * Every element must be a CouponSource, since getCouponItem casts it.
    */
   Vector coupons;

   @Override
   public final CouponSource getCouponItem(int index) {
      // Throws ArrayIndexOutOfBoundsException outside 0 to getCouponCount() - 1.
      return (CouponSource)this.coupons.elementAt(index);
   }

   @Override
   public final int getCouponCount() {
      return this.coupons.size();
   }

   @Override
   public final PayloadReader getCouponSummary() {
      return this.store;
   }
}
