package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

/**
 * Receives delivered request events and reports the common ones (codes 5 to 10) to the listener.
 * The event method is known under several names; each default passes the event on to the next
 * name, so a subclass overrides the one name it uses, handles its own result code and leaves the
 * rest to the superclass.
 */
public abstract class SearchBase implements EventOwner
{
	protected NavListener listener;
	/**
	 * Starts as the same listener as listener, but only listener receives the reports made here.
	 */
	protected NavListener userListener;

	protected SearchBase(NavListener listener)
	{
		this.listener = listener;
		this.userListener = listener;
	}

	/**
	 * The five event names form a chain ending in handleResponse. An override anywhere in the
	 * chain cuts off the rest unless it calls super.
	 */
	@Override
	public void onFetchEvent(NBRequest request, int type, NBException error, int progress, Object data)
	{
		onRequestEvent(request, type, error, progress, data);
	}

	public void onRequestEvent(NBRequest request, int type, NBException error, int progress, Object data)
	{
		onRequestComplete(request, type, error, progress, data);
	}

	public void onRequestComplete(NBRequest request, int type, NBException error, int progress, Object data)
	{
		a(request, type, error, progress, data);
	}

	public void a(NBRequest request, int type, NBException error, int progress, Object data)
	{
		handleResponse(request, type, error, progress, data);
	}

	public void handleResponse(NBRequest request, int type, NBException error, int progress, Object data)
	{
		// Reads the field at call time, so replacing listener redirects every later event.
		notifyListener(listener, request, type, error, progress);
	}

	/**
	 * Reports start (5), cancel (6), progress (7), timeout (8), completion (9) and error (10) to
	 * the listener, if there is one; other codes are ignored.
	 */
	static void notifyListener(NavListener listener, NBRequest request, int type, NBException error, int progress)
	{
		// Without a listener every event, errors included, is dropped.
		if (listener == null)
		{
			return;
		}
		switch (type)
		{
			case 5:
				listener.onRequestStart(request);
				break;
			case 6:
				listener.onRequestCancelled(request);
				break;
			case 7:
				listener.onRequestProgress(progress, request);
				break;
			case 8:
				listener.onRequestTimedOut(request);
				break;
			case 9:
				listener.onRequestComplete(request);
				break;
			case 10:
				listener.onRequestError(error, request);
				break;
			// Other codes, such as a subclass's own result code or 99, reach the listener only if
			// a subclass handles them first.
			default:
				break;
		}
	}
}
