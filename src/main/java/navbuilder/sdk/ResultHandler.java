/*
 * Abstract Listener whose subclasses must implement startRequest given a NavigationState.
 */
package navbuilder.sdk;

import com.navbuilder.nb.Listener;

public abstract class ResultHandler implements Listener
{
   protected ResultHandler()
   {
   }

   public abstract void startRequest(NavigationState navigationState);
}
