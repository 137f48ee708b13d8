/*
 * Base for one-shot or repeating location requests. It tracks the caller's callback, a timeout
 * timer and the most recent fix, and reads tuning values from the active location configuration.
 * Subclasses set timeoutMs and call startTimeout. When the timer fires, a stored fix is delivered,
 * or the 9030 error is reported if there is none. cancel tears down the provider, the GPS manager
 * registration and the callback.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * LocationRequest is the base, abstract class of location request
 */
public abstract class LocationRequest
{
    protected LocationSource         provider = null;
    protected LocationCallback       listener = null;
    protected GpsFix                 lastLocation = null;
    protected long                   startTime = 0;
    protected boolean                repeating = false;
    /**
     * Used only by setListener and getListener; notifications go through listener, which the
     * constructor fills.
     */
    private LocationCallback         callback = null;
    protected boolean                started = false;
    /**
     * The timeout task sets this before it reports an error; reportError acts only when both this
     * and started are true.
     */
    protected boolean                timedOut = false;
    protected long                   timeoutMs = 0;
    private Timer                    timer = null;
    protected boolean                cancelled = false;
    private int                      errorCode = 0;
    
    /**
     * Runs once after timeoutMs on the java.util.Timer background thread, so any callbacks it
     * triggers arrive off the caller's thread.
     */
    public final class TimeoutTask extends TimerTask
    {
        private LocationRequest      owner = null;
        
        public TimeoutTask()
        {
            super();
            owner = LocationRequest.this;
        }
        
        public final void run()
        {
            // Cancelling the timer first ends its thread, so any later timeout needs a fresh
            // startTimeout.
            owner.stopTimeout();
            if (owner.lastLocation == null)
            {
                owner.timedOut = true;
                // no fix arrived before the timeout
                owner.reportError(9030);
            }
            else
            {
                if (owner.listener != null)
                {
                    owner.listener.onLocationChanged(owner.lastLocation);
                }
            }
            if (false == owner.repeating)
            {
                // Inside the task this is TimerTask.cancel, which stops only this task and leaves
                // the request itself registered.
                cancel();
            }
        }
    }
    
    /**
     * Any failure while obtaining the SDK device yields null instead of an exception.
     */
    public static ComponentRegistry getLocationService()
    {
        ComponentRegistry component = null;
        
        try
        {
            NbInternal sdk = NbInternal.getInstance();
            component = sdk.getDevice();
        }
        catch (Exception e)
        {
            component = null;
        }
        
        return component;
    }
    
    /**
     * Prefers the configuration of the registered provider and falls back to the shared
     * LocationConfig2 instance when the lookup fails or yields null.
     */
    private static LocationConfig2 getConfig() {
        LocationConfig2 config = null;
        
        try {
            LocationProvider2 prov = (LocationProvider2) ComponentLookup.find(null);
            
            if (prov != null) {
                config = prov.getConfig();
            }
        } 
        catch (Exception ex) {
            config = null;
        }
        
        if (null == config) {
            config = LocationConfig2.getInstance();
        }
        
        return config;
    }
    
    /**
     * Every branch returns the input unchanged, so 9030 gives 9030 and 4003 gives 4003.
     */
    protected static int mapErrorCode(int res)
    {
        int newRes = res;
        
        if (res == 9030)
        {
            newRes = 9030;
        }
        else if (res == 4003)
        {
            newRes = 4003;
        }
        
        return newRes;
    }
    
    public abstract boolean isActive();
    
    /**
     * The code is always stored. The listener hears of it only after a timeout on a started
     * request, and then only as 9035, or as 9030 for any other code. The request is then
     * cancelled.
     */
    public final void reportError(int errorCode)
    {
        this.errorCode = errorCode;
        
        if (started == true && timedOut == true)
        {
            stopTimeout();
            
            if (null != listener)
            {
                // any code other than 9035 is reported as 9030
                listener.onLocationError(this.errorCode != 9035 ? 9030 : 9035);
            }
            
            cancel();
        }
    }
    
    public LocationRequest(LocationCallback callback)
    {
        listener = callback;
    }
    
    public boolean cancel()
    {
        stopTimeout();
        
        cancelled = true;
        // The provider is cancelled only while it reports work in progress, but its reference is
        // cleared either way.
        if ((null != provider) && provider.isInProgress())
        {
            provider.cancel();
        }
        provider = null;
        GpsManager lps = GpsManager.getInstance((LocationConfig2) null);
        if (lps != null)
        {
            lps.removeListener(listener);
        }
        // Once the listener is cleared, later deliverLocation, notifyLocation and error reports do
        // nothing.
        listener = null;
        
        return true;
    }
             
