/*
 * Listener that receives a summary result and its request handler.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface ResultListener3 extends NavListener
{
    void onResult(final SummaryResult p0, final AbstractRequestHandler p1);
}
