/*
 * Forwards each store search result to the shared dispatcher, tagged with code 90 and with this
 * handler as sender.
 */
package navbuilder.sdk;

public final class RouteRenderHandler extends EventBase implements ResultListener4
{
    public RouteRenderHandler(final EventOwner eventOwner) {
        super(eventOwner);
    }
    
    @Override
    public final void onResult(final StoreList searchResult, final StoreSearchRequest searchRequest) {
        ResultDispatcher.getInstance().dispatch(searchRequest, this, 90, searchResult);
    }
}
