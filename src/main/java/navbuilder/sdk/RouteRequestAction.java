package navbuilder.sdk;

public final class RouteRequestAction extends EventBase
    implements ResultHandler
{

	public RouteRequestAction(EventOwner owner)
	{
		super(owner);
	}

	/**
	 * Forwards the event to the dispatcher using code 31.
	 */
	@Override
	public final void onResult(ScanResultSource source, RequestEvent event)
	{
		ResultDispatcher.getInstance().dispatch(event, this, 31, source);
	}
}
