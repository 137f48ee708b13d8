/*
 * Routes POI search callbacks: code 21 goes to the ResultListener2 with the payload and request,
 * and other codes go to SearchBase.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class PoiSearchListener extends SearchBase {
    public PoiSearchListener(ResultListener2 resultListener) {
        super(resultListener);
    }

    @Override
    public final void a(com.navbuilder.nb.NBRequest request, int i, NBException nBException, int i2, Object obj) {
        switch (i) {
            case 21:
                // Code 21 needs a LayerFactory payload and a PoiSearchRequest, or the casts throw;
                // a null listener drops the result.
                LayerFactory abstractResult = (LayerFactory) obj;
                PoiSearchRequest poiSearchRequest = (PoiSearchRequest) request;
                if (this.listener != null) {
                    ((ResultListener2) this.listener).onResult(abstractResult, poiSearchRequest);
                    return;
                }
                return;
            default:
                super.a(request, i, nBException, i2, obj);
                return;
        }
    }
}
