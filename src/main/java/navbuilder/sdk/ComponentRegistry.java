/*
 * Lists the services an app-wide registry hands out, plus a stream wrapper, a credentials lookup
 * and teardown.
 */
package navbuilder.sdk;

import java.io.InputStream;

public interface ComponentRegistry
{
    InputStream wrapStream(final InputStream p0, final boolean p1);
    
    LocationTracker getSessionHandler(final ResultHandler3 p0);
    
    Credentials getCredentials(final CredentialRequest p0);
    
    /**
     * After this, getters may return null, as AppServices does for the cache and most other
     * fields.
     */
    void destroy();
    
    CacheManager getCache();
    
    SourceProvider getSettings();
    
    FileStore getStorage();
    
    MathFunctions getRetryPolicy();
    
    PluginRegistry getPluginRegistry();
    
    Lifecycle getGeocodeCache();
    
    LocationProvider getLocationCache();
    
    TileCache getRfAdapter();
    
    LocationSourceListener getMessageFactory();
    
    LocationStorage getLocCache();
    
    RouteSource getConnectivity();
}
