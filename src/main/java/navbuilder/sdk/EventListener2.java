/*
 * NavListener that also receives a ResultSet together with an EventHandler.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface EventListener2 extends NavListener {
    void handleEvent(ResultSet resultSet, EventHandler eventHandler);
}
