/*
 * Search handler that takes fetch event 86 as a RouteData result and passes it, with the source
 * request, to the SearchListener; every other event goes to the base class.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class MovieShowtimeSearchRequest
    extends SearchHandlerBase {

    public MovieShowtimeSearchRequest(SearchListener listener) {
        super(listener);
    }

    @Override
    public final void onFetchEvent(com.navbuilder.nb.NBRequest source,
        int eventType, NBException error, int status, Object result) {
        if (eventType == 86) {
            this.onResult((RouteData) result, (AbstractRequestHandler) source);
        } else {
            super.onFetchEvent(source, eventType, error, status, result);
        }
    }

    @Override
    protected final void onResult(RouteData data,
        AbstractRequestHandler request) {
        String message = ("MovieShowtimeSearch got " + data.getPOICount()
            + " results.");

        // Without a listener, the result is dropped.
        if (this.listener != null) {
            ((SearchListener) this.listener).onResult(data, request);
        }
    }
}
