/*
 * Handles fetch events of type 90 by casting the data to a StoreList and the request to a
 * StoreSearchRequest, then passing both to the listener's onResult. Every other event type goes to
 * the inherited handler.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

public final class StoreRequestListener extends RequestListener3 {
  public StoreRequestListener(ResultListener4 l) {
    super(l);
  }

  @Override
  public final void onFetchEvent(NBRequest request, int type,
    NBException error, int numberReceived, Object data) {
    switch (type) {
      case 90: {
        StoreList result = (StoreList) data;
        StoreSearchRequest request1 = (StoreSearchRequest) request;
        new StringBuffer("StoreRequest: ").append("count - ")
          .append(result.getStoreCount()).append(" results;").toString();

        // With no listener the result is dropped, but the casts above still run and throw on
        // unexpected types.
        if (listener != null) {
          ((ResultListener4) listener).onResult(result,
            request1);
        }

        break;
      }

      default: {
        super.onFetchEvent(request, type, error, numberReceived, data);
      }
    }
  }
}
