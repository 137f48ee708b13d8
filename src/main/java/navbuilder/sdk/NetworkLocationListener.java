/*
 * Receives network fixes for a NetworkLocationRequest and, while the location service is enabled,
 * requests a service fix through the request's serviceListener. A null fix, or any fix after
 * cancellation, is ignored. When the service exists and is disabled, each fix is delivered.
 * Otherwise a fix is delivered only if none has been stored yet or more than the cell-id timer has
 * passed since the last one. Errors are passed on only when the request has already timed out.
 */
package navbuilder.sdk;

final class NetworkLocationListener
    implements LocationErrorListener
{
    private NetworkLocationRequest locator;

    NetworkLocationListener(NetworkLocationRequest task)
    {
        locator = task;
    }

    @Override
    public final void locationUpdated(GpsFix location)
    {
        if (location != null && !locator.cancelled)
        {  
            // sync the request with any threads
            locator.synchronizeRequest();

            // start timeout timer
            locator.startTimeoutTimer();

            // The delay is measured from the previous startTime, which is then reset; with a 30000
            // ms cell-id timer, a fix 10 s after the last one is neither stored nor delivered.
            long delay = System.currentTimeMillis() - locator.startTime;
            locator.startTime = System.currentTimeMillis();

            LocationService svc = LocationService.getInstance((android.content.Context) null);
            if (svc != null && !svc.isEnabled())
            {
                locator.serviceFixReceived = false;
                locator.lastLocation = location;
                locator.deliverLocation(locator.lastLocation);
            }
            else
            {
                if (locator.lastLocation == null || delay > locator.getCellIdRequestTimer())
                {
                    locator.lastLocation = location;
                    locator.deliverLocation(locator.lastLocation);
                }

                // A service fix is requested until ServiceLocationListener sets
                // serviceFixReceived, so each network fix can trigger another request.
                if (!locator.serviceFixReceived && svc != null)
                {
                    locator.trace(" | NetworkLocationListener.locationUpdated");
                    svc.requestLocation(locator.serviceListener);
                    locator.timedOut = false;
                }
            }

            // stop timeout and session timers
            locator.stopTimeoutTimer();
            // Both timers are stopped before the method returns, so the timeout timer started
            // above covers only this handling.
            locator.stopSessionTimer();
        }
    }

    @Override
    public final void onLocationError(int code)
    {
        // Errors that arrive before the request has timed out are dropped without stopping any
        // timer.
        if (locator.timedOut)
        {
            locator.lastError = NetworkLocationRequest.mapErrorCode(code);
            locator.stopSessionTimer();
            locator.stopTimeoutTimer();
            if (locator.listener != null)
            {
                locator.listener.onLocationError(locator.lastError);
            }
        }
    }

    @Override
    public final void providerStateChanged(int msg)
    {
    }
}
