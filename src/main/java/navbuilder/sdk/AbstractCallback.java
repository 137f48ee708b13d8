/*
 * Abstract base for request handlers whose subclasses handle a PlaceParser source and may throw
 * IllegalStateException.
 */
package navbuilder.sdk;

import com.navbuilder.nb.RequestHandler;

public abstract class AbstractCallback implements RequestHandler
{
   protected AbstractCallback()
   {
   }


   public abstract void handle(PlaceParser source)
      throws IllegalStateException;

}
