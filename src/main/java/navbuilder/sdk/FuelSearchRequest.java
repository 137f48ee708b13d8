/*
 * Runs one fuel search at a time and reports its life cycle to a result listener. start creates a
 * task, and the task's callbacks either parse the reply into a result or turn failures into
 * listener errors. The inProgress flag blocks overlapping searches; onError, onComplete, onTimeout
 * and cancelRequest clear it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

final public class FuelSearchRequest extends SearchHandler implements
		RequestListener, FilterRequest {
	private FuelResultListener listener;

	private FuelSearchTask activeRequest;

	public FuelSearchRequest(FuelResultListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void onCancelled(Request request) {
		this.listener.onRequestCancelled(this);
	}

	@Override
	public final void onProgress(Request request, int progress) {
		this.listener.onRequestProgress(progress, this);

	}

	@Override
	public final void onError(Request request, NBException error) {
		// Cleared before the listener is told, so the listener may start a new search from inside
		// the callback.
		this.inProgress = false;
		this.listener.onRequestError(error, this);

	}

	@Override
	public final void onComplete(Request request, XmlNode reply) {
		try {
			this.inProgress = false;

			RouteResult results = PlaceResult.parseResultList(reply,
					this.activeRequest);
			results.setResultData(getIterState(reply));
			results.setSuccessful(isIterExhausted(reply));

			this.listener.onResult(results, this);
			this.listener.onRequestComplete(this);
		} catch (Exception ex) {
			ErrorReporter.log("Internal Exception on Fuel Search Handling",
					4L,
					(byte) 2);
			ErrorReporter.log(ex, 4L,
					(byte) 2);
			this.listener.onRequestError(new NBException(
					66, ex), this);
		}

	}

	@Override
	public final void start(FuelSearchQuery query) {
        // A second start while one is running throws, so call cancelRequest first.
        if ( this.inProgress ) {
            throw new IllegalStateException( "Another request is in progress" );
        }
        
        this.inProgress = true;

        this.activeRequest = new FuelSearchTask(query, this);

        this.listener.onRequestStart(this);
        this.activeRequest.start();

	}

	@Override
	public final void cancelRequest() {
		// Cancels and drops the running task; the flag is cleared even when nothing was running.
		if (this.inProgress && this.activeRequest != null) {
			this.activeRequest.cancel();
			this.activeRequest = null;
		}
		this.inProgress = false;
	}

	@Override
	public final void onTimeout(Request request) {
		this.inProgress = false;
		this.listener.onRequestTimedOut(this);
	}

}
