/*
 * Abstract base for request handlers that are started by a no-argument startRequest, which may
 * throw IllegalStateException.
 */
package navbuilder.sdk;

import com.navbuilder.nb.RequestHandler;

public abstract class StartableRequest implements RequestHandler
{
   protected StartableRequest()
   {
   }


   public abstract void startRequest()
      throws IllegalStateException;
}
