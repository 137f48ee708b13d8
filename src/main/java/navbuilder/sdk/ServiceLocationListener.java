/*
 * Service-side callback for a NetworkLocationRequest. Unlike the other listeners, a fix is
 * delivered without cancelling the request. It also sets serviceFixReceived, which stops
 * NetworkLocationListener from requesting further service fixes. Fix statuses and errors set
 * timedOut, and provider state changes go to the request's listener when it has one.
 */
package navbuilder.sdk;

final class ServiceLocationListener
    implements LocationCallback
{
    private NetworkLocationRequest locator;

    ServiceLocationListener(NetworkLocationRequest task)
    {
        locator = task;
    }

    @Override
    public final void onLocationChanged(GpsFix location)
    {
        if (location != null)
        {
            locator.serviceFixReceived = true;
            locator.timedOut = false;
            locator.startTime = System.currentTimeMillis();
            locator.lastLocation = location;
            locator.deliverLocation(locator.lastLocation);
        }
    }

    @Override
    public final void onFixStatus(int status)
    {
        locator.timedOut = true;
        locator.failWithTimeout();
    }

    @Override
    public final void onLocationError(int code)
    {
        locator.timedOut = true;
        locator.reportError(code);
    }

    @Override
    public final void providerStateChanged(int state)
    {
        if (locator.listener != null)
        {
            locator.listener.providerStateChanged(state);
        }
    }
}
