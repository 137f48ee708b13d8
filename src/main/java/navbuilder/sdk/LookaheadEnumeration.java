/*
 * Adapts fetchNext, which ends the sequence by throwing NoSuchElementException, to an Enumeration.
 * hasMoreElements fetches one element ahead and holds it in pending until nextElement hands it
 * out. When nothing is pending, nextElement fetches directly, so at the end the exception reaches
 * its caller.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

abstract class LookaheadEnumeration implements Enumeration
{
   private Object pending;


   public boolean hasMoreElements()
   {
      boolean result = true;

      // A null from fetchNext is not held, so hasMoreElements still answers true and the next
      // nextElement fetches again.
      if (pending == null)
      {
         try
         {
            pending = fetchNext();
         }
         catch (NoSuchElementException nsee)
         {
            result = false;
         }
      }

      return result;
   }


   public Object nextElement()
   {
      Object result;

      if (pending != null)
      {
         result = pending;
         pending = null;
      }
      else
      {
         result = fetchNext();
      }

      return result;
   }


   protected abstract Object fetchNext();

}
