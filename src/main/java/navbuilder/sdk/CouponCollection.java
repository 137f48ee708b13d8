/*
 * Counted, indexed access to coupons, plus a reader for their summary payload.
 */
package navbuilder.sdk;

public interface CouponCollection {
    CouponSource getCouponItem(int i);

    int getCouponCount();

    PayloadReader getCouponSummary();
}
