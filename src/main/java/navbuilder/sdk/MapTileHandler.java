/*
 * Supplies map tiles for a layer request from the local tile caches and starts loads for the rest.
 * fetchTiles returns cached hits at once and hands the remaining tiles to a local or remote
 * TileLoader. The per-tile callbacks onComplete(RequestResult) and onError(MapTile, Exception)
 * store each tile under a per-type cache policy, count down pendingCount and forward updates to
 * the StatusListener until the count reaches zero. A MapSourceCache feeds new source URLs into
 * onStart, onProgress and onFinish, and a changed source or map token clears the caches.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

public final class MapTileHandler extends TileFetcher
    implements RequestListener, RequestCallback2, RequestLifecycleListener {
    /**
     * Shared by all instances and created by the first constructor, so a cache-size setting read
     * by a later constructor has no effect.
     */
    private static RouteListener2 tileStore;
    private StatusListener listener;
    private com.navbuilder.nb.RequestParams params;
    private LayerList request;
    private boolean requestInProgress;
    /**
     * Tiles handed to loaders and not yet reported; fetchTiles adds to it and each tile result or
     * error takes one off.
     */
    private int pendingCount;
    private MapSourceCache sourceManager;
    private TileSink tileSink;
    private TileLoader localLoader;
    private TileLoader remoteLoader;

    public MapTileHandler(StatusListener listener, TileSink tileSink,
            com.navbuilder.nb.RequestParams params) {
        if (params == null || !params.isValid()) {
            throw new IllegalArgumentException("Input parameters are invalid");
        }

        this.listener = listener;
        this.tileSink = tileSink;
        this.params = params;
        // The loaders are still null at this point, so this call only clears requestInProgress.
        this.cancelRequest();

        // sourceManager is still null in the constructor, so every handler creates its own
        // MapSourceCache with itself as the listener.
        if (this.sourceManager == null || MapSourceCache.getBaseSource() == null
                || MapSourceCache.getRouteSource() == null
                || MapSourceCache.getTrafficSource() == null) {
            this.sourceManager = new MapSourceCache(this);
        }

        this.localLoader = TileLoader.getLocal();
        this.remoteLoader = TileLoader.getRemote();

        // Setting 27 sizes the memory cache: -1 selects 121 entries, and 0 selects a NullListener
        // in place of a memory cache.
        int cacheSize = NbInternal.getInstance().getIntSetting(27);
        if (cacheSize == -1) {
            cacheSize = 121;
        }

        if (tileStore == null) {
            if (cacheSize == 0) {
                tileStore = new NullListener();
            } else {
                tileStore = new SynchronizedWrapper(new MemoryCache(
                        new CacheMap(), cacheSize));
            }
        }
    }

    /**
     * Walks backwards so that removing an element never shifts an index still to be visited; the
     * vector passed in is modified in place. Frozen requests read only the persistent cache. A hit
     * is returned as a RequestResult and removed, and an empty cached image counts as a hit except
     * for base-layer types. A miss is also removed when the tile is enabled, so only disabled
     * misses stay in the vector.
     */
    private Vector collectCachedTiles(Vector tiles, LayerList request) {
        int count = tiles.size();
        Vector cached = new Vector();

        for (int i = count - 1; i >= 0; i--) {
            MapTile tile = (MapTile) tiles.elementAt(i);
            tile.setOwner(this);

            String cacheKey = tile.getCacheKey();
            byte[] image;

            if (request.isFrozen()) {
                image = (byte[]) TileCache.getPersistent(cacheKey);
            } else {
                image = (byte[]) TileCache.get(cacheKey);
            }

            if (image != null) {
                boolean usable = true;
                if (image.length == 0) {
                    String type = tile.getType();

                    if (isBaseLayerType(type)) {
                        usable = false;
                    }
                }

                if (usable) {
                    tile.setOwner(null);
                    cached.addElement(new RequestResult(tile, image));
                    tiles.removeElementAt(i);

                    continue;
                }
            }

            if (tile.isEnabled()) {
                tiles.removeElementAt(i);
            }
        }

        return cached;
    }

    /**
     * The same reference, or both null, counts as equal. Otherwise both must be non-null with
     * equal type, variant and URL, and a type mismatch is also logged.
     */
    private boolean sameSourceInfo(MapUrl source1, MapUrl source2) {
        boolean result = true;

        if (source1 != source2) {
            if ((source1 != null) && (source2 != null)) {
                if (!MapTileHandler.stringEquals(source1.getType(),
                        source2.getType())) {
                    result = false;
                    ErrorReporter.log("Comparing map source info with "
                        + "different types", 256L, (byte) 4);
                } else if (!MapTileHandler.stringEquals(source1.getVariant(),
                            source2.getVariant())) {
                    result = false;
                } else if (!MapTileHandler.stringEquals(source1.getUrl(),
                            source2.getUrl())) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    private static boolean isBaseLayerType(String type) {
        return type.equals("base_map") || type.equals("satellite")
            || type.equals("hybrid") || type.equals("custom_base_map");
    }

    private static boolean stringEquals(String left, String right) {
        return (left == null) ? (right == null) : left.equals(right);
    }

    @Override
    public final Vector fetchTiles(LayerList request)
        throws NBException {
        if (request == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }

        this.request = request;

        // For a live request, a changed map token from setting 26 (null read as empty) is stored
        // and wipes the tile caches.
        if (!request.isFrozen()) {
            String token = NbInternal.getInstance().getSettings()
                .getStringSetting(26);
            // An unset token setting is the store's empty token.
            if (token == null) {
                token = "";
            }
            MapInfoStore infoStore = MapInfoStore.getInstance();
            String oldToken = infoStore.getMapToken();

            if (!MapTileHandler.stringEquals(token, oldToken)) {
                infoStore.setMapToken(token);
                this.clear(true);
            }
        }

        Vector tiles = request.getItems();
        Vector cachedItems = this.collectCachedTiles(tiles, request);
        MapTile tile = null;

        if (tiles.size() > 0) {
            tile = (MapTile) tiles.firstElement();
        }

        // Only the first remaining tile is inspected: if it has a source, the whole batch goes to
        // the remote loader, otherwise to the local one.
        boolean incomplete = (tile != null) && (tile.getSource() != null);

        // A frozen request only returns cache hits; nothing is loaded and pendingCount is left
        // unchanged.
        if (!request.isFrozen()) {
            int tileCount = tiles.size();

            this.pendingCount += tileCount;

            if (tileCount > 0) {
                this.requestInProgress = true;

                if (!incomplete) {
                    this.localLoader.load(tiles);
                } else {
                    this.remoteLoader.load(tiles);
                }
            } else {
                // With nothing left to load, the listener is told at once that the request is
                // complete, before the cached items are returned.
                this.listener.onRequestComplete(this);
            }

            if (SdkFlags.DEBUG || SdkFlags.enableOption4) {
                RenderConfig renderConfig = RenderConfig.getInstance();

                renderConfig.tileSize += cachedItems.size();
            }
        }

        return cachedItems;
    }

    @Override
    public final void onCancel(Request item) {
        this.requestInProgress = false;
        this.listener.onRequestCancelled(this);
    }

    @Override
    public final void onProgress(Request item, int percent) {
        if (this.requestInProgress) {
            int tileCount = this.request.getItems().size();
            // Percent done over the request's current item count; for example, 10 items with 4
            // pending gives (10 - 4) * 100 / 10 = 60.
            int progress = (tileCount - this.pendingCount) * 100 / tileCount;

            this.listener.onRequestProgress(progress, this);
        }
    }

    @Override
    public final void onError(Request from, NBException exception) {
        if (this.requestInProgress) {
            this.listener.onRequestError(exception, this);
        }
    }

    @Override
    public final void onComplete(Request item, XmlNode response) {
        // If the listener throws, the failure is logged and reported back to it as error 66.
        try {
            this.requestInProgress = false;
            this.listener.onRequestComplete(this);
        } catch (Exception internalException) {
            ErrorReporter.log("Internal Exception on Map Tile Handling",
                256L, (byte) 2);
            ErrorReporter.logException(internalException,
                256L, (byte) 2);
            this.listener.onRequestError(new NBException(66,
                    internalException), this);
        }
    }

    /**
     * A non-NBException is wrapped with the source manager's last error code, or 2001 when none is
     * known. The error then reaches the listener only while a request is in progress.
     */
    @Override
    public final synchronized void onError(MapTile tile, Exception exception) {
        tile.setOwner(null);
        this.pendingCount--;

        NBException lastError;

        if (exception instanceof NBException) {
            lastError = (NBException) exception;
        } else {
            int errorCode = ((this.sourceManager.getLastError() == null)
                ? 2001
                : this.sourceManager.getLastError().getErrorCode());
            lastError = new NBException(errorCode,
                    "Failed to retrieve tile, key=" + tile.getCacheKey()
                    + ", exception=" + exception.getMessage(), tile);
        }

        this.onError((Request) null, lastError);

        if (SdkFlags.DEBUG || SdkFlags.enableOption4) {
            RenderConfig renderConfig = RenderConfig.getInstance();

            renderConfig.lineWidth++;
        }
    }

    @Override
    public final synchronized void onComplete(RequestResult tileResult) {
        MapTile tile = tileResult.getTile();

        tile.setOwner(null);

        String type = tile.getType();

        // Base-layer tiles other than custom_base_map go to the persistent cache; empty downloads
        // are not stored.
        if (MapTileHandler.isBaseLayerType(type)
                && !type.equals("custom_base_map")) {
            if (tileResult.getData() != null && tileResult.getData().length > 0) {
                TileCache.putPersistent(tile.getCacheKey(), tileResult.getData(),
                    false);
            } else {
                if (SdkFlags.DEBUG) {
                    ErrorReporter.logMessage("MapTileHandleImpl: Bad map tile downloaded.");
                }
            }
        } else if (type.equals("traffic")) {
            if (tileResult.getData() != null && tileResult.getData().length > 0) {
                // Traffic tiles expire after 5 * 60 * 1000 - 10000 = 290000.
                TileCache.putWithExpiry(tile.getCacheKey(),
                tileResult.getData(), 5 * 60 * 1000 - 10000);
            } else {
                if (SdkFlags.DEBUG) {
                    ErrorReporter.logMessage("MapTileHandleImpl: Bad traffic tile downloaded.");
                }
            }
        } else if (type.equals("auto_pin") || type.equals("custom_base_map")
            || type.equals("custom_overlay_map")) {
            long time = 0;
            long priority = tile.getPriority();

            // Values between 0 and 10000 (exclusive) leave the expiry at 0
            if (priority <= 0
                    || priority >= 10000) {
                // For example, priority 10500 gives 10500 - 10000 = 500, priority 10000 gives
                // 10000, and priority -5 gives -5.
                time = (priority > 10000) ? priority - 10000 : priority;
            }

            // auto_pin results are stored even when their data is empty or null.
            if (tileResult.getData() != null && tileResult.getData().length > 0
                || type.equals("auto_pin")) {
                TileCache.putWithExpiry(tile.getCacheKey(),
                tileResult.getData(), time);
            }

        }
        else {
            if (tileResult.getData() != null && tileResult.getData().length > 0) {
                TileCache.put(tile.getCacheKey(), tileResult.getData());
            }
        }

        // pendingCount drops for every result. The update, and the completion when the count
        // reaches 0, go out only while a request is in progress.
        this.pendingCount--;

        if (this.requestInProgress) {
            this.listener.onUpdate(tileResult, this);

            if (this.pendingCount == 0) {
                this.onComplete((Request) null, (XmlNode) null);
            }
        }

        if (SdkFlags.DEBUG || SdkFlags.enableOption4) {
            RenderConfig renderConfig = RenderConfig.getInstance();

            renderConfig.maxZoom++;
        }
    }

    @Override
    public final void cancelRequest() {
        if (this.localLoader != null) {
            this.localLoader.cancel(this);
        }

        if (this.remoteLoader != null) {
            this.remoteLoader.cancel(this);
        }

        this.requestInProgress = false;
    }

    @Override
    public final void clear(boolean full) {
        MapTileHandler.tileStore.onStart();
        TileCache.clear(full);
    }

    @Override
    public final void onTimeout(Request from) {
        if (this.requestInProgress) {
            this.listener.onRequestTimedOut(this);
        }

        this.requestInProgress = false;
    }

    @Override
    public final void onStart(MapUrl newOne) {
        MapInfoStore infoStore = MapInfoStore.getInstance();

        // newOne.getType() is called before any null check, so newOne must be non-null. A
        // different source for the type is stored, and the caches are cleared only if a source was
        // stored before.
        if (!this.sameSourceInfo(newOne, infoStore.getSource(newOne.getType()))) {
            if (infoStore.getSource(newOne.getType()) != null) {
                this.clear(true);
            }

            if (newOne != null) {
                infoStore.setSource(newOne);
            }
        }

        if (this.listener != null) {
            this.listener.onEvent(newOne);
        }
    }

    @Override
    public final void onProgress(MapUrl newOne) {
        MapInfoStore infoStore = MapInfoStore.getInstance();

        // Compared against the stored route source; unlike onStart, the event is not forwarded to
        // the listener.
        if (!this.sameSourceInfo(newOne, infoStore.getSource("route"))) {
            if (infoStore.getSource(newOne.getType()) != null) {
                this.clear(true);
            }

            if (newOne != null) {
                infoStore.setSource(newOne);
            }
        }
    }

    @Override
    public final void onFinish(MapUrl newOne) {
        MapInfoStore infoStore = MapInfoStore.getInstance();

        // Same as onProgress, but compared against the stored traffic source.
        if (!this.sameSourceInfo(newOne, infoStore.getSource("traffic"))) {
            if (infoStore.getSource(newOne.getType()) != null) {
                this.clear(true);
            }

            if (newOne != null) {
                infoStore.setSource(newOne);
            }
        }
    }

    @Override
    public final boolean isRequestInProgress() {
        return this.requestInProgress;
    }

    final TileSink getTileSink() {
        return this.tileSink;
    }

    final MapSourceCache getSourceManager() {
        return this.sourceManager;
    }
}
