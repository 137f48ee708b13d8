/*
 * Abstract base, built on IterResultRequest, for handlers that take a NamedSource in handle and
 * may throw IllegalStateException.
 */
package navbuilder.sdk;

public abstract class AbstractEventHandler extends IterResultRequest
{
   protected AbstractEventHandler()
   {
   }


   public abstract void handle(NamedSource source)
      throws IllegalStateException;


}
