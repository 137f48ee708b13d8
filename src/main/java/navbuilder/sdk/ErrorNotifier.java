/*
 * Runnable that hands the owner's pending error, wrapped as an NBIException, to its error
 * listener.
 */
package navbuilder.sdk;

import com.alvatec.common.NBIException;

final class ErrorNotifier implements Runnable
{
   private AppContext owner;

   ErrorNotifier(AppContext appContext)
   {
      owner = appContext;
   }

   @Override
   public final void run()
   {
      if (owner.errorListener != null && owner.pendingError != null)
      {
         NBIException exception = new NBIException(owner.pendingError.getInternalObject());

         owner.errorListener.onError(exception);

         // Clearing the error means a second run does not deliver the same error again.
         owner.pendingError = null;
      }
   }
}
