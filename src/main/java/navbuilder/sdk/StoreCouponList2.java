/*
 * Coupon list backed by a package-visible Vector whose elements must be CouponCollection objects.
 * An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class StoreCouponList2 extends BinaryResponse implements StoreCouponList {
   Vector storeCoupons = new Vector();

   @Override
   public final CouponCollection getStoreCoupon(int index) {
      return (CouponCollection)this.storeCoupons.elementAt(index);
   }

   @Override
   public final int getStoreCouponCount() {
      return this.storeCoupons.size();
   }
}
