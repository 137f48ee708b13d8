package navbuilder.sdk;

/**
 * A coupon search; it is started with the search parameters through onResult.
 */
public interface CouponSearchRequest extends PaResultListener {
}
