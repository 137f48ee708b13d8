/*
 * Fetches and holds the map tile source URLs for the base, route, traffic, satellite and hybrid
 * layers, in static fields shared by all instances. An instance starts a MapTileSourceHandler
 * request when the base, route or traffic source is missing, and restarts it on lifecycle resume.
 * It records the last error from a failed or timed-out request. dispatchSource stores each
 * received source by type and forwards it to the listener.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class MapSourceCache
    implements RequestListener, LifecycleListener {

    private static MapUrl satelliteSource;
    private static MapUrl hybridSource;
    private static MapUrl baseSource;
    private static MapUrl routeSource;
    private static MapUrl trafficSource;
    private RequestLifecycleListener listener;
    private NBException lastError;
    private MapTileSourceHandler urlRequest;

    public MapSourceCache(RequestLifecycleListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        this.listener = listener;
        NbInternal.getInstance().getDataStore().addListener(this);
        // Satellite and hybrid sources are not checked here, so their absence alone never starts a
        // request.
        if (baseSource == null || routeSource == null
                || trafficSource == null) {
            this.startUrlRequest();
        }
    }

    private void startUrlRequest() {
        // Only one request runs at a time; a pending one is cancelled before its replacement
        // starts.
        if (this.urlRequest != null) {
            this.urlRequest.cancel();
        }

        this.urlRequest = new MapTileSourceHandler(this);
        this.urlRequest.start();
    }

    static MapUrl getBaseSource() {
        return MapSourceCache.baseSource;
    }

    static MapUrl getSatelliteSource() {
        return MapSourceCache.satelliteSource;
    }

    static MapUrl getHybridSource() {
        return MapSourceCache.hybridSource;
    }

    static MapUrl getRouteSource() {
        return MapSourceCache.routeSource;
    }

    static MapUrl getTrafficSource() {
        return MapSourceCache.trafficSource;
    }

    @Override
    public final void onCancel(Request from) {
        // Clearing urlRequest on cancel, error, timeout and completion means a later
        // startUrlRequest has nothing to cancel.
        this.urlRequest = null;
    }

    @Override
    public final void onProgress(Request item, int percent) {
    }

    @Override
    public final void onError(Request from, NBException exception) {
        this.urlRequest = null;
        // MapTileHandler reads this error's code for tiles that fail without an NBException.
        this.lastError = exception;
        ErrorReporter.logException(exception, 268435456L,
            (byte) 2);
    }

    @Override
    public final void onComplete(Request item, XmlNode response) {
        this.urlRequest = null;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
        this.startUrlRequest();
    }

    @Override
    public final void onTimeout(Request from) {
        this.urlRequest = null;
        // Code 4101 marks a source URL timeout.
        this.lastError = new NBException(4101, "Map tile source url timeout");
        ErrorReporter.log("Timeout when requesting tile map url",
            268435456L, (byte) 2);
    }

    /**
     * Base, satellite and hybrid sources go to listener.onStart, route to onProgress and traffic
     * to onFinish; any other type is ignored. With option 4, base, route and traffic replies are
     * logged as event types 0, 2 and 1.
     */
    final void dispatchSource(MapUrl url) {
        if (url.getType().equals("base_map")) {
            MapSourceCache.baseSource = url;
            this.listener.onStart(url);

            if (SdkFlags.enableOption4) {
                EventLogger.logDTSReplyEvent((byte) 0,
                        MapSourceCache.baseSource.getUrl());
            }
        } else if (url.getType().equals("route")) {
            MapSourceCache.routeSource = url;
            this.listener.onProgress(url);

            if (SdkFlags.enableOption4) {
                EventLogger.logDTSReplyEvent((byte) 2,
                        MapSourceCache.routeSource.getUrl());
            }
        } else if (url.getType().equals("traffic")) {
            MapSourceCache.trafficSource = url;
            this.listener.onFinish(url);
            if (SdkFlags.enableOption4) {
                EventLogger.logDTSReplyEvent((byte) 1,
                        MapSourceCache.trafficSource.getUrl());
            }
        } else if (url.getType().equals("satellite")) {
            MapSourceCache.satelliteSource = url;
            this.listener.onStart(url);
        } else if (url.getType().equals("hybrid")) {
            MapSourceCache.hybridSource = url;
            this.listener.onStart(url);
        }
    }

    final NBException getLastError() {
        return this.lastError;
    }
}
