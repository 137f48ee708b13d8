/*
 * Keeps one process-wide service that owns a WorkerThread, a GpsTracker and a DeviceLocationFixer.
 * The service passes itself to the fixer as its callback, so fixes, errors and status changes come
 * back through this class before they reach the registered listener. Fix start and stop requests
 * are posted to the worker thread, so the fixer runs off the caller's thread. destroy tears down
 * the worker, tracker and fixer and clears the static instance, so the next getInstance call
 * builds a new service.
 */
package navbuilder.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Process-wide singleton that relays fixes from its DeviceLocationFixer and GpsTracker to one registered
 * LocationCallback.
 */
public class LocationService implements LocationCallback, LocationProvider
{
    
    /**
     * Built with this service as its callback, so the fixes it produces arrive in
     * onLocationChanged.
     */
    DeviceLocationFixer fixer;
    private static LocationService instance = null;
    private GpsTracker gps=null;
    private LocationCallback listener=null;
    private Context mContext=null;
    /**
     * Holds -1 until getTimeSinceLastFix first reads the tracker; after that it keeps the last
     * value read, which is what is returned once the tracker is gone.
     */
    private long lastFixTime = -1;
    private WorkerThread worker=null;
    private boolean enabled = false;
    
    /**
     * The worker is started before initComponents, so it is already running when the first fix
     * request is posted to it.
     */
    private LocationService(Context ctx)
    {
    	fixer = null;
        gps=null;
        listener=null;
        mContext=null;
        lastFixTime = -1;
        enabled = false;
        worker=null;
        
        mContext=ctx;
        if(worker==null){
            worker=new WorkerThread();
        }
        if(worker!=null){
            worker.start();
        }
        initComponents();
    }
    
    /**
     * The context is used only when no instance exists yet; later calls return the existing
     * service and ignore ctx, until destroy clears the instance.
     */
    public static LocationService getInstance(Context ctx)
    {
        if(instance==null){
            instance=new LocationService(ctx);
        }
        return instance;
    }
    
    /**
     * Creates each component only if it is null, so repeat calls from setListener keep the
     * existing tracker and fixer.
     */
    private void initComponents()
    {        
        if(gps==null){
            gps=GpsTracker.create(mContext);
        }             
        if(fixer == null)
            fixer = new DeviceLocationFixer(this, mContext);
    }
    
    /**
     * Holds one listener at a time, and a new one replaces the old one. A null argument returns
     * false and keeps the current listener.
     */
    @Override
    public final boolean setListener(LocationCallback l)
    {
        boolean ret=false;
        if(l!=null){
            synchronized(LocationService.class){
                listener=l;
                initComponents();
                ret=true;
            }
        }
        return ret;
    }
    
    @Override
    public final void onLocationChanged(GpsFix location)
    {
        if(location!=null){
            // Each fix is tagged with type 1 and then goes to the tracker before the listener is
            // notified.
            location.setLocationType(1);
            if(gps!=null){
                gps.submitFix(location);
            }
            if(listener!=null){
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * The listener is cleared first, so no callbacks are forwarded during teardown. The fixer is
     * stopped directly on the caller's thread rather than through the worker, which has already
     * been destroyed.
     */
    @Override
    public final void destroy()
    {
        listener=null;
        if(worker!=null){
            worker.destroy();
            worker=null;
        }
        if(gps!=null){
            gps.destroy();
            gps=null;
        }
        if(fixer != null)
        {
            fixer.stopLocationFix();
            // release the fixer's location updates and its callback
            if(fixer.locationManager != null)
            {
                // Unregisters the fixer from the Android LocationManager. Nulling its callback
                // afterwards stops the fixer from calling back into this service.
                fixer.locationManager.removeUpdates(fixer);
                if(DebugConfig.enableOption4)
                    DebugLog.logUpdatesRemoved();
                fixer.locationManager = null;
            }
            fixer.callback = null;
            fixer = null;
        }
        // After this, getInstance builds a new service with a new worker.
        instance = null;
    }

    @Override
    public final int getGpsStatus()
    {
        // Returns 0 once destroy has released the tracker.
        return gps!=null?gps.getGpsStatus():0;
    }

    @Override
    public final void onLocationError(int status)
    {
        if(listener!=null){
            listener.onLocationError(status);
        }
    }

    /**
     * true means only that the task was queued, not that a fix arrived; after destroy the worker
     * is null and this returns false. The task checks fixer again because destroy may clear it
     * before the task runs.
     */
    @Override
    public final boolean requestLocationFix()
    {
        boolean ret=false;
        if(worker!=null){
            ret=true;
            worker.post(new Runnable(){
                @Override
                public void run(){                                
                    if(fixer!=null){
                        fixer.requestLocationFix();
                    }                                               
                }
            });
        }
        return ret;
    }
    
    
    @Override
    public final void getOneFix(long minAccuracy)
    {
        if(worker != null)
        {
            worker.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(fixer != null)
                        fixer.requestLocationFix();
                }
            });
        }
    }

    @Override
    public final boolean stopLocationFix()
    {
        boolean ret=false;
        if(worker!=null){
            ret=true;
            worker.post(new Runnable(){
                @Override
                public void run(){                 
                    if(fixer != null)
                        fixer.stopLocationFix();
                }               
            });
        }
        return ret;
    }
       
    @Override
    public final boolean isGpsWarm()
    {
        return gps!=null?gps.isGpsWarm():false;
    }

    @Override
    public final void onFixStatus(int type)
    {
        if(listener!=null){
            listener.onFixStatus(type);
        }
    }
    
    @Override
    public final void providerStateChanged(int newState)
    {
        if(listener!=null){
            listener.providerStateChanged(newState);
        }
    }    
    
    @Override
    public final boolean isEnabled() {
        // Recomputed on every call, and false whenever there is no tracker.
        enabled = false;
        if(gps!=null){
            enabled =  gps.isEnabled();
        }

	return enabled;
    }
    
    @Override
    public final long getTimeSinceLastFix() 
    {
	if(gps!=null){
            lastFixTime = gps.getTimeSinceLastFix();
	}
        
        return lastFixTime;

    }

	@Override
	public final boolean isMockLocationEnabled() {
		// Reads Android's secure ALLOW_MOCK_LOCATION setting, with 0 when it is missing. Only a
		// stored value of 1 counts as enabled.
		return Settings.Secure.getInt(mContext.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 1;
	}

}
