/*
 * Routes a navigation request's callbacks. Cancel, complete, error and progress go straight to the
 * RouteRequest3. Results are first passed to handleRouteResponse and then to onResult. Data events
 * go through PayloadDispatcher together with the session and settings.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class NavCallbackAdapter extends SearchRequest
{
    private NavigationState session;
    private RouteRequest3 callbacks;
    private NavigationSettings options;

    @Override
    protected final String getNamespace()
    {
        return "nav";
    }

    @Override
    public final void onCancel(Request request)
    {
        callbacks.onCancel(request);
    }

    @Override
    public final void onComplete(Request request)
    {
        callbacks.onComplete(request);
    }

    @Override
    public final void onEvent(DataNode node)
    {
        PayloadDispatcher.send(session, node, options);
    }

    @Override
    public final void onError(Request request, NBException exception)
    {
        callbacks.onError(request, exception);
    }

    @Override
    public final void onProgress(Request request, int progress)
    {
        callbacks.onProgress(request, progress);
    }

    @Override
    public final void onResult(Request request, XmlNode node)
    {
        // Runs before onResult, so whatever handleRouteResponse sets up on the callback is already
        // in place when it is notified.
        callbacks.handleRouteResponse(node);
        callbacks.onResult(request, node);
    }

    public NavCallbackAdapter(NavigationState session, RouteRequest3 callback, NavigationSettings options)
    {
        this.session = session;
        this.callbacks = callback;
        this.options = options;
    }
}
