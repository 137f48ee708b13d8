package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

/**
 * Turns request callbacks into ResultDispatcher events with this object as the owner, and hands
 * the delivered events to the wrapped listener. The request events use codes 5 to 10, as in
 * EventBase.
 */
public abstract class ForwardingListener implements EventOwner, NavListener
{
	private ResponseListener listener;

	protected ForwardingListener(ResponseListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onFetchEvent(NBRequest request, int eventType, NBException error, int progress, Object data)
	{
		// Fetch events skip the dispatcher and go straight to the wrapped listener, on the calling
		// thread.
		listener.onFetchEvent(request, eventType, error, progress, data);
	}

	@Override
	public void onRequestStart(NBRequest request)
	{
		// The codes must keep EventBase's numbering; this object goes along as the event's owner.
		ResultDispatcher.getInstance().dispatch(request, this, 5);
	}

	@Override
	public void onRequestCancelled(NBRequest request)
	{
		ResultDispatcher.getInstance().dispatch(request, this, 6);
	}

	@Override
	public void onRequestProgress(int progress, NBRequest request)
	{
		// The progress value travels as the event's argument.
		ResultDispatcher.getInstance().dispatch(request, this, 7, progress);
	}

	@Override
	public void onRequestTimedOut(NBRequest request)
	{
		ResultDispatcher.getInstance().dispatch(request, this, 8);
	}

	@Override
	public void onRequestComplete(NBRequest request)
	{
		ResultDispatcher.getInstance().dispatch(request, this, 9);
	}

	@Override
	public void onRequestError(NBException error, NBRequest request)
	{
		// The error travels with event 10 so the receiver can report it.
		ResultDispatcher.getInstance().dispatch(request, this, 10, error);
	}
}
