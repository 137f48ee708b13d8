/*
 * Sends every route result and its error to the shared ResultDispatcher instance, tagged with 97
 * and with this handler, whose ResponseListener is given to ForwardingListener.
 */
package navbuilder.sdk;

public final class RequestHandler extends ForwardingListener implements RouteResultListener
{
    public RequestHandler(ResponseListener responselistener)
    {
        super(responselistener);
    }

    @Override
    public final void onRouteResult(ResultProvider resultprovider, RouteError routeerror)
    {
        ResultDispatcher.getInstance().dispatch(routeerror, this, 97, resultprovider);
    }
}
