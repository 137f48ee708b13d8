/*
 * Callback that receives a store coupon list together with the request it belongs to.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface ResultListener extends NavListener {
  void onResult(StoreCouponList couponList, PaResultListener request);
}
