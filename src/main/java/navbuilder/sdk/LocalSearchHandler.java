/*
 * Runs one local search at a time and passes each request event on to a DataListener. handle
 * builds and starts a LocalRequest, and the inherited inProgress flag blocks a second start until
 * a response, error, timeout or cancelRequest clears it. onResponse parses the XML reply in one of
 * two ways, depending on whether the request is info-only. Any exception thrown while parsing is
 * reported and then sent to the listener as an NBException with code 66.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class LocalSearchHandler extends AbstractEventHandler implements RequestListener {
   private LocalRequest localRequest;
   private DataListener searchListener;

   /**
    * The listener is not checked for null here, so a null listener fails at the first callback.
    */
   public LocalSearchHandler(DataListener listener) {
      this.searchListener = listener;
   }

   @Override
   public final void onCancel(Request request) {
      // inProgress is left unchanged here; cancelRequest clears it on its own.
      this.searchListener.onRequestCancelled(this);
   }

   @Override
   public final void onProgress(Request request, int progress) {
      this.searchListener.onRequestProgress(progress, this);
   }

   @Override
   public final void onError(Request request, NBException error) {
      // The flag is cleared before the listener runs, so the listener can start a new search from
      // inside this callback.
      this.inProgress = false;
      this.searchListener.onRequestError(error, this);
   }

   @Override
   public final void onResponse(Request request, XmlNode response) {
      // The flag is cleared before parsing, so the handler can accept new work even if parsing
      // throws.
      this.inProgress = false;

      try {
         RouteResult result;
         // Full searches also get the exhausted flag and a spelling-suggestion pass; info-only
         // requests parse POI content with no prior state and get only the iteration state.
         if (!this.localRequest.getRequest().isInfoOnly()) {
            result = PlaceResult.parseSearchResults(response, this.localRequest);
            result.setResultData(getIterState(response));
            result.setSuccessful(isIterExhausted(response));
            PlaceResult.parseSpellingSuggestion(response);
         } else {
            result = PlaceResult.parsePoiContent(response, (RouteState)null);
            result.setResultData(getIterState(response));
         }

         // onData and onRequestComplete are both called only when parsing succeeded; on failure
         // the listener gets onRequestError instead.
         this.searchListener.onData(result, this);
         this.searchListener.onRequestComplete(this);
      } catch (Exception e) {
         ErrorReporter.report("Internal Exception on Local Search Handling", 2L, (byte)2);
         ErrorReporter.report(e, 2L, (byte)2);
         this.searchListener.onRequestError(new NBException(66, e), this);
      }

   }

   @Override
   public final void handle(NamedSource source) {
      // A call made while a request is running throws, and the running request is left untouched.
      if (this.inProgress) {
         throw new IllegalStateException("Another request is in progress");
      } else {
         // The flag is set before the listener hears onRequestStart, so a handle call from inside
         // that callback is rejected.
         this.inProgress = true;
         this.localRequest = new LocalRequest(source, this);
         this.searchListener.onRequestStart(this);
         this.localRequest.start();
      }
   }

   @Override
   public final void cancelRequest() {
      // A request is cancelled and dropped only while one is live; the flag is cleared in every
      // case, so calling this when idle only resets the flag.
      if (this.inProgress && this.localRequest != null) {
         this.localRequest.cancel();
         this.localRequest = null;
      }

      this.inProgress = false;
   }

   @Override
   public final void onTimeout(Request request) {
      this.inProgress = false;
      this.searchListener.onRequestTimedOut(this);
   }
}
