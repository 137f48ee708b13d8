package navbuilder.sdk;

import java.util.Vector;

/**
 * Location provider that serves one-time fix requests and
 * continuous tracking listeners.
 */
public final class LocationProvider2 extends ComponentBase
      implements LocationCallback, Callback2 {
   /**
    * A handle to the LocationConfig object used to initialize the provider.
    **/
   private LocationConfig2 locationConfig = null;

   /**
    * The pending one-time fix requests.
    */
   Vector pendingFixes = null;

   /**
    * The listeners registered for continuous tracking.
    */
   Vector trackingListeners = null;

   /**
    * The geocode cache obtained from the device.
    */
   Lifecycle lastFix = null;

   /**
    * Set to 1 while the constructor runs, 3 once it finishes, 2 after the linger timer, and
    * otherwise whatever providerStateChanged last received.
    */
   private int providerState = 0;

   /**
    * The active tracking request.
    */
   NetworkLocationRequest trackingTask = null;

   /**
    * The active one-time fix request.
    */
   FixRequest fixTask =
         null;

   /**
    * Task dispatched for a warm-up fix and when the provider
    * reports state -46.
    */
   private TimedEntry warmUpTask = new StopProviderTask(this);

   /**
    * Listener passed to the one-time fix request.
    */
   private LocationCallback fixListener = new CancelTimerListener(this);

   /**
    * Time of the last update in execute(), which runs at most
    * once every 10 seconds.
    */
   private long lastUpdateMillis = 0L;

   /**
    * A flag that indicates whether this provider still accepts requests.
    */
   private boolean active = true;

   /**
    * Creates a new instace of this class.
    *
    * @param config the configuration parameters for this instance.
    */
   public LocationProvider2(LocationConfig2 config) {
      // The state is raised to 3 only after initialize returns, even when initialize reports
      // failure.
      providerState = 1;

      if (config != null) {
         // A null config falls back to the shared instance instead of initializing a new one.
         locationConfig = LocationConfig2.initialize(config);
      } else {
         locationConfig = LocationConfig2.getInstance();
      }

      // initialize the request lists and the GPS manager
      initialize(config);

      providerState = 3;

      NbInternal local = NbInternal.getInstance();
      // Registers this provider as a callback so the runtime calls execute on it.
      local.enqueue((Callback2) this);

      if (locationConfig != null) {
         if (locationConfig.isWarmUpFix()) {
            // The warm-up task is dispatched only when the config asks for a warm-up fix.
            NbInternal.dispatchNoData(warmUpTask);
         }
      }

      CategoryTable.refresh();
   }

   /**
    * Starts a one-time fix request if none is active.
    */
   final synchronized void startFix() {
      // At most one one-time fix request runs at a time, and none once the provider is inactive.
      if (active && fixTask == null) {
         fixTask = new FixRequest(fixListener);
         fixTask.isActive();
      }
   }

   /**
    * Cancels any pending location requests.
    */
   private synchronized void clearRequests() {
      // Clearing is done by a dispatched task, not inline, so requests may still be present when
      // this returns.
      NbInternal.dispatchNoData(new ClearRequestsTask(this));
   }

   /**
    * Intializes all pending requests lists in the <code>Provider</code>
    * instance.
    * @param config The configuration options for this provider.
    * @return false if the initialization failed.
    */
   private synchronized boolean initialize(LocationConfig2 config) {
      // Any exception during setup makes this return false; lists created before the failure are
      // kept.
      boolean result = true;
      try {
         // Lists are created only when absent, so a repeated call keeps existing requests.
         if (pendingFixes == null) {
            pendingFixes = new Vector();
         }
         if (trackingListeners == null) {
            trackingListeners = new Vector();
         }

         GpsManager.getInstance(config);
         NbInternal prime = NbInternal.getInstance();
         ComponentRegistry device = prime.getDevice();
         lastFix = device.getGeocodeCache();
      } catch (Exception e) {
         result = false;
      }
      return result;
   }

   /**
    * Retreive the current location fix. This method makes the
    * LocationProvider object reusable by adding the request to a list
    * which is processed sequentially.
    *
    * @param fix A callback registered for calls when the location
    *            fix is ready.
    * @param locationType The type of fix to be obtained.
    * @exception LocationException if the request fails.
    */
   @Override
   public final synchronized void getOneFix(LocationCallback fix, int locationType)
         throws LocationException {
      if (SdkFlags.enableOption4) {
         EventLogger.logNbiApiCall((byte) 0, "LocationProvider.getOneFix()", "");
      }

      // Lists are absent only when construction failed early; the caller is then sent error 2000
      // instead of an exception.
      if (pendingFixes == null) {
         onLocationError(2000);
      } else if (locationType == -1) {
         LocationFixer oldFix = new LocationFixer(fix);
         oldFix.isActive();
      } else if (locationType == -2) {
         AlternateLocationFixer altFix =
               new AlternateLocationFixer(fix);
         altFix.isActive();
      } else {
         LocationRequest loc = null;

         // one-time fix requests by type
         switch (locationType) {
            // Type 0 and 2 select specific providers; every other value, including 1, falls to the
            // hybrid provider.
            case 0:
               loc = new GpsFallbackProvider(this);
               loc.setListener(fix);
               break;
            default:
               loc = new HybridLocationProvider(this);
               loc.setListener(fix);
               break;
            case 2:
               loc = new TimedFixProvider(this);
               loc.setListener(fix);
               break;
         }

         // The request is queued before its start task is dispatched, so a fix arriving first can
         // already answer it.
         pendingFixes.addElement(loc);
         NbInternal.dispatchNoData(new StartFixTask(loc));
         if (SdkFlags.enableOption4) {
            EventLogger.setLoggingEnabled(true);
            EventLogger.logNbiApiCall((byte) 1,
                  "LocationProvider.getOneFix()", "");
         }
      }
   }

   /**
    * Called when a new location fix has been obtained. Iterates through
    * the list of pending one-time fix requests and any listeners in the
    * continuous tracking list.
    *
    * @param location A valid location reference.
    */
   @Override
   public final void onLocationChanged(GpsFix location) {
      if (active) {
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall(
               (byte) 2, "LocationProvider.locationUpdated()", "");
         }
         // All receivers share one copy of the fix rather than the caller's object.
         GpsFix spawnFix = new GpsFix(location);
         if (pendingFixes != null) {
            // Requests are answered from the front and removed; a request with no listener stops
            // the loop and stays queued for a later fix.
            while (pendingFixes.size() > 0) {
               LocationRequest req = (LocationRequest) pendingFixes.firstElement();
               // A null element is never removed, so this loop would not end if one were present.
               if (req != null) {
                  LocationCallback caller = req.getListener();
                  if (caller == null) {
                     break;
                  }
                  caller.onLocationChanged(spawnFix);
                  pendingFixes.removeElement(req);
                  req.cancel();
               }
            }
         }
         if (trackingListeners != null) {
            for (int i = 0; i < trackingListeners.size(); i++) {
               LocationCallback listener =
                     (LocationCallback) trackingListeners.elementAt(i);
               if (listener != null) {
                  listener.onLocationChanged(spawnFix);
               }
            }
         }
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall(
               (byte) 3, "LocationProvider.locationUpdated", "");
         }

         if (locationConfig != null) {
            if (locationConfig.getCollectWiFiProbes()) {
               // Probe data is collected only when bit 4 of the valid mask is set, which is the
               // same bit that gates latitude, longitude and altitude below.
               if ((location.getValid() & 4) > 0) {
                  WrappedLocation data = new WrappedLocation();

                  // copy the valid fields of the fix.
                  if (location != null) {
                     if (data != null) {
                        int valid = location.getValid();
                        int accuracyFlags = 0;
                        if ((valid & 4) > 0) {
                           data.setLatitude(location.getLatitude());
                           if ((valid & 4) > 0) {
                              data.setLongitude(location.getLongitude());
                              if ((valid & 4) > 0) {
                                 data.setAltitude((int) location.getAltitude());
                              }
                              if ((valid & 8) > 0) {
                                 data.setHeading(location.getHeading());
                              }
                              if ((valid & 0x10) > 0) {
                                 data.setHorizontalVelocity(
                                   location.getHorizontalVelocity());
                              }
                              if ((valid & 0x20) > 0) {
                                 data.setTime((int) location.getGpsTime());
                              }
                              // Only flag 0x80 is carried into the probe's valid mask; the other
                              // fields are copied without setting flags.
                              if ((valid & 0x80) > 0) {
                                 data.setHeadingAccuracy(0.0);
                                 data.setAccuracy(location.getAccuracy());
                                 data.setSpeedAccuracy(0.0);
                                 data.setAltitudeAccuracy(0.0);
                                 accuracyFlags = accuracyFlags | 0x80;
                              }
                              data.setValid(accuracyFlags);
                           }
                        }
                     }
                  }

                  CategoryTable.addLocation(data);
               }
            }
         }
      }
   }

   /**
    * Remove a location listener from the list of continuous tracking
    * listeners.
    *
    * @param listener A valid <code>LocationCallback</code> reference.
    */
   @Override
   public final synchronized void removeListener(LocationCallback listener)
         throws LocationException {
      if (active) {
         // Removal runs as a dispatched task, so the listener can still get updates until that
         // task runs.
         NbInternal.dispatchNoData(new StopFixesTask(this, listener));
      }
   }

   /**
    * Not used by this provider.
    */
   @Override
   public final void onFixStatus(int status) {
   }

   /**
    * Registers a listener for continuous tracking.
    *
    * @param listener An object which implements onLocationChanged to
    * receive location updates.
    */
   @Override
   public final synchronized void beginTracking(LocationCallback listener)
         throws LocationException {
      if (active) {
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall(
               (byte) 0, "Locationprovider.beginTracking()", "");
         }
         if (listener == null) {
            // A null listener is rejected with error 2000 only while the provider is active;
            // otherwise the call is silently ignored.
            throw new LocationException(2000);
         }
         NbInternal.dispatchNoData(new BeginTrackingTask(listener));
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall(
               (byte) 1, "LocationProvider.beginTracking()", "");
         }
      }
   }

   /**
    * Stops the continuous tracking session for the given listener.
    * @param listener The reference to the listener used for handling location
    *                 information.
    */
   @Override
   public final synchronized void endTracking(LocationCallback listener)
         throws LocationException {
      NbInternal.dispatchNoData(new CancelLocationTask(this, listener));
   }

   /**
    * This method is invoked by the client to obtain the provider state.
    *
    * @return the state of the provider.
    */
   @Override
   public final synchronized int getState() {
      if (SdkFlags.enableOption4) {
         EventLogger.logNbiApiCall((byte) 0, "LocationProvider.getState()", "");
      }
      // A non-zero GPS status takes precedence over the provider's own state.
      int result = providerState;
      GpsManager
            system = GpsManager.getInstance((LocationConfig2) null);
      if (system != null) {
         int gpsState = system.getGpsStatus();
         if (gpsState != 0) {
            return gpsState;
         }
      }

      if (SdkFlags.enableOption4) {
         EventLogger.logNbiApiCall((byte) 1, "LocationProvider.getState()", "");
      }
      return result;
   }

   /**
    * Invoked by the runtime to check for any location service updates
    */
   @Override
   public final void execute() {
      // Throttles work to once every 10 seconds; the timestamp is taken after the work so its
      // duration does not count.
      if (System.currentTimeMillis() - lastUpdateMillis >= 10000) {
         CategoryTable.refresh();

         LocationTracker tracker = LocationTracker.getInstance();
         if (tracker != null) {
            NbInternal local = NbInternal.getInstance();
            ComponentRegistry device = local.getDevice();
            if (device != null) {
               Lifecycle lastRequest = device.getGeocodeCache();
               if (lastRequest != null) {
                  // Status 1 feeds the tracker from getTracker, status 2 from getConfig; any other
                  // status is skipped.
                  switch (lastRequest.getStatus()) {
                     case 1:
                        tracker.update(lastRequest.getTracker());
                        break;
                     case 2:
                        tracker.update(lastRequest.getConfig());
                        break;
                     default:
                        break;
                  }
               }
            }
         }
         lastUpdateMillis = System.currentTimeMillis();
      }
   }

   /**
    * Get the <code>LocationConfig</code> object that was used to
    * initialize this class.
    * @return the configuration used to initialize this class.
    */
   public final LocationConfig2 getConfig() {
      return locationConfig;
   }

   @Override
   public final synchronized void onDestroy() {
      super.onDestroy();
      // Shutdown runs only once; later calls do nothing beyond the base class.
      if (active) {
         active = false;
         NbInternal local = NbInternal.getInstance();
         local.enqueueCallback(this);
         clearRequests();
         NbInternal.dispatchNoData(new ShutdownTask(this));
      }
   }

   @Override
   public final void onLocationError(int state) {
      if (active) {
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall((byte)
               2, "LocationProvider.onLocationError()", "");
         }
         // Every pending one-time request is removed after the error, including ones with no
         // listener.
         while (pendingFixes.size() > 0) {
            LocationRequest req = (LocationRequest)
                  pendingFixes.firstElement();
            if (req != null) {
               LocationCallback caller = req.getListener();
               if (caller != null) {
                  caller.onLocationError(state);
               }
               pendingFixes.removeElement(req);
            }
         }
         // Tracking listeners are told of the error but stay registered.
         for (int i = 0; i < trackingListeners.size(); i++) {
            LocationCallback listener = (LocationCallback)
                  trackingListeners.elementAt(i);
            if (listener != null) {
               listener.onLocationError(state);
            }
         }
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall((byte) 3,
               "LocationProvider.onLocationError()", "");
         }
      }
   }

   /**
    * Makes the provider refuse new fixes and clears pending requests; unlike onDestroy it does not
    * dispatch a shutdown task.
    */
   public final synchronized void onStartLingerTimer() {
      // Mark location provider inactive meaning it will refuse to take
      // location fix.
      try {
         active = false;

         // Clear out pending fix requests so that they will not
         // be attempted later.
         clearRequests();

         // Set the provider state.
         providerState = 2;
      } catch (Exception e) {
         if (SdkFlags.DEBUG) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Records a new provider state and forwards it to the pending
    * one-time fix requests. State -46 dispatches the warm-up task instead.
    *
    * @param state the new provider state.
    */
   @Override
   public final void providerStateChanged(int state) {
      if (active) {
         // The state is stored before the -46 check, so getState reports -46 too.
         providerState = state;
         if (SdkFlags.enableOption4) {
            EventLogger.logNbiApiCall((byte)
               2, "LocationProvider.providerStateChanged()", "");
         }
         if (state == -46) {
            NbInternal.dispatchNoData(warmUpTask);
         } else {
            // Forwarding stops at the first request without a listener, so later requests miss the
            // state.
            for (int i = 0; i < pendingFixes.size(); i++) {
               LocationRequest req = (LocationRequest) pendingFixes.elementAt(i);
               if (req != null) {
                  LocationCallback caller = req.getListener();
                  if (caller == null) {
                     break;
                  }
                  caller.providerStateChanged(state);
               }
            }
            for (int i = 0; i < trackingListeners.size(); i++) {
               LocationCallback listener = (LocationCallback)
                  trackingListeners.elementAt(i);
               if (listener != null) {
                  listener.providerStateChanged(state);
               }
            }
            if (SdkFlags.enableOption4) {
               EventLogger.logNbiApiCall((byte)
               3, "LocationProvider.endTracking()", "");
            }
         }
      }
   }

   /**
    * Task holding a location listener; performs no action itself.
    */
   class ListenerTask extends TimedEntry {
      protected LocationCallback listener = null;

      public ListenerTask(LocationCallback listener) {
         this.listener = listener;
      }

      @Override
      public void reset() {
      }
   }

   /**
    * Dispatched task that starts one queued fix request.
    */
   private final class StartFixTask extends TimedEntry {
      private LocationRequest fix = null;

      public StartFixTask(LocationRequest request) {
         fix = request;
      }

      @Override
      public final void reset() {
         if (fix != null) {
            fix.isActive();
         }
      }
   }

   /**
    * Timed task for processing requests to begin tracking.
    */
   private final class BeginTrackingTask extends TimedEntry {
      /**
       * The owner of the task.
       */
      private LocationProvider2 owner = LocationProvider2.this;

      /**
       * A location listener for receiving location information.
       */
      private LocationCallback listener = null;

      /**
       * Sets up the task belonging to the owner that is to be the subject
       * of the timed operation.
       *
       * @param location A listener for receiving location updates.
       */
      BeginTrackingTask(LocationCallback location) {
         super();
         this.listener = location;
      }

      /**
       * Registers the listener and starts or stops the tracking request.
       */
      @Override
      public final void reset() {
         // A listener already in the list is not added twice; the check compares references.
         boolean exists = false;
         if (owner.trackingListeners != null) {
            for (int i = 0; i < owner.trackingListeners.size(); i++) {
               LocationCallback element = (LocationCallback)
                  owner.trackingListeners.elementAt(i);
               if (listener == element) {
                  exists = true;
                  break;
               }
            }
            if (exists == false) {
               owner.trackingListeners.addElement(listener);
            }
         }

         // A tracking request is created only if none exists; a non-repeating one is cancelled and
         // cleared right after so the next call starts a new one.
         if (owner.trackingTask == null) {
            owner.trackingTask = new NetworkLocationRequest(owner);
            if (owner.trackingTask != null) {
               owner.trackingTask.isActive();
            }
         }

         if (owner.trackingTask != null && listener != null) {
            if (owner.trackingTask.repeating == false) {
               owner.trackingTask.cancel();
               owner.trackingTask = null;
            }
         }
      }
   }
}
