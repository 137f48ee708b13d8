/*
 * Search callback that handles event id 100 itself and passes every other id to SearchBase. For id
 * 100 the data is taken as a SuggestionList and the request as a ResultHandler2, and both go to
 * the RequestListener2's onProgress. With no listener the event is dropped and SearchBase does not
 * see it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

public final class SuggestionSearchCallback extends SearchBase {
    public SuggestionSearchCallback(NavListener nl) {
        super(nl);
    }

    @Override
    public final void onRequestEvent(NBRequest req, int evId, NBException e, int bytesSent, Object data) {
        if (evId == 100) {
            SuggestionList suggestions = (SuggestionList) data;
            ResultHandler2 current = (ResultHandler2) req;
            String msg = "onSuggestionSearch: got " + suggestions.getResultCount() + " results.";
            if (listener != null) {
                ((RequestListener2) listener).onProgress(suggestions, current);
                return;
            }
            return;
        }
        super.onRequestEvent(req, evId, e, bytesSent, data);
    }
}
