/*
 * Raster tile layer in the map's layer tree. loadContent asks the tile manager for the visible
 * tiles, filters them by zoom range and bounding box, builds MapTile requests and, on an immediate
 * load, fetches them into loadedTiles. draw paints each loaded result once and then empties the
 * list, refetching empty map tiles and storing results on each tile location. Tile lookup, fetcher
 * and bitmap options come from the parent layer chain, and map type, format, source and the
 * drawable and caching flags live in the shared SearchSettings.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.navbuilder.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.android.MapLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.internal.tilemap.ImageTile;

import java.util.List;
import java.util.Vector;

public class TileLayer extends MapView2.EngineConfig {

    /**
     * The callback and userData are passed with each tile's position to the parent's parameter
     * provider to build the request tag.
     */
    private MapView.UserParameterCallbackListener parameterCallback;
    private Object userData;
    /**
     * Geographic filter for loadTiles; null keeps every visible tile.
     */
    private BoundingBox boundingBox;
    private MapLayer mapLayer;
    /**
     * Source and zoom range of the tiles. Null skips the zoom check in loadTiles but turns off
     * refresh for non-traffic layers.
     */
    private MapUrl tileSpec;
    protected Vector<ImageTile> pendingTiles = new Vector<>();
    /**
     * Results of the last immediate load, waiting to be drawn; drawTiles empties the list after
     * each pass, so a batch is painted once.
     */
    protected Vector<RequestResult> loadedTiles = new Vector<>();
    /**
     * Time of the last refresh in milliseconds; it starts at construction, so the first refresh
     * falls due relative to creation.
     */
    protected long lastUpdateTime = System.currentTimeMillis();
    /**
     * Milliseconds between refreshes, with 0 meaning never; loadTiles also sends it as each
     * request's priority.
     */
    protected int refreshInterval;
    private MapStyle styleSource;

    public TileLayer(NBIContext context, String name, TileLayer parent,
            SearchSettings config) {
        super(context, name, parent, config);
    }

    /**
     * Requests one tile through the fetcher as a single-item layer list; an NBException is logged
     * rather than thrown.
     */
    private RequestResult fetchSingleTile(LocationUtil tile_info,
            boolean async) {

        String methodName = "TileLayer.fetchSingleTile";

        methodName += ".";
        if (async) {
            methodName += "async";
        } else {
            methodName += "sync";
        }

        RequestResult result = null;

        LayerList lyrList = new LayerList();
        MapTile tile = createTileInfo(tile_info);
        lyrList.addItem(tile);

        TileFetcher tf = getTileFetcher();
        try {
            tf.fetchTiles(lyrList);
        } catch (NBException e) {
            ErrorReporter.logException(e);
        }
        return result;
    }

    /**
     * Paints every loaded result that has bitmap bytes and logs the map type, position, zoom and
     * priority of those without, then empties loadedTiles.
     */
    private void drawTiles(Canvas c, Rectangle v) {
        int sz = loadedTiles.size();
        for (int i = 0; i < sz; i++) {
            RequestResult rr = loadedTiles.elementAt(i);

            if (rr.getBitmapData() != null && rr.getBitmapData().length > 0) {
                drawTile(c, rr);
            } else {

                MapTile t = rr.getTileInfo();
                String msg = "at TileLayer.draw, ";
                msg += "Drawing from cached tiles, ";
                msg += "TILE IS NULL";
                msg += "; map type:" + getMapType();
                msg += ", x:" + t.getX() + ", y:" + t.getY();
                msg += ", z:" + t.getZoom();
                msg += ", pri:" + t.getPriority();
                ErrorReporter.log(msg, 268435456L, (byte) 8);
            }
        }
        loadedTiles.removeAllElements();
    }

    /**
     * Stores the result, which may be null, on the tile location keyed by this layer; drawTile
     * reads it back with getLayerTile.
     */
    private void notifyTile(LocationUtil tile_info, RequestResult result) {
        String methodName = "TileLayer";
        methodName += result != null ? ".hasBitmap" : ".notHasBitMap";

        tile_info.setLayerTile(this, result);
    }

    /**
     * Map type, format and source are the primary, secondary and tertiary texts of the layer's
     * SearchSettings, and the getters further down read the same slots.
     */
    public final void setMapType(String mapType) {
        ((SearchSettings) getSettings()).setPrimaryText(mapType);
    }

    public final void setTileFormat(String tileFormat) {
        ((SearchSettings) getSettings()).setSecondaryText(tileFormat);
    }

    public final void setTileSource(String tileSource) {
        ((SearchSettings) getSettings()).setTertiaryText(tileSource);
    }

    /**
     * A request takes position, zoom, priority and size from the location, and map type, source
     * and format from this layer.
     */
    protected MapTile createTileInfo(LocationUtil location) {
        return new MapTile(location.getTileX(), location.getTileY(), location.getTileZoom(),
                getMapType(), location.getPriority(), location.getTileSize(),
                getTileSource(), getTileFormat(), false);
    }

    /**
     * isPipeLineBusy is true when the map view is not animating, so tiles are drawn only while the
     * view is still, the layer is visible and the drawable flag is set.
     */
    @Override
    public void draw(Canvas canvas, Rectangle viewport, boolean keyedDraw) {

        boolean isPipeLineBusy =
                !((MapView2) getMapView()).isAnimating();

        if (isVisible() && isPipeLineBusy && isDrawable()) {
            drawTiles(canvas, viewport);
        }
    }

    /**
     * Finds every tile location that shares the result's x, y, zoom and size, and decides per
     * location whether to use, refetch or record the result. It then paints the decoded bitmap at
     * that location's draw position.
     */
    public void drawTile(Canvas canvas, RequestResult rr) {
        if (isVisible()) {

            MapTile jtile = rr.getTileInfo();

            if (jtile != null) {

                TileGrid nbLookup = getTileLookup();
                if (nbLookup != null) {
                    List<LocationUtil> nb_tiles =
                            nbLookup.getTiles(LocationUtil.makeKey(
                            jtile.getX(), jtile.getY(), jtile.getZoom(),
                            jtile.getSize()));
                    if (nb_tiles != null) {
                        byte[] bitmapData = null;
                        Bitmap bm = null;
                        for (LocationUtil nb_tile : nb_tiles) {
                            if (nb_tile != null) {
                                TileFetcher tf = getTileFetcher();

                                // A result of this layer's map type is current data; for another
                                // type, the bitmap last stored on the location for this layer is
                                // painted instead.
                                if (jtile.getType().equalsIgnoreCase(
                                        getMapType())) {

                                    bitmapData = rr.getBitmapData();

                                    // an empty map tile is fetched again; other empty tiles are handed on
                                    if (bitmapData == null || (bitmapData.length == 0
                                            && getName().equals("NBI_MAP_LAYER"))) {
                                        fetchSingleTile(nb_tile, true);
                                    } else if ((bitmapData == null || bitmapData.length != 0)
                                                || (bitmapData.length == 0
                                                    && (isTrafficLayer()
                                                        || getName().equals("NBI_ROUTE_LAYER")))) {
                                        // Among empty results, only those of the traffic and route
                                        // layers are recorded on the location.
                                        notifyTile(nb_tile, rr);
                                    }
                                }
                                else {
                                    RequestResult holdTile = nb_tile.getLayerTile(this);

                                    if (holdTile != null) {
                                        bitmapData = holdTile.getBitmapData();
                                    }
                                }

                                // Only non-empty bytes are decoded, using the bitmap options
                                // inherited from the parent chain.
                                if (bitmapData != null && bitmapData.length != 0) {
                                    try {
                                        bm = BitmapFactory.decodeByteArray(
                                                bitmapData,
                                                0,
                                                bitmapData.length,
                                                getBitmapOptions());
                                    } catch (OutOfMemoryError e) {
                                        // When memory runs out, the fetcher is cleared without
                                        // force, a collection is requested, and the location's
                                        // stored result is set to null.
                                        tf.clear(false);
                                        System.gc();
                                        notifyTile(nb_tile, null);
                                    }

                                    if (bm != null) {
                                        canvas.drawBitmap(
                                                bm,
                                                nb_tile.getDrawX(),
                                                nb_tile.getDrawY(),
                                                null);
                                        // Recycling right after drawing frees each decoded
                                        // bitmap's pixels; the bytes are decoded again on the next
                                        // draw.
                                        bm.recycle();
                                        bm = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setMapLayer(MapLayer mapLayer) {
        this.mapLayer = mapLayer;
    }

    public final void setParameterCallback(
            MapView.UserParameterCallbackListener cb) {
        parameterCallback = cb;
    }

    public final void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Hands the tile on to the parent layer.
     *
     * @param layer the layer the tile belongs to
     * @param bits the tile result
     */
    protected void propagateTile(TileLayer
            layer, RequestResult bits) {
        TileLayer layerRef =
                (TileLayer) getParentLayer();
        if (layerRef != null) {
            layerRef.propagateTile(layer, bits);
        }
    }

    public void setStyle(MapStyle style) {
        styleSource = style;
    }

    public final void setTileSpec(MapUrl tileSpec) {
        this.tileSpec = tileSpec;
    }

    @Override
    public boolean onMapMode(MapMode event) {
        return false;
    }

    /**
     * Same as draw, but without the map-animation check.
     */
    public void drawIfVisible(Canvas c, Rectangle v) {
        if (isVisible() && isDrawable()) {
            drawTiles(c, v);
        }
    }

    public void onTileSpecSet(MapUrl layerSource) {
    }

    /**
     * Empties the tile lists before dropping them and releases the style, spec, box, callback and
     * user data before the base class teardown.
     */
    @Override
    public void destroy() {
        if (pendingTiles != null) {
            pendingTiles.removeAllElements();
            pendingTiles = null;
        }

        if (loadedTiles != null) {
            loadedTiles.removeAllElements();
            loadedTiles = null;
        }

        styleSource = null;
        loadedTiles = null;
        tileSpec = null;
        boundingBox = null;
        parameterCallback = null;
        userData = null;

        super.destroy();
    }

    public final MapLayer getMapLayer() {
        return mapLayer;
    }

    public final MapUrl getTileSpec() {
        return tileSpec;
    }

    public final String getMapType() {
        return ((SearchSettings) getSettings()).getPrimaryText();
    }

    /**
     * Traffic behaviour is chosen by the layer name, not by settings.
     */
    public final boolean isTrafficLayer() {
        return getName().equals("NBI_TRAFFIC_LAYER");
    }

    public final String getTileFormat() {
        return ((SearchSettings) getSettings()).getSecondaryText();
    }

    public final String getTileSource() {
        return ((SearchSettings) getSettings()).getTertiaryText();
    }

    /**
     * Drawable is the settings' sticky flag, the same flag that setRefreshEnabled writes.
     */
    public final boolean isDrawable() {
        return ((SearchSettings) getSettings()).isSticky();
    }

    /**
     * Renderable is read from the settings' isVisible2 flag.
     */
    public final boolean isRenderable() {
        return ((SearchSettings) getSettings()).isVisible2();
    }

    /**
     * Each lookup, including the fetcher and bitmap options below, is handed to the parent layer;
     * with no parent the result is null, and drawTile then draws nothing.
     */
    public TileGrid getTileLookup() {
        TileLayer layerRef = (TileLayer) getParentLayer();
        TileGrid t = layerRef != null ? layerRef.getTileLookup() : null;
        return t;
    }

    public TileFetcher getTileFetcher() {
        TileLayer layerRef = (TileLayer) getParentLayer();
        TileFetcher tf = layerRef != null ? layerRef.getTileFetcher() : null;
        return tf;
    }

    protected BitmapFactory.Options getBitmapOptions() {
        TileLayer layerRef =
                (TileLayer) getParentLayer();
        BitmapFactory.Options bopts = layerRef != null ? layerRef.getBitmapOptions() : null;
        return bopts;
    }

    protected Bitmap.Config getBitmapConfig() {
        TileLayer layerRef =
                (TileLayer) getParentLayer();
        Bitmap.Config bOpt = layerRef != null ? layerRef.getBitmapConfig() : null;
        return bOpt;
    }

    @Override
    protected void onUpdate() {
    }

    /**
     * A refresh falls due only for a visible layer with a nonzero interval. That layer must be
     * either the traffic layer with traffic on, or a layer whose tile zoom lies inside its tile
     * spec's range.
     */
    @Override
    public boolean needsRefresh() {
        if (refreshInterval == 0) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        if (isTrafficLayer()) {
            if (!isTrafficEnabled()) {
                return false;
            }
        } else {
            if (tileSpec == null) {
                return false;
            }
            int zoomIndex = ((MapView2) getMapView()).toTileZoom(getZoomLevel());
            if (zoomIndex < tileSpec.getMinZoom() || zoomIndex > tileSpec.getMaxZoom()) {
                return false;
            }
        }
        // The due time is moved 10 seconds early: with an interval of 60000 and a last update at
        // T, a refresh is due once the clock passes T + 50000. An interval under 10000 is
        // therefore due at every check.
        final long REFRESH_INTERVAL = 10000; // 10 seconds of tolerance
        long timeDiff =
                (lastUpdateTime + (long) refreshInterval) - REFRESH_INTERVAL;
        if (timeDiff < System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean refresh() {
        // The timestamp is taken before asking the tile manager, so the next interval counts from
        // the start of this refresh.
        lastUpdateTime = System.currentTimeMillis();
        getTileManager().refreshLayer(this);
        return true;
    }

    /**
     * Refresh-enabled is stored as the sticky flag that isDrawable reads, so turning refresh off
     * also stops drawing.
     */
    public final void setRefreshEnabled(boolean refresh) {
        SearchSettings spec = (SearchSettings) getSettings();

        spec.setSticky(refresh);
    }

    /**
     * Caching is stored as the settings' visible flag.
     */
    public final void setCachingEnabled(boolean cache) {
        SearchSettings spec = (SearchSettings) getSettings();

        spec.setVisible(cache);
    }

    /**
     * A tile zoom outside the spec's range skips the load entirely and leaves the earlier lists
     * intact.
     */
    protected void loadTiles(boolean imm) throws NBException {
        if (tileSpec != null) {
            int top = ((MapView2) getMapView()).toTileZoom(getZoomLevel());
            if (top < tileSpec.getMinZoom() || top > tileSpec.getMaxZoom()) {
                return;
            }
        }

        // Both lists are reset before the new set is gathered, so results from an earlier load are
        // dropped.
        Vector<LocationUtil> t_stack = getTileManager().getVisibleTiles(this);
        pendingTiles.removeAllElements();
        loadedTiles.removeAllElements();

        int tSize = t_stack.size();

        // Tiles are walked two at a time, with the fetcher obtained once per pair; every index is
        // still visited exactly once.
        for (int i = 0; i < tSize; i += 2) {
            TileFetcher tf = getTileFetcher();
            for (int j = i;
                    j < i + 2 && j < tSize; j++) {
                LayerList lyrList =
                        new LayerList();
                LocationUtil llu = t_stack.elementAt(j);

                // With a bounding box set, a tile is kept only if its tileBounds corners at
                // indexes 0 and 2 overlap the box under these comparisons; other tiles are
                // skipped.
                if (boundingBox != null) {
                    double tile_latitude[] = {0, 0, 0, 0};
                    double tile_longitude[] = {0, 0, 0, 0};
                    LocationFix.
                            tileBounds(llu.getTileX(),
                            llu.getTileY(),
                            llu.getTileZoom(),
                            tile_latitude,
                            tile_longitude);
                    boolean isVisible = (boundingBox.
                            getPoint1().
                            getLongitude() <
                            tile_longitude[2] &&
                            boundingBox.
                            getPoint2().
                            getLongitude() >
                            tile_longitude[0] &&
                            boundingBox.
                            getPoint1().
                            getLatitude() >
                            tile_latitude[2] &&
                            boundingBox.
                            getPoint2().
                            getLatitude() <
                            tile_latitude[0]);
                    if (!isVisible) {
                        continue;
                    }
                }
                MapTile tileInfo = createTileInfo(llu);
                if (tileInfo != null) {
                    // Each request carries the host's language.
                    tileInfo.setLanguage(((AndroidMapHost) getNbiContext().getInternalObject()).getLanguage());
                    // Only a layer bound to a MapLayer sends its tile spec as the source, its
                    // refresh interval as the priority and the parent provider's user parameters
                    // as the tag.
                    if (mapLayer != null) {
                        tileInfo.setSource(tileSpec);
                        tileInfo.setPriority(refreshInterval);
                        tileInfo.setTag(getParentLayer().getParameterProvider().
                                getUserParameters(parameterCallback,
                                mapLayer, tileInfo.getX(),
                                tileInfo.getY(),
                                tileInfo.getZoom(),
                                tileInfo.getResolution(),
                                tileInfo.getSize(), userData));
                    }
                    // When the map view uses large tiles, every request is marked large.
                    if (((MapView2) getMapView()).useLargeTiles()) {
                        tileInfo.markLarge();
                    }
                    // Only an immediate load fetches; the cached results gather in loadedTiles.
                    if (imm) {
                        lyrList.addItem(tileInfo);
                        loadedTiles.addAll(tf.fetchTiles(lyrList));
                    }
                }
            }
        }
    }

    /**
     * Loads only while visible; fetch errors are logged rather than passed to the caller.
     */
    @Override
    protected void loadContent(boolean imm) {
        try {
            if (isVisible()) {
                loadTiles(imm);
            }
        } catch (NBException e) {
            ErrorReporter.logException(e);
        }
    }

    public final void setUserData(Object obj) {
        userData = obj;
    }

    /**
     * Interval in milliseconds, added to lastUpdateTime by needsRefresh.
     */
    public final void setRefreshInterval(int interval) {
        refreshInterval = interval;
    }
}
