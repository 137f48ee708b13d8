package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

/**
 * A request event on its way to its owner: the request, the event type, an error, a
 * progress value and a data object. It goes to queue 3, which copies mutable events.
 */
public final class ResultEvent extends ProgressEvent
{
	public ResultEvent(boolean mutable)
	{
		super(mutable);
		target = 3;
	}

	/**
	 * Clears everything but the target queue, so the event can be filled again.
	 */
	public final void reset()
	{
		// Drops the references, so an idle event holds no owner, request, error or data.
		owner = null;
		request = null;
		error = null;
		data = null;
		type = 0;
		progress = 0;
	}

	EventOwner owner;
	NBRequest request;
	NBException error;
	Object data;
	int target;
}
