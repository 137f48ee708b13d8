/*
 * Handles responses with request id 20 by casting the response to RouteData and passing it, with
 * the requesting handler, to the listener's onResult; any other id goes to SearchHandlerBase
 * unchanged.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBHandler;

public final class MovieSearchHandler extends SearchHandlerBase
{
    public MovieSearchHandler(ResultListener3 listener)
    {
        super(listener);
    }

    @Override
    public final void onResponse(com.navbuilder.nb.NBRequest client, int requestId,
        NBException error, int state, Object response)
    {
        if (requestId == 20)
        {
            // The response must be RouteData and client an AbstractRequestHandler, or the casts
            // throw.
            RouteData r = (RouteData)response;
            handleSearchResults(r, (AbstractRequestHandler)client);
        }
        else
        {
            super.onResponse(client, requestId, error, state, response);
        }
    }

    @Override
    protected final void handleSearchResults(RouteData r, AbstractRequestHandler requestHandler)
    {

        String movieResults = "MovieSearch got " + r.getEventCount()
                              + " results.";

        // With a null listener the results go nowhere.
        if (listener != null)
        {
            ((ResultListener3)listener).onResult(r,requestHandler);
        }
    }
}
