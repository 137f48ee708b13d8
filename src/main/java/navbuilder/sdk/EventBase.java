/*
 * Turns request lifecycle callbacks into dispatches: each onRequest method hands the request, this
 * object and an event code to the shared ResultDispatcher. onFetchEvent goes straight to the owner
 * given at construction.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.RequestHandler;

public class EventBase implements EventOwner
{
    /**
     * Receives every onFetchEvent call unchanged and is not null-checked, so the constructor needs
     * a non-null owner.
     */
    private EventOwner delegate;

    protected EventBase(EventOwner eventOwner)
    {
        delegate = eventOwner;
    }

    @Override
    public final void onFetchEvent(final NBRequest request, final int eventType, final NBException error, final int eventData, final Object extraData)
    {
        delegate.onFetchEvent(request, eventType, error, eventData, extraData);
    }

    /**
     * Codes used here: 5 start, 6 cancelled, 7 progress, 8 timed out, 9 complete, 10 error; error
     * and progress pass their value as an extra argument.
     */
    public void onRequestCancelled(final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 6);
    }

    public void onRequestComplete(final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 9);
    }

    public void onRequestError(final NBException error, final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 10, error);
    }

    public void onRequestProgress(final int progress, final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 7, progress);
    }

    public void onRequestStart(final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 5);
    }

    public void onRequestTimedOut(final NBRequest request)
    {
        ResultDispatcher.getInstance().dispatch(request, this, 8);
    }
}
