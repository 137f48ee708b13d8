/*
 * Adapts low-level request callbacks into NavListener notifications, always passing this request
 * rather than the inner Request as the source. The constructor rejects a null listener, a null
 * context, or a context whose isValid() is false. Cancel, error and timeout clear inProgress
 * before notifying the listener, while progress leaves it unchanged. The flag is protected so
 * subclasses can set it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBContext;
import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NavListener;

public abstract class AbstractCallbackRequest extends BaseRequest
	implements RequestListener
{
	public AbstractCallbackRequest(NavListener navlistener, NBContext route)
	{
		if(navlistener == null || route == null || !route.isValid())
		{
			throw new IllegalArgumentException("Input parameter(s) are invalid");
		} else
		{
			listener = navlistener;
			return;
		}
	}

	@Override
	public final void onCancelled(Request request)
	{
		inProgress = false;
		listener.onRequestCancelled(this);
	}

	@Override
	public final void onProgress(Request request, int i)
	{
		listener.onRequestProgress(i, this);
	}

	@Override
	public final void onError(Request request, NBException nbexception)
	{
		inProgress = false;
		listener.onRequestError(nbexception, this);
	}

	@Override
	public final void onTimeout(Request request)
	{
		inProgress = false;
		listener.onRequestTimedOut(this);
	}

	@Override
	public final boolean isRequestInProgress()
	{
		return inProgress;
	}

	protected boolean inProgress;
	protected NavListener listener;
}