    public final void setListener(LocationCallback cb)
    {
        callback = cb;
    }
    
    /**
     * Null fixes are ignored here, unlike notifyLocation, which passes them through.
     */
    public final void deliverLocation(GpsFix fix)
    {
        if (fix != null)
        {
            if (listener != null)
            {
                listener.onLocationChanged(fix);
            }
        }
    }
    
    public final void notifyLocation(GpsFix fix)
    {
        if (listener != null)
        {
            listener.onLocationChanged(fix);
        }
    }
    
    public final int getNetworkLocationTimeout2()
    {
        return getConfig().getNetworkLocationTimeout();
    }
    
    public final int getMaxFastSgpsAge()
    {
        return getConfig().getMaxFastSGPSAge();
    }
    
    public final int getMaxNormalSgpsAge()
    {
        return getConfig().getMaxNormalSGPSAge();
    }
    
    public final int getFastSgpsFixTimeout()
    {
        return getConfig().getFastSGPSFixTimeout();
    }
    
    public final int getNormalSgpsFixTimeout()
    {
        return getConfig().getNormalSGPSFixTimeout();
    }
    
    public final int getAccurateSgpsFixTimeout()
    {
        return getConfig().getAccurateSGPSFixTimeout();
    }
    
    public final int getCellIdRequestTimer()
    {
        return getConfig().getCellIDRequestTimer();
    }
    
    public final int getWifiScanTimer()
    {
        return getConfig().getwiFiScanTimer();
    }
    
    public final int getWarmupFixTimeout2()
    {
        return getConfig().getWarmupFixTimeout();
    }
    
    public final String getApiKey()
    {
        return getConfig().getAPIKey();
    }
    
    /**
     * Uses the location service's provider only when the configuration turns off its own network
     * location. Otherwise, or when the service has none, a new CellWifiLocationProvider is
     * returned.
     */
    public final LocationSource getLocationProvider()
    {
        boolean useOwn = true;
        LocationConfig2 conf = getConfig();
        
        if (null != conf)
        {
            useOwn = conf.getUseOwnNetworkLocation();
        }

        LocationSource src2 = null;
        
        if (false == useOwn)
        {
            ComponentRegistry component = getLocationService();
            if (null != component)
            {
                src2 = component.getMessageFactory();
            }
        }

        if (src2 == null)
            src2 = new CellWifiLocationProvider();
        
        return src2;
    }
    
    /**
     * Unlike reportError, this reports 9030 without checking started or timedOut.
     */
    public final void failWithTimeout()
    {
        stopTimeout();
        
        if (null != listener)
        {
            listener.onLocationError(9030);
        }
        
        cancel();
    }
        
    public final LocationCallback getListener()
    {
        return callback;
    }
    
    /**
     * Any earlier timer is stopped first, so at most one timeout is pending. A timeoutMs of 0
     * fires almost at once, and a negative value makes schedule throw IllegalArgumentException.
     */
    protected final void startTimeout()
    {
        stopTimeout();
        timer = new Timer();
        timer.schedule(new TimeoutTask(), timeoutMs);
    }
    
    protected final void stopTimeout()
    {
        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }
    }
    
    public final LocationTracker getLocationInfo()
    {
        ComponentRegistry component = getLocationService();
        
        if (null != component)
        {
            return component.getSessionHandler((TrackingListener) null);
        }
        
        return null;
    }
    
    protected final void notifyStateChanged()
    {
        if (listener != null)
        {
            listener.providerStateChanged(-46);
        }
    }
    
    /**
     * The cached fix is stored in lastLocation even when it is too old, so a later timeout can
     * still deliver it. For example, with a timeout of 5000, a fix 3000 ms old is sent at once and
     * true is returned, while one 6000 ms old returns false.
     */
    protected final boolean tryCachedLocation(final long timeout)
    {
        GpsManager tracker = GpsManager.getInstance((LocationConfig2) null);
        
        if (null != tracker)
        {
            lastLocation = tracker.getLastFix();
            
            if (tracker.getTimeSinceLastFix() < timeout
                && null != lastLocation
                && listener != null)
            {
                notifyLocation(lastLocation);
                
                return true;
            }
        }
        
        return false;
    }
}
