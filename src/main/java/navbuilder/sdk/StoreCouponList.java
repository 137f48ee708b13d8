/*
 * Paged results whose items are coupon collections, read by index and count.
 */
package navbuilder.sdk;

public interface StoreCouponList extends PagedResults {
    CouponCollection getStoreCoupon(int i);

    int getStoreCouponCount();
}
