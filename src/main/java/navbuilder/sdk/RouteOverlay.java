/*
 * A tile layer that draws route tiles. setRoutes stores the route id, bounding boxes and a style
 * key, and clears the loaded state. loadTiles asks the provider for tiles and tests each tile's
 * pixel square against a cached screen rectangle built from the primary route's bounding box.
 * Tiles outside it are delivered at once with an empty byte array. Tiles inside it are fetched
 * only when autoscroll is set. The cached rectangle is rebuilt only when the zoom level differs
 * from the one it was built for.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.navbuilder.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public final class RouteOverlay extends TileLayer
{
    /**
     * Style string stamped on every tile by createTileInfo; setRoutes sets it to a route style
     * followed by "19", or to empty when no route is given.
     */
    private String styleKey;
    /**
     * Primary route id passed into each MapTile; null when there is no primary route.
     */
    private byte[] routeId;
    /**
     * Pixel bounds of the primary route at lastZoomLevel; reset to all zeros whenever the routes
     * change.
     */
    private Rectangle cachedRect;
    private BoundingBox routeBox;
    private BoundingBox altRouteBox;
    /**
     * Zoom level that cachedRect was built for; resetting it to 0 forces a rebuild on the next
     * updateScreenBounds unless the current zoom is also 0.
     */
    private int lastZoomLevel;

    /**
     * Rebuilds cachedRect only when the zoom has changed and getDataIO is non-null. Without a
     * DataIO, lastZoomLevel stays as it was, so the next call tries again.
     */
    private void updateScreenBounds()
    {
        if (lastZoomLevel != getZoomLevel())
        {
            DataIO dataIO = getDataIO();
            if (dataIO != null)
            {
                lastZoomLevel = getZoomLevel();

                cachedRect.set(0, 0, 0, 0);
                Rectangle tmpRect = new Rectangle();
                Rectangle altRect = new Rectangle();
                int[] p = new int[2];

                int left, right, top, bottom, xmin, xmax, ymin, ymax;
                double nwlon, nwlat, selon, selat;

                // Orders the corners so nwlat holds the smaller latitude and nwlon the smaller
                // longitude, whichever point holds them; e.g. points (10, 5) and (4, 8) give nwlat
                // 4, selat 10, nwlon 5, selon 8.
                if (routeBox != null)
                {
                    if (routeBox.getPoint1().getLatitude() < routeBox.getPoint2().getLatitude())
                    {
                        nwlat = routeBox.getPoint1().getLatitude();
                        selat = routeBox.getPoint2().getLatitude();
                    }
                    else
                    {
                        selat = routeBox.getPoint1().getLatitude();
                        nwlat = routeBox.getPoint2().getLatitude();
                    }
                    if (routeBox.getPoint1().getLongitude() < routeBox.getPoint2().getLongitude())
                    {
                        nwlon = routeBox.getPoint1().getLongitude();
                        selon = routeBox.getPoint2().getLongitude();
                    }
                    else
                    {
                        selon = routeBox.getPoint1().getLongitude();
                        nwlon = routeBox.getPoint2().getLongitude();
                    }

                    // The projected pixel values can come back in either order, so the steps below
                    // sort them again into left/right and top/bottom.
                    dataIO.toPixel(selat, selon, p);
                    xmax = p[0];
                    ymax = p[1];
                    dataIO.toPixel(nwlat, nwlon, p);
                    xmin = p[0];
                    ymin = p[1];

                    if (xmin < xmax)
                    {
                        left = xmin;
                        right = xmax;
                    }
                    else
                    {
                        left = xmax;
                        right = xmin;
                    }

                    if (ymin < ymax)
                    {
                        top = ymin;
                        bottom = ymax;
                    }
                    else
                    {
                        top = ymax;
                        bottom = ymin;
                    }

                    // Width and height count both edges: left 10 and right 19 give width 10.
                    int width = right - left + 1;
                    int height = bottom - top + 1;
                    tmpRect.setLeft(left);
                    tmpRect.setTop(top);
                    tmpRect.setWidth(width);
                    tmpRect.setHeight(height);
                }

                // Same corner ordering and pixel conversion as above, applied to the alternate
                // route's box.
                if (altRouteBox != null)
                {
                    if (altRouteBox.getPoint1().getLatitude() < altRouteBox.getPoint2().getLatitude())
                    {
                        nwlat = altRouteBox.getPoint1().getLatitude();
                        selat = altRouteBox.getPoint2().getLatitude();
                    }
                    else
                    {
                        selat = altRouteBox.getPoint1().getLatitude();
                        nwlat = altRouteBox.getPoint2().getLatitude();
                    }
                    if (altRouteBox.getPoint1().getLongitude() < altRouteBox.getPoint2().getLongitude())
                    {
                        nwlon = altRouteBox.getPoint1().getLongitude();
                        selon = altRouteBox.getPoint2().getLongitude();
                    }
                    else
                    {
                        selon = altRouteBox.getPoint1().getLongitude();
                        nwlon = altRouteBox.getPoint2().getLongitude();
                    }

                    dataIO.toPixel(selat, selon, p);
                    xmax = p[0];
                    ymax = p[1];
                    dataIO.toPixel(nwlat, nwlon, p);
                    xmin = p[0];
                    ymin = p[1];

                    if (xmin < xmax)
                    {
                        left = xmin;
                        right = xmax;
                    }
                    else
                    {
                        left = xmax;
                        right = xmin;
                    }

                    if (ymin < ymax)
                    {
                        top = ymin;
                        bottom = ymax;
                    }
                    else
                    {
                        top = ymax;
                        bottom = ymin;
                    }

                    int width = right - left + 1;
                    int height = bottom - top + 1;
                    altRect.setLeft(left);
                    altRect.setTop(top);
                    altRect.setWidth(width);
                    altRect.setHeight(height);
                }

                // only the primary route's bounds limit which tiles get loaded
                cachedRect.set(tmpRect);
            }
        }
    }

    @Override
    protected final MapTile createTileInfo(LocationUtil tileInfo)
    {
        // Builds the tile from the provider's x, y, zoom, priority and size, this layer's map
        // type, source and format, and the primary route id, then tags it with styleKey.
        MapTile tile = new MapTile(tileInfo.getTileX(), tileInfo.getTileY(), tileInfo.getTileZoom(), getMapType(), tileInfo.getPriority(), tileInfo.getTileSize(), getTileSource(), getTileFormat(), routeId, false);
        tile.setRouteCode(styleKey);
        return tile;
    }

    @Override
    public final void draw(Canvas canvas, Rectangle scroll, boolean autoscroll)
    {
        // A hidden overlay skips the parent's drawing entirely.
        if (isVisible())
        {
            super.draw(canvas, scroll, autoscroll);
        }
    }

    /**
     * Clears everything before applying the new routes, so passing null for both routes empties
     * the overlay. Zeroing lastZoomLevel lets the closing updateScreenBounds rebuild cachedRect
     * for the current zoom.
     */
    public final void setRoutes(ManeuverList primaryRoute, ManeuverList alternateRoute, String primaryStyle, String alternateStyle)
    {
        routeId = null;
        routeBox = null;
        altRouteBox = null;
        styleKey = "";

        pendingTiles.removeAllElements();
        loadedTiles.removeAllElements();

        cachedRect.set(0, 0, 0, 0);
        lastZoomLevel = 0;

        if (primaryRoute != null)
        {
            routeId = primaryRoute.getRouteID();
            routeBox = primaryRoute.routeBoundingBox();

            // A null style falls back to a fixed default; either way "19" is appended, e.g.
            // "800080" becomes "80008019".
            if (primaryStyle == null)
                primaryStyle = "800080";
            styleKey = primaryStyle + "19";
        }
        if (alternateRoute != null)
        {
            alternateRoute.getRouteID();
            altRouteBox = alternateRoute.routeBoundingBox();

            if (alternateStyle == null)
                alternateStyle = "0000FF";
            styleKey = alternateStyle + "19";
        }

        updateScreenBounds();
    }

    /**
     * Both tile lists are emptied on every call, so tiles from an earlier pass are dropped even if
     * still in view. With autoscroll false, loadedTiles ends up empty and only the tiles outside
     * the route are delivered.
     */
    @Override
    protected final void loadTiles(boolean autoscroll) throws NBException
    {
        Vector<LocationUtil> tileInfo = getTileProvider().getTilesFor(this);
        pendingTiles.removeAllElements();
        loadedTiles.removeAllElements();

        for (LocationUtil tile : tileInfo)
        {
            int newTileX, newTileY, tileNZoom;
            TileFetcher tileFetcher = getTileFetcher();
            LayerList tilesNeeded = new LayerList();

            // check if we need to load this tile
            newTileX = tile.getTileX();
            newTileY = tile.getTileY();
            // Tile size also scales tile indexes to pixels: tile (3, 2) at size 256 covers x 768
            // to 1023 and y 512 to 767.
            tileNZoom = tile.getTileSize();

            // Called for every tile, but it does work only after a zoom change.
            updateScreenBounds();
            MapTile tileToLoad = createTileInfo(tile);
            if (!cachedRect.intersects(newTileX * tileNZoom, newTileY * tileNZoom, tileNZoom, tileNZoom))
            {
                // A tile outside the route bounds gets an empty payload right away, without a
                // fetch.
                tile.deliver(this, new RequestResult(tileToLoad, new byte[]{}));
            }
            else
            {
                // The host's internal object is cast to AndroidMapHost; any other host type throws
                // ClassCastException here.
                tileToLoad.setLanguage(((AndroidMapHost) getHost().getInternalObject()).getLanguage());

                // Tiles are fetched only when autoscroll is set; each fetch's result is appended
                // to loadedTiles.
                if (autoscroll)
                {
                    // A fresh list is built for each tile, so every in-bounds tile gets its own
                    // fetchTiles call.
                    tilesNeeded.addItem(tileToLoad);
                    loadedTiles.addAll(tileFetcher.fetchTiles(tilesNeeded));
                }
            }
        }
    }

    /**
     * Starts with an empty cachedRect and zoom 0, so the first updateScreenBounds at a nonzero
     * zoom builds the bounds.
     */
    protected RouteOverlay(NBIContext context, String name, TileLayer parent, SearchSettings options)
    {
        super(context, name, parent, options);
        cachedRect = new Rectangle();
        lastZoomLevel = 0;
    }
}
