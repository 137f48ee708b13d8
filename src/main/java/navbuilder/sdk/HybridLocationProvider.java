/*
 * Gets one location fix by asking GPS and the network at once, unless a recent cached location can
 * be reported directly. isActive starts the network provider and then requests a GPS fix only when
 * the GPS manager is enabled and warm; otherwise it sets timedOut and relies on the network
 * request. A TimeoutTask on timeoutTimer ends the wait by reporting lastLocation or error 9031.
 * cancel stops that timer and unregisters the GPS listener before the base class cancels.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

public final class HybridLocationProvider extends LocationProviderBase
{
   private Timer retryTimer = null;
   /**
    * Holds at most one pending TimeoutTask; cancelTimeout cancels it and sets it back to null.
    */
   private Timer timeoutTimer = null;
   private LocationCallback gpsListener;
   private LocationErrorListener networkListener;
   /**
    * Set true before the GPS decision, false only while a GPS fix request is outstanding, and true
    * again when the timeout fires.
    */
   boolean timedOut2 = false;

   /**
    * Does nothing when no timer is pending, so it can be called before every new schedule and on
    * cancel.
    */
   private void cancelTimeout()
   {
      if (timeoutTimer != null)
      {
         timeoutTimer.cancel();
         timeoutTimer = null;
      }
   }

   @Override
   public final boolean isActive()
   {
      boolean active = false;

      if (tryCachedLocation(getMaxNormalSgpsAge()))
      {
         // a recent cached location is reported directly
         active = true;
      }
      else
      {
         // A false result skips every fix request and makes isActive return false.
         boolean networkStarted = startProviders();

         if (networkStarted)
         {
            startTimeout();

            timedOut2 = true;

            boolean requestedGpsFix = false;
            boolean requestedNetworkFix = false;

            GpsManager gpsManager = GpsManager.getInstance((LocationConfig2) null);

            if (gpsManager != null)
            {
               // A disabled, cold or absent GPS leaves requestedGpsFix false, so success then
               // rests on the network request alone.
               if (!gpsManager.isEnabled())
               {
                  // GPS disabled
                  timedOut = true;
               }
               else if (!gpsManager.isGpsWarm())
               {
                  // GPS results expected to be delayed
                  notifyStateChanged();

                  timedOut = true;
               }
               else
               {
                  // request a GPS fix
                  timedOut2 = false;
                  requestedGpsFix = gpsManager.requestFix(gpsListener, getNormalSgpsFixTimeout());

                  // Drops any earlier timer before scheduling a new one for the GPS fix timeout,
                  // so only one TimeoutTask is pending.
                  cancelTimeout();

                  timeoutTimer = new Timer();

                  timeoutTimer.schedule(new TimeoutTask(), getNormalSgpsFixTimeout());
               }
            }
            else
            {
               // no GPS available
               timedOut = true;
            }

            LocationTracker locationTracker = getLocationInfo();

            if (locationTracker != null)
            {
               // A Wi-Fi scan is started only when the tracker reports state 2, before the network
               // fix is requested.
               if (locationTracker.getWifiState() == 2)
               {
                  locationTracker.startScan();
               }

               requestedNetworkFix = provider.requestLocationFix();
            }

            // One accepted request is enough to report active; if both fail, error 9030 goes to
            // the listener instead.
            if (requestedGpsFix || requestedNetworkFix)
            {
               active = true;
            }
            else
            {
               // location request failure reported to listener

               if (listener != null)
                  listener.onLocationError(9030);
            }
         }
         else
         {
            active = false;
         }
      }

      return active;
   }

   @Override
   public final boolean cancel()
   {
      // Stopping the timer first keeps a later timeout from reporting a result after cancelling.
      cancelTimeout();
      GpsManager gpsManager = GpsManager.getInstance((LocationConfig2) null);

      if (gpsManager != null)
         gpsManager.removeListener(gpsListener);

      return super.cancel();
   }

   /**
    * Routes GPS results and GPS errors into the provider's own notifyLocation and reportError.
    */
   private class StatusLocationListener extends LocationListenerAdapter
   {
      public void onLocationChanged(GpsFix location)
      {
         notifyLocation(location);
      }

      public void onLocationError(int errCode)
      {
         reportError(errCode);
      }
   }


   // use the longer of the network and GPS fix timeouts
   public HybridLocationProvider(LocationCallback locationListener)
   {
      super(locationListener);

      gpsListener = new StatusLocationListener();
      networkListener = new FixListener(this);

      // Example: a network timeout of 20000 and a GPS timeout of 30000 give timeoutMs 30000.
      timeoutMs = getNetworkLocationTimeout2() > getNormalSgpsFixTimeout()
         ? getNetworkLocationTimeout2() : getNormalSgpsFixTimeout();
   }

   /**
    * Returns true only when a location provider was obtained, the GPS manager exists and no
    * exception was thrown; any exception is swallowed and yields false.
    */
   private boolean startProviders()
   {
      boolean started = false;

      try
      {
         GpsManager gpsManager = GpsManager.getInstance((LocationConfig2) null);

         provider = super.getLocationProvider();

         // start receiving network messages
         provider.start(networkListener, getApiKey());

         if (provider != null && gpsManager != null)
         {
            // start receiving network responses
            provider.start(networkListener, getApiKey());

            started = true;
         }
      }
      catch (Exception e)
      {
      }

      return started;
   }

   /**
    * On expiry it reports the last known location if one exists, otherwise error 9031.
    */
   public final class TimeoutTask extends TimerTask
   {
      @Override
      public final void run()
      {
         cancelTimeout();
         timedOut2 = true;

         if (lastLocation != null)
         {
            notifyLocation(lastLocation);
         }
         else
         {
            reportError(9031);
         }
      }
   }
}
