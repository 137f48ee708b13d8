package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * Callbacks for the lifecycle of a request. Each event is known under several names; the default
 * of each name passes the event on to the next, so an implementer overrides the one name it uses
 * and a caller calls the first name of the event.
 */
public interface RequestListener {
  default void onStart(Request request) {
  }

  default void onTimeout(Request request) {
    onTimedOut(request);
  }

  default void onTimedOut(Request request) {
  }

  default void onError(Request request, NBException e) {
    onFailed(request, e);
  }

  default void onFailed(Request request, NBException e) {
  }

  default void onReply(Request request, XmlNode reply) {
    onResponse(request, reply);
  }

  default void onResponse(Request request, XmlNode reply) {
    onComplete(request, reply);
  }

  default void onComplete(Request request, XmlNode reply) {
    handleResponse(request, reply);
  }

  default void handleResponse(Request request, XmlNode reply) {
    handleAuthResponse(request, reply);
  }

  default void handleAuthResponse(Request request, XmlNode reply) {
    onResult(request, reply);
  }

  default void onResult(Request request, XmlNode reply) {
  }

  default void onFinish(Request request) {
    onDone(request);
  }

  default void onDone(Request request) {
    onComplete(request);
  }

  default void onComplete(Request request) {
  }

  default void onCancelled(Request request) {
    onCancel(request);
  }

  default void onCancel(Request request) {
  }

  default void onProgress(Request request, int stage) {
  }
}
