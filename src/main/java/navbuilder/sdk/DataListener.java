/*
 * Listener that receives a result list together with its event handler.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface DataListener extends NavListener
{
    void onData(final ResultList p0, final AbstractEventHandler p1);
}
