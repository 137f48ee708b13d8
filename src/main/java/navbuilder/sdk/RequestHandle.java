/*
 * Pairs a request with its listener and passes cancel and progress queries straight to the
 * request. The constructor casts its Object arguments, so an object of another type throws
 * ClassCastException at construction.
 */
package navbuilder.sdk;

final public class RequestHandle {
  private IterResultRequest request;
  private SearchRequest3 listener;

  public RequestHandle(Object request1, Object listener1) {
    request = (IterResultRequest) request1;
    listener = (SearchRequest3) listener1;
  }

  public final Object getRequest() {
    return request;
  }

  public final Object getListener() {
    return listener;
  }

  public final void cancelRequest() {
    request.cancelRequest();
  }

  public final boolean isRequestInProgress() {
    return request.isRequestInProgress();
  }

}
