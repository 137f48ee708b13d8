/*
 * Builds and owns the app-wide services from one application context and hands them out through
 * the registry interface. The context constructor creates or fetches every service up front.
 * destroy tears most of them down and nulls their fields, after which the plain getters return
 * null while a few getters still look up shared instances by context. The static helper packs a
 * paging state into an iterator command node.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.InputStream;

public class AppServices implements ComponentRegistry
{
    private Context appContext;
    private CacheManager cache;
    private TileDatabaseManager settings;
    private LocationTracker wifiStatus;
    private MathFunctions retryPolicy;
    private PluginRegistry pluginRegistry;
    private LocationProvider locationCache;
    private Lifecycle geocodeCache;
    private RouteSource connectivity;
    private TileCacheAdapter rfAdapter;
    private AssetFileLoader storage;

    public AppServices() {
    }

    /**
     * Requires a non-null context and keeps only its application context, which lives as long as
     * the process, so no activity is held by the services built from it.
     */
    public AppServices(final Context appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException();
        }
        this.appContext = appContext.getApplicationContext();
        this.cache = new CacheManager(this.appContext);
        this.settings = TileDatabaseManager.getInstance(this.appContext);
        this.wifiStatus = new WifiScanReceiver(this.appContext);
        this.retryPolicy = new DefaultMathFunctions();
        this.pluginRegistry = new PluginRegistry();
        this.locationCache = LocationService.getInstance(this.appContext);
        this.geocodeCache = CellInfoProvider.getInstance(this.appContext);
        this.connectivity = ConnectivityMonitor.getInstance(this.appContext);
        this.rfAdapter = new TileCacheAdapter(this.appContext);
        new SdkInitializer();
        this.storage = AssetFileLoader.getInstance(this.appContext);
    }
    
    /**
     * Maps the payload's format to the command word: 2 gives "next", 3 gives "prev", any other
     * value "start". For format 2, capacity 20 and some state bytes, the node holds command
     * "next", number 20 and the bytes attached as "state".
     */
    public static DataNode buildIterCommand(final BinaryPayload binaryPayload) {
        String s = "start";
        if (binaryPayload.getFormat() == 2) {
            s = "next";
        }
        else if (binaryPayload.getFormat() == 3) {
            s = "prev";
        }
        final DataNode serverCommand = new DataNode("iter-command");
        ResponseStrings.putEncoded(serverCommand, "command", s);
        FieldReader.putInt(serverCommand, "number", binaryPayload.getCapacity());
        serverCommand.putAttachment("state", binaryPayload.getData());
        return serverCommand;
    }
    
    @Override
    public final InputStream wrapStream(final InputStream is, final boolean b) {
        return new WrappedInputStream(is, false);
    }
    
    @Override
    public final LocationTracker getSessionHandler(final ResultHandler3 resultHandler3) {
        if (this.wifiStatus != null) {
            this.wifiStatus.setListener(resultHandler3);
        }
        return this.wifiStatus;
    }
    
    @Override
    public Credentials getCredentials(final CredentialRequest request) {
        return null;
    }
    
    @Override
    public final void destroy() {
        // Tears the services down first, then clears the fields, so later getters return null. The
        // plugin registry, storage and context are not cleared. The context holds the Wi-Fi
        // receiver until it is unregistered here, unless its own registration failed.
        try {
            this.appContext.unregisterReceiver((WifiScanReceiver) this.wifiStatus);
        } catch (IllegalArgumentException notRegistered) {
        }
        this.cache.destroy();
        this.geocodeCache.destroy();
        this.locationCache.destroy();
        this.connectivity.destroy();
        TileDatabaseManager.destroy();
        AssetFileLoader.destroy();
        this.cache = null;
        this.settings = null;
        this.wifiStatus = null;
        this.retryPolicy = null;
        this.rfAdapter = null;
        this.geocodeCache = null;
        this.locationCache = null;
        this.connectivity = null;
    }
    
    @Override
    public final CacheManager getCache() {
        return this.cache;
    }
    
    @Override
    public final SourceProvider getSettings() {
        return this.settings;
    }
    
    @Override
    public final FileStore getStorage() {
        return this.storage;
    }
    
    @Override
    public final MathFunctions getRetryPolicy() {
        return this.retryPolicy;
    }
    
    @Override
    public final PluginRegistry getPluginRegistry() {
        return this.pluginRegistry;
    }
    
    @Override
    public final Lifecycle getGeocodeCache() {
        return CellInfoProvider.getInstance(this.appContext);
    }
    
    @Override
    public LocationProvider getLocationCache() {
        return LocationService.getInstance(this.appContext);
    }
    
    @Override
    public TileCache getRfAdapter() {
        return this.rfAdapter;
    }
    
    @Override
    public LocationSourceListener getMessageFactory() {
        return new CellWifiLocationProvider();
    }
    
    @Override
    public final LocationStorage getLocCache() {
        return TileCacheStore.getInstance(this.appContext, "LocCache");
    }
    
    @Override
    public final RouteSource getConnectivity() {
        return this.connectivity;
    }
    
    public final Context getApplicationContext() {
        return this.appContext;
    }
}
