/*
 * Extends EventBase with one more dispatch: each onResult forwards the result and layer factory to
 * ResultDispatcher under code 21.
 */
package navbuilder.sdk;

public final class RouteEventListener extends EventBase implements ResultListener2
{
    @Override
    public final void onResult(LayerFactory layerFactory, PoiSearchRequest result)
    {
        ResultDispatcher.getInstance().dispatch(result, this, 21, layerFactory);
    }

    public RouteEventListener(EventOwner owner)
    {
        super(owner);
    }
}
