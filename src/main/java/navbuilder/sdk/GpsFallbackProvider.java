/*
 * Starts a location fix from GPS and from the network side together, answering from a cached fix
 * when one is recent enough. isActive registers a status listener with the location provider,
 * starts the timeout, asks GPS for a fix when it is on, and asks the provider for a network fix.
 * It reports error 9030 when neither request was accepted. cancel detaches the GPS listener before
 * the base class cleanup.
 */
package navbuilder.sdk;

import java.util.Timer;

public final class GpsFallbackProvider extends LocationProviderBase
{
    private Timer timeoutTimer;
    
    private LocationCallback locationListener;
    private LocationErrorListener statusListener;
    
    public GpsFallbackProvider(final LocationCallback l) {
        super(l);
        this.started = false;
        this.timeoutTimer = null;
        this.locationListener = new LocationListenerAdapter2(this);
        this.statusListener = new GpsLocationListener(this);
        super.timeoutMs = getAccurateSgpsFixTimeout();
    }
    
    private boolean registerStatusListener() {
        // True only when a GpsManager exists, a provider was found and starting it did not throw;
        // any exception gives false.
        boolean b = false;
        try {
            final GpsManager gps = GpsManager.getInstance((LocationConfig2) null);
            super.provider = super.getLocationProvider();
            if (super.provider != null && gps != null) {
                super.provider.start(this.statusListener, getApiKey());
                b = true;
            }
        }
        catch (Exception ex) {}
        return b;
    }
    
    @Override
    public final boolean isActive() {
        boolean result = false;
        // A cached fix within the normal age answers at once and nothing is started.
        if (super.tryCachedLocation(getMaxNormalSgpsAge())) {
            result = true;
        }
        else {
            result = this.registerStatusListener();
            if (!result) {
                // Fails here without calling the error listener.
                return result;
            }
            this.startTimeout();
            final GpsManager gps = GpsManager.getInstance((LocationConfig2) null);
            boolean b = false;
            // GPS missing or switched off only marks the request as timed out; the network request
            // below can still succeed.
            if (gps == null) {
                super.timedOut = true;
            }
            else if (!gps.isEnabled()) {
                super.timedOut = true;
            }
            else {
                if (gps != null) {
                    b = gps.requestFix(this.locationListener, getAccurateSgpsFixTimeout());
                }
                else {
                    super.timedOut = true;
                }
            }
            boolean b2 = false;
            final LocationTracker info = super.getLocationInfo();
            if (info != null) {
                if (info.getWifiState() == 2) {
                    info.startScan();
                }
                // The provider is known to be set here because registerStatusListener succeeded.
                b2 = super.provider.requestLocationFix();
            }
            if (!b && !b2) {
                if (super.listener != null) {
                    super.listener.onLocationError(9030);
                }
                result = false;
            }
            else {
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public final boolean cancel() {
        // Detaches the GPS fix listener, then lets the base class cancel the rest.
        final GpsManager gps = GpsManager.getInstance((LocationConfig2) null);
        if (gps != null) {
            gps.removeListener(this.locationListener);
        }
        return super.cancel();
    }
}
