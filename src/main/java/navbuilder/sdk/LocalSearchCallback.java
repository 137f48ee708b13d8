/*
 * Search callback that handles event id 16 itself and passes every other id to SearchBase. For id
 * 16 the data is taken as a ResultList and the request as an AbstractEventHandler, and both go to
 * the DataListener's onData. With no listener the event is dropped and SearchBase never sees it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

public final class LocalSearchCallback extends SearchBase {
    public LocalSearchCallback(DataListener dataListener) {
        super(dataListener);
    }

    @Override
    public final void onRequestEvent(NBRequest req, int evId, NBException e, int bytesSent, Object data) {
        if (evId == 16) {
            ResultList results = (ResultList) data;
            AbstractEventHandler current = (AbstractEventHandler) req;
            String msg = "onLocalSearch: got " + results.getResultCount() + " results.";
            if (listener != null) {
                ((DataListener) listener).onData(results, current);
                return;
            }
            return;
        }
        super.onRequestEvent(req, evId, e, bytesSent, data);
    }
}
