/*
 * A result listener that forwards each request result, together with its source, to the shared
 * ResultDispatcher under code 31.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

public final class RouteRequestAction extends EventBase
    implements FuelResultListener
{

	public RouteRequestAction(EventOwner owner)
	{
		super(owner);
	}

	@Override
	public final void onResult(ScanResultSource source, NBRequest event)
	{
		ResultDispatcher.getInstance().dispatch(event, this, 31, source);
	}
}
