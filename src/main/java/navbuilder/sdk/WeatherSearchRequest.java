/*
 * Runs one WeatherTask at a time and relays its callbacks to a ResultListener2. A response is
 * handled by turning each "proxmatch" child into a weather item on a MapDataLayer and adding the
 * iteration state and the exhausted flag. It then calls onResult, followed by onRequestComplete.
 * An error, a time-out, a response and cancelRequest each clear the in-progress flag.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;

public final class WeatherSearchRequest extends PoiSearchRequest implements RequestListener {

	private WeatherTask activeRequest;
	private ResultListener2 listener;
	
	public WeatherSearchRequest(ResultListener2 listener) { this.listener = listener;  }

	@Override
	public final void onCancelled(Request task) { listener.onRequestCancelled(this); }

	@Override
	public final void onProgress(Request request, int value) { listener.onRequestProgress(value, this); }

	@Override
	public final void onError(Request request, NBException error) {
		inProgress = false;
		listener.onRequestError(error, this);
	}

	@Override
	public final void onResponse(Request task, XmlNode response) {
		// A failure anywhere in this block, including inside the listener's onResult or
		// onRequestComplete, is logged twice, first as text and then as the exception. It is then
		// reported through onRequestError with an NBException that wraps it.
		try {
			inProgress = false;
			
			final MapDataLayer result = new MapDataLayer();
			final Enumeration matches = response.getChildren("proxmatch");
			
			while(matches.hasMoreElements()) {
				final XmlNode element = (XmlNode)matches.nextElement();
				final LayerItemOverlay placeResult = 
					PlaceResult.parseWeatherResult(element);
				
				result.setMapData(placeResult);
			}
			result.setRequestData(getIterState(response));
			result.setRequestFlag(isIterExhausted(response));
			
			inProgress = false;
			
			listener.onResult(result, this);
			listener.onRequestComplete(this);
			
		} catch(final Exception e) {
			// weather search category, severe
			ErrorReporter.log("Internal Exception on Weather Search Handling" , 8L, (byte) 2);		
			ErrorReporter.log(e, 8L, (byte) 2);
			listener.onRequestError(new NBException(66, e), this);		
		}
	}

	@Override
	public final void startRequest(WeatherRequest request) {
		// A second start while one is running throws. The flag is set before the listener and the
		// task are called.
		if(inProgress) throw new IllegalStateException("Another request is in progress");
		inProgress = true;
		activeRequest = new WeatherTask(request, this);
		// The listener receives onRequestStart before the task starts.
		listener.onRequestStart(this);
		activeRequest.start();
	}

	@Override
	public final void cancelRequest() {
		// Cancels only a live task; the flag is cleared either way.
		if(inProgress && activeRequest != null) { activeRequest.cancel(); activeRequest = null; }
		inProgress = false;
	}


	@Override
	public final void onTimedOut(final Request task) {
		inProgress = false;
		listener.onRequestTimedOut(this);
	}

	@Override
	public final boolean isRequestInProgress() { return inProgress; }
}
