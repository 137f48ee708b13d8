package navbuilder.sdk;

/**
 * Hands local search results to the owner through the result dispatcher, as event 16.
 */
public final class TrafficHandler extends EventBase implements DataListener
{
    public TrafficHandler(EventOwner owner)
    {
        super(owner);
    }

    @Override
    public final void onData(ResultList result, AbstractEventHandler request)
    {
        // The request travels with the result, tagged as event 16.
        ResultDispatcher.getInstance().dispatch(request, this, 16, result);
    }
}
