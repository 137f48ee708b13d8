/*
 * Runs at most one LocationRequest2 at a time. onResult refuses a second request, builds one from
 * the route set and context with this handler as callback, and starts it. cancelRequest cancels
 * the request and forgets it.
 */
package navbuilder.sdk;

public final class SearchRequestHandler extends BaseCallback {
	private LocationRequest2 activeRequest;
	private boolean inProgress;
	
	private CellTowerSource context;
	
	public SearchRequestHandler(CellTowerSource context) {
		this.context = context;
	}

	/**
	 * Clears the state without cancelling a request that is still running.
	 */
	final void reset() { /* package scope */
		inProgress = false;
		activeRequest = null;
	}
	
	@Override
	public final void onResult(RouteSet parent) throws IllegalStateException {
		if(inProgress) throw new IllegalStateException("Another request in progress");
		activeRequest = new LocationRequest2(parent, context, this);
		if (SdkFlags.enableOption4) EventLogger.logCellInfos(parent);
		// Set before start, so a call made while the request is starting is already refused.
		inProgress = true;
		activeRequest.start();
	}
	
	@Override
	public final void cancelRequest() {
		if (inProgress) {
			inProgress = false;
			activeRequest.cancel();
			activeRequest = null;
		}
	}

	@Override
	public final boolean isRequestInProgress() { return inProgress; }
}
