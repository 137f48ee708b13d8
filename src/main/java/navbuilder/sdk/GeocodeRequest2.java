/*
 * Runs one GeocodeQuery at a time for a location and reports to the listener fixed at
 * construction. geocode refuses to start while requestInProgress is set. cancelRequest and
 * clearRequest both reset that flag, and only the first also cancels the active query.
 */
package navbuilder.sdk;

import com.navbuilder.nb.ServiceContext;

public final class GeocodeRequest2 extends EventCallback
{
   private EventListener listener;
   private boolean requestInProgress;
   private GeocodeQuery activeRequest;


   public GeocodeRequest2(EventListener resultListener, ServiceContext nbContext)
   {
      if (resultListener == null)
      {
         throw new IllegalArgumentException("Geocode listener cannot be null");
      }

      // The context must be non-null and report isValid(); it is only checked, not stored.
      if ((nbContext == null) ||
          !nbContext.isValid())
      {
         throw new IllegalArgumentException("Invalid Context");
      }

      this.listener = resultListener;
   }


   /**
    * Resets the state without cancelling the query, unlike cancelRequest.
    */
   final void clearRequest()
   {
      requestInProgress = false;
      activeRequest = null;
   }


   @Override
   public final void geocode(ScaledPoint location)
   {
      if (requestInProgress)
      {
         throw new IllegalStateException("Another request is in progress");
      }

      activeRequest = new GeocodeQuery(location, this, listener);

      // The flag is set before onRequestStart runs, so a listener that calls geocode from that
      // callback gets the IllegalStateException.
      requestInProgress = true;
      listener.onRequestStart(this);
      activeRequest.start();
   }


   public final void cancelRequest()
   {
      if (requestInProgress && (activeRequest != null))
      {
         activeRequest.cancel();
         activeRequest = null;
      }

      requestInProgress = false;
   }


   public final boolean isRequestInProgress()
   {
      return requestInProgress;
   }

}
