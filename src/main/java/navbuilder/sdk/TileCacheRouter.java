/*
 * Splits tile storage between a fixed default cache and the cache that CacheRegistry returns for
 * the context. Tiles whose overlay type is custom_base_map or custom_overlay_map always use the
 * default cache. All other tiles use the registry cache, or the default cache when none is
 * registered. Lifecycle calls go to the default cache and then to the registry cache, or to a
 * do-nothing cache when none exists. The registry is queried on every call, so the target can
 * change between calls.
 */
package navbuilder.sdk;

import android.content.Context;

final class TileCacheRouter implements TileCache {
    private final TileCache defaultCache;
    private final Context context;

    private static boolean isCustomMapTile(String str) {
        String ovrType = MapTile.findOverlayType(str);
        // The match ignores case, so an overlay type of CUSTOM_BASE_MAP also counts.
        return "custom_base_map".equalsIgnoreCase(ovrType) || "custom_overlay_map".equalsIgnoreCase(ovrType);
    }

    private TileCache getPrimaryCache() {
        TileCache primary = CacheRegistry.getCache(this.context);
        return primary == null ? this.defaultCache : primary;
    }

    private TileCache getFallbackCache() {
        TileCache fallback = CacheRegistry.getCache(this.context);
        // nullCache's putTile and getTile throw, but this method only serves lifecycle calls,
        // whose nullCache versions do nothing.
        return fallback == null ? TileCacheRouter.nullCache : fallback;
    }

    public TileCacheRouter(Context ctx, TileCache fallback) {
        // Both are required: lifecycle calls use the default cache directly, and the registry
        // lookups need the context.
        if ((ctx == null) || (fallback == null)) {
            throw new NullPointerException();
        }
        this.context = ctx;
        this.defaultCache = fallback;
    }

    @Override
    public final void setCapacity(int size) throws SdkException2 {
        this.defaultCache.setCapacity(size);
        this.getFallbackCache().setCapacity(size);
    }

    @Override
    public final void close() throws SdkException2 {
        this.defaultCache.close();
        this.getFallbackCache().close();
    }

    @Override
    public final void open() throws SdkException2 {
        this.defaultCache.open();
        this.getFallbackCache().open();
    }

    @Override
    public final void putTile(String tileId, byte[] data) throws SdkException2 {
        if (isCustomMapTile(tileId)) {
            this.defaultCache.putTile(tileId, data);
        } else {
            this.getPrimaryCache().putTile(tileId, data);
        }
    }

    @Override
    public final byte[] getTile(String tileId) throws SdkException2 {
        if (isCustomMapTile(tileId)) {
            return this.defaultCache.getTile(tileId);
        }
        return this.getPrimaryCache().getTile(tileId);
    }

    @Override
    public final void reset() {
        this.defaultCache.reset();
        this.getFallbackCache().reset();
    }

    private static final class NullTileCache implements TileCache {
        @Override
        public final void setCapacity(int i) throws SdkException2 {
        }

        @Override
        public final void close() throws SdkException2 {
        }

        @Override
        public final void open() throws SdkException2 {
        }

        @Override
        public final void putTile(String str, byte[] bArr) throws SdkException2 {
            throw new RuntimeException();
        }

        @Override
        public final byte[] getTile(String str) throws SdkException2 {
            throw new RuntimeException();
        }

        @Override
        public final void reset() {
        }
    }

    private static final NullTileCache nullCache = new NullTileCache();

}
