/*
 * A Place2 that also keeps coupons in the order they were added, in a Vector that starts with room
 * for one and grows as needed.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class CouponList extends Place2 {
    private Vector coupons = new Vector(1);

    public final void addCoupon(PlaceResult coupon) {
        coupons.addElement(coupon);
    }

    /**
     * Offsets run from 0 to getCouponCount() - 1; any other offset makes Vector.elementAt throw.
     */
    public final PlaceResult getCoupon(int offset) throws IndexOutOfBoundsException {
        return (PlaceResult) coupons.elementAt(offset);
    }

    public final int getCouponCount() {
        return coupons.size();
    }
}
