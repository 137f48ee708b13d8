package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestHandler;

/**
 * Handles POI search responses.
 */
public final class PoiSearchHandler extends SearchHandlerBase {
   /**
    * Creates the search handler.
    *
    * @param listener  The receiver of the search result.
    */
   public PoiSearchHandler(ResultListener3 listener) {
      super(listener);
   }

   /**
    * Process a response.
    *
    * @param req    The originating request
    * @param type   The type of response
    * @param status A status code if the response was an error
    * @param bytes  An additional response value
    * @param data   The response data, if available
    */
   @Override
   public final void handleResponse(com.navbuilder.nb.NBRequest req,
         int type, NBException status, int bytes, Object data) {
      // Type 87 is treated as a POI search result; other types go to the base handler.
      if (type == 87) {
         // Casts assume the data is a SummaryResult and the request an AbstractRequestHandler for
         // this type.
         notifyResults((SummaryResult) data, (AbstractRequestHandler) req);
      } else {
         super.handleResponse(req, type, status, bytes, data);
      }
   }

   /**
    * Distribute the search result.
    *
    * @param sr  The POI search result.
    * @param req The originating request.
    */
   @Override
   protected final void notifyResults(
         SummaryResult sr, AbstractRequestHandler req) {
      // With no listener the result is dropped.
      if (listener != null) {
         ((ResultListener3) listener).onResult(sr, req);
      }
   }
}
