/*
 * Requests a single location fix: connect starts the provider with a BestLocationListener bound to
 * this object, then isActive asks the provider for a fix.
 */
package navbuilder.sdk;

public final class LocationFixer extends LocationRequest
{

    public LocationFixer(LocationCallback locationlistener)
    {
        super(locationlistener);
        listener2 = new BestLocationListener(this);
    }

    /**
     * Any exception from getting or starting the provider makes this return false; if the provider
     * is null, start throws before the null check runs.
     */
    private boolean connect()
    {
        boolean flag = false;
        try
        {
            provider = super.getLocationProvider();
            provider.start(listener2, super.getApiKey());
            if(provider != null)
                flag = true;
        }
        catch(Exception exception) { }
        return flag;
    }

    /**
     * Returns true only if the provider started and accepted the fix request; on refusal, error
     * 9030 is sent to the provider when a listener is set.
     */
    @Override
    public final boolean isActive()
    {
        boolean flag = connect();
        if(flag)
        {
            if(!provider.requestLocationFix())
            {
                if(listener != null)
                    provider.onLocationError(9030);
                flag = false;
            } else
            {
                flag = true;
            }
        }
        return flag;
    }

    private LocationErrorListener listener2;
}
