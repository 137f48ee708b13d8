/*
 * Runs one single search at a time and passes request events on to a SingleSearchListener. handle
 * builds and starts a SearchRequest6, and the inherited inProgress flag rejects any overlapping
 * start until a response, error, timeout or cancelRequest clears it. A response is parsed either
 * as full search results or, for info-only requests, as POI content. A parsing exception is
 * reported and sent to the listener as an NBException with code 66.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class SingleSearchHandler extends ResultHandler2 implements RequestListener, com.navbuilder.nb.RequestState {
   private SearchRequest6 request;
   private SingleSearchListener listener;

   public SingleSearchHandler(SingleSearchListener listener) {
      // A null listener is rejected here, so the callbacks below can use it without checks.
      if (listener == null) {
         throw new IllegalArgumentException("single search listener parameter is null");
      } else {
         this.listener = listener;
      }
   }

   @Override
   public final void onCancel(Request request) {
      // inProgress is not cleared here; cancelRequest resets it itself.
      this.listener.onRequestCancelled(this);
   }

   @Override
   public final void onProgress(Request request, int progress) {
      this.listener.onRequestProgress(progress, this);
   }

   @Override
   public final void onError(Request request, NBException error) {
      // The flag is cleared before notifying, so the listener may start another search from this
      // callback.
      this.inProgress = false;
      this.listener.onRequestError(error, this);
   }

   @Override
   public final void onResponse(Request request, XmlNode response) {
      // The flag is cleared before parsing, so the handler can take new work even if parsing
      // fails.
      this.inProgress = false;

      try {
         RouteResult result;
         // Full searches also set the exhausted flag and run the spelling-suggestion parse;
         // info-only requests parse POI content with no prior state and set only the iteration
         // state.
         if (!this.request.getRequest().isInfoOnly()) {
            result = PlaceResult.parseSearchResults(response, this.request);
            result.setResultData(getIterState(response));
            result.setSuccessful(isIterExhausted(response));
            PlaceResult.parseSpellingSuggestion(response);
         } else {
            result = PlaceResult.parsePoiContent(response, (RouteState)null);
            result.setResultData(getIterState(response));
         }

         // onResult and onRequestComplete are called only after parsing succeeds; otherwise the
         // catch block sends onRequestError.
         this.listener.onResult(result, this);
         this.listener.onRequestComplete(this);
      } catch (Exception e) {
         ErrorReporter.report("Internal Exception on Single Search Handling", 2199023255552L, (byte)2);
         ErrorReporter.report(e, 2199023255552L, (byte)2);
         this.listener.onRequestError(new NBException(66, e), this);
      }

   }

   @Override
   public final void handle(SearchRequest5 source) {
      // An overlapping call throws, and the running request continues.
      if (this.inProgress) {
         throw new IllegalStateException("Another request is in progress");
      } else {
         // The flag is set before onRequestStart, so a handle call from inside that callback is
         // rejected.
         this.inProgress = true;
         this.request = new SearchRequest6(source, this, 1);
         this.listener.onRequestStart(this);
         ErrorReporter.report("startRequest : SingleSearchHandlerImpl", 2199023255552L);
         this.request.start();
      }
   }

   @Override
   public final void cancelRequest() {
      // Only a live request is cancelled and dropped; the flag is cleared in any case.
      if (this.inProgress && this.request != null) {
         this.request.cancel();
         this.request = null;
      }

      this.inProgress = false;
   }

   @Override
   public final void onTimeout(Request request) {
      this.inProgress = false;
      this.listener.onRequestTimedOut(this);
   }
}
