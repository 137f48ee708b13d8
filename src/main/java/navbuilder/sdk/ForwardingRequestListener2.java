/*
 * Search request base that passes cancel, progress, error and timeout events to a wrapped listener
 * after the inherited handling runs; the four handlers are final, so subclasses cannot change this
 * order.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public abstract class ForwardingRequestListener2 extends SearchRequest {

	/**
	 * Protected so subclasses may replace it; it must be non-null whenever an event arrives.
	 */
	protected RequestListener delegate;

	public ForwardingRequestListener2(RequestListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onCancelled(Request request) {
		super.onCancelled(request);
		this.delegate.onCancelled(request);
	}

	@Override
	public final void onProgress(Request request, int progress) {
		super.onProgress(request, progress);
		this.delegate.onProgress(request, progress);
	}

	@Override
	public final void onError(Request request, NBException error) {
		super.onError(request, error);
		this.delegate.onError(request, error);
	}

	@Override
	public final void onTimeout(Request request) {
		super.onTimeout(request);
		this.delegate.onTimeout(request);
	}
}
