/*
 * A response with request id 88 is cast to RouteData and passed, with its requesting handler, to
 * the ResultListener3; any other id goes to SearchHandlerBase unchanged.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBHandler;

public final class SearchResultHandler extends SearchHandlerBase
{

    public SearchResultHandler(ResultListener3 resultlistener3)
    {
        super(resultlistener3);
    }

    @Override
    public final void onResponse(com.navbuilder.nb.NBRequest client, int requestId, NBException nbexception, int state, Object obj)
    {
        if(requestId == 88) {
            // The response must be RouteData and client an AbstractRequestHandler, or the casts
            // throw.
            RouteData routedata = (RouteData)obj;
            handleSearchResults(routedata, (AbstractRequestHandler)client);
        } else {
            super.onResponse(client, requestId, nbexception, state, obj);
        }
    }

    @Override
    protected final void handleSearchResults(RouteData routedata, AbstractRequestHandler abstractrequesthandler)
    {
        // Nothing is delivered when the listener is null.
        if(listener != null) {
            ((ResultListener3)listener).onResult(routedata,abstractrequesthandler);
        }
    }
}
