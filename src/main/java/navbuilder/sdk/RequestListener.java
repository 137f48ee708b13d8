package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * Callbacks for the lifecycle of a request.
 */
public interface RequestListener {
  void onTimeout(Request request);

  void onError(Request request, NBException e);

  void onReply(Request request, XmlNode reply);

  void onComplete(Request request);

  void onProgress(Request request, int stage);
}
