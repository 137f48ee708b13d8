/*
 * Runs one geocoding request at a time. handle marks the request in progress, notifies the
 * listener, then creates and starts a SliceGeocodeRequest. cancelRequest or clearRequest resets
 * that state so another request can begin.
 */
package navbuilder.sdk;

/**
 * Implements request objects to perform geocoding request
 */
public final class GeocodeRequest extends AbstractCallback {

	private boolean inProgress;
	private RequestListener4 listener;
	private SliceGeocodeRequest activeRequest;

	public GeocodeRequest(RequestListener4 listener,
			com.navbuilder.nb.e ctx) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"Geocode listener cannot be null");
		}

		if (ctx == null || !ctx.isValid()) {
			throw new IllegalArgumentException("Invalid Context");
		}

		this.listener = listener;
	}

	final void clearRequest() {
		this.inProgress = false;
		this.activeRequest = null;
	}

	/**
	 * Handles a geocoding request.
	 */
	@Override
	public final void handle(PlaceParser parser)
			throws IllegalStateException {

		// A second call before clearRequest or cancelRequest runs is rejected, so at most one
		// slice request is live.
		if (this.inProgress) {
			throw new IllegalStateException(
					"Another request is in progress");
		}

		if (parser == null) {
			throw new IllegalArgumentException(
					"Invalid input parameter");
		}

		// The flag is set before the listener is notified and the slice starts, so a re-entrant
		// handle call from either of them fails.
		this.inProgress = true;
		this.listener.onRequestStart(this);
		this.activeRequest = new SliceGeocodeRequest(parser, this,
				this.listener);
		this.activeRequest.start();
	}

	/**
	 * Cancels a request.
	 */
	@Override
	public final void cancelRequest() {
		if (this.inProgress && this.activeRequest != null) {
			this.activeRequest.cancel();
			this.activeRequest = null;
		}
		// The flag is reset even when no slice is active, so the object is reusable afterwards.
		this.inProgress = false;
	}

	/**
	 * Tests if a request is active.
	 */
	@Override
	public final boolean isRequestInProgress() {
		return this.inProgress;
	}
}
