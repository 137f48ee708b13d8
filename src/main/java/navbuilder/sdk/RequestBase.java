/*
 * Tracks one in-flight request per instance and relays its lifecycle to a NavListener, with itself
 * as the source. start refuses to run while another request is in progress, marks this one busy,
 * sends onRequestStart, and then starts the given handle. Cancel, error and timeout clear the
 * flag. complete reports success or error but leaves the flag alone, so subclasses call
 * clearInProgress themselves.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBContext;
import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

public abstract class RequestBase
	implements NBRequest, RequestListener
{

	public RequestBase(NavListener navlistener, NBContext route) {
		listener = navlistener;
	}

	public final void clearInProgress() {
		inProgress = false;
	}

	@Override
	public final void onCancelled(Request request) {
		inProgress = false;
		listener.onRequestCancelled(this);
	}

	@Override
	public final void onProgress(Request request, int i) {
		listener.onRequestProgress(i, this);
	}

	@Override
	public final void onError(Request request, NBException nbexception) {
		inProgress = false;
		listener.onRequestError(nbexception, this);
	}

	public final void start(BaseHandler requesthandle) {
		// The flag is set before the listener and handle run, so a start called from inside
		// onRequestStart throws IllegalStateException.
		if(inProgress)
			throw new IllegalStateException("Another request is in progress.");
		inProgress = true;
		currentHandle = requesthandle;
		listener.onRequestStart(this);
		if(currentHandle != null)
			currentHandle.start();
	}

	public final void complete(NBException nbexception) {
		if(nbexception != null)
			listener.onRequestError(nbexception, this);
		else
			listener.onRequestComplete(this);
	}

	@Override
	public final void cancelRequest() {
		// When idle or without a handle, cancelling only clears the flag. No listener callback is
		// made here.
		if(inProgress && currentHandle != null) {
			currentHandle.cancel();
			currentHandle = null;
		}
		inProgress = false;
	}

	@Override
	public final void onTimeout(Request request) {
		inProgress = false;
		listener.onRequestTimedOut(this);
	}

	@Override
	public final boolean isRequestInProgress() {
		return inProgress;
	}

	private boolean inProgress;
	private NavListener listener;
	private BaseHandler currentHandle;
}
