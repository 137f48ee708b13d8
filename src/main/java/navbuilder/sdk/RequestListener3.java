package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

/**
 * Receives delivered request events for one listener: a subclass handles its own data code in
 * onFetchEvent or onDataReceived and leaves the common codes 5 to 10 to this class.
 */
public abstract class RequestListener3 implements EventOwner
{
	protected NavListener listener;

	protected RequestListener3(NavListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onFetchEvent(NBRequest request, int type, NBException error, int progress, Object data)
	{
		// By default both entry points end in notifyListener. A subclass that overrides
		// onFetchEvent alone bypasses onDataReceived.
		onDataReceived(request, type, error, progress, data);
	}

	public void onDataReceived(NBRequest request, int type, NBException error, int progress, Object data)
	{
		// The data object is not passed on; only the request, type, error and progress reach the
		// listener.
		SearchBase.notifyListener(listener, request, type, error, progress);
	}
}
