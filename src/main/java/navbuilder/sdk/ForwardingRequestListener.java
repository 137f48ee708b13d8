/*
 * Adapts request callbacks onto the forwarding listener: errors and completion go to its own
 * onRequestError and onRequestComplete handlers, while progress is handed to the shared result
 * dispatcher with this listener as the target.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

public final class ForwardingRequestListener extends ForwardingListener implements RequestListener2 {
  public ForwardingRequestListener(ResponseListener l) {
    super(l);
  }

  @Override
  public final void onError(NBException error, NBRequest request) {
    onRequestError(error, request);
  }

  /**
   * Completion is reported as onRequestComplete.
   */
  @Override
  public final void onComplete(NBRequest request) {
    onRequestComplete(request);
  }

  @Override
  public final void onProgress(SuggestionList status, NBRequest request) {
    // Progress is not forwarded directly; the dispatcher singleton receives the request, this
    // listener, the fixed value 100 and the suggestion list.
    ResultDispatcher.getInstance().dispatch(request, this,
                                            100, status);
  }
}
