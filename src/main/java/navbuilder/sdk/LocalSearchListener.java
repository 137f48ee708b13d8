package navbuilder.sdk;

/**
 * Hands an event search summary to the owner through the result dispatcher, as event 23.
 */
public final class LocalSearchListener extends EventBase implements ResultListener3
{
    public LocalSearchListener(EventOwner owner)
    {
        super(owner);
    }

    @Override
    public final void onResult(SummaryResult result, AbstractRequestHandler request)
    {
        // Code 23 must keep the receiver's numbering in EventBase.
        ResultDispatcher.getInstance().dispatch(request, this, 23, result);
    }
}
