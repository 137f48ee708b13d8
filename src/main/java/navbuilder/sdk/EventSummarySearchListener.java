/*
 * Routes event summary callbacks: code 23 is passed to onResult, which forwards the RouteData and
 * request to the ResultListener3, and other codes go to SearchHandlerBase.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class EventSummarySearchListener extends SearchHandlerBase {
    public EventSummarySearchListener(ResultListener3 resultListener) {
        super(resultListener);
    }

    @Override
    public final void a(com.navbuilder.nb.NBRequest request, int i, NBException nBException, int i2, Object obj) {
        switch (i) {
            case 23:
                // Both casts must hold for code 23, or ClassCastException escapes to the caller of
                // a.
                onResult((RouteData) obj, (AbstractRequestHandler) request);
                return;
            default:
                super.a(request, i, nBException, i2, obj);
                return;
        }
    }

    @Override
    protected final void onResult(RouteData routeData, AbstractRequestHandler request) {
            StringBuffer append = new StringBuffer("EventSummarySearch got ").append(routeData.getRouteCount()).append(" results.");
            // A missing listener silently drops the result.
            if (this.listener != null) {
                ((ResultListener3) this.listener).onResult(routeData, request);
            }
    }
}
