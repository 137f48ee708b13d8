/*
 * Listener that receives an event with its handler provider and callback.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface EventListener extends NavListener
{
    void onEvent(final HandlerProvider p0, final EventCallback p1);
}
