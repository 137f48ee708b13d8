/*
 * Receives location fixes, and also fix status, error codes and provider state changes as ints.
 */
package navbuilder.sdk;

public interface LocationCallback
{
    void onLocationChanged(final GpsFix p0);
    
    void onFixStatus(final int p0);
    
    void onLocationError(final int p0);
    
    void providerStateChanged(final int p0);
}
