/*
 * Callback for fetch events: a request, an event id, an error and two payload values.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public interface ResponseListener {
    void onFetchEvent(com.navbuilder.nb.NBRequest handler, int eventId,
        NBException exception, int progress, Object statusCode);
}
