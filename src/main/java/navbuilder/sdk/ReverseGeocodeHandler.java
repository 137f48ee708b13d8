package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestHandler;

/**
 * Handles reverse geocode responses.
 */
public final class ReverseGeocodeHandler extends SearchBase {
   /**
    * Creates the handler.
    *
    * @param listener The recipient of this response handler's results.
    */
   public ReverseGeocodeHandler(EventListener listener) {
      super(listener);
   }

   /**
    * Process a response.
    *
    * @param request The originating request
    * @param type    The type of response
    * @param status  A status code if the response was an error
    * @param bytes   An additional response value
    * @param data    The response data, if available
    */
   @Override
   public final void handleResponse(com.navbuilder.nb.NBRequest request, int type,
         NBException status, int bytes, Object data) {
      // Type 15 is handled here as a reverse geocode result; every other type goes to the base
      // handler.
      if (type == 15) {
         // Casts assume that for type 15 the data is a HandlerProvider and the request an
         // EventCallback; anything else throws ClassCastException.
         HandlerProvider response = (HandlerProvider) data;
         EventCallback callback = (EventCallback) request;
         // Calls toString on the handler, so a null handler throws here even when no listener is
         // registered.
         String msg = "onReverseGeocode: " + response.getHandler().toString();
         if (listener != null) {
            ((EventListener) listener).onEvent(response, callback);
         }
      } else {
         // Errors and other response types are left to the base class.
         super.handleResponse(request, type, status, bytes, data);
      }
   }
}
