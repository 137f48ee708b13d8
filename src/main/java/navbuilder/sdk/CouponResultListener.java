package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Receives the store coupon list of a coupon search along with the request that produced it.
 */
public interface CouponResultListener extends NavListener {
   void dispatchEvent(StoreCouponList resultData, CouponSearchRequest eventInfo);
}
