/*
 * Routes coupon search callbacks: result code 89 is delivered to the ResultListener, and every
 * other code goes to SearchBase.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class CouponSearchListener extends SearchBase {
    public CouponSearchListener(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    public final void a(com.navbuilder.nb.NBRequest request, int i, NBException nBException, int i2, Object obj) {
        switch (i) {
            case 89:
                // For code 89 the payload must be a StoreCouponList and the request a
                // PaResultListener, or these casts throw ClassCastException; with no listener the
                // result is dropped.
                StoreCouponList couponList = (StoreCouponList) obj;
                PaResultListener paResultListener = (PaResultListener) request;
                new StringBuffer("CouponSearchRequest: ").append("count - ").append(couponList.getStoreCouponCount()).append(" results;").toString();
                if (this.listener != null) {
                    ((ResultListener) this.listener).onResult(couponList, paResultListener);
                }
                break;
            default:
                super.a(request, i, nBException, i2, obj);
                break;
        }
    }
}
