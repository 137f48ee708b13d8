/*
 * Keeps the process-wide base map spec and answers zoom and tile-size queries, with defaults when
 * none is set. init runs while no host is held: it creates TileSourcePrefs, loads the spec saved
 * under "base_map" and registers a listener. That listener releases this layer on context destroy
 * and flushes the MapTile registry when the linger timer starts. Because release clears the host,
 * init can run again afterwards.
 */
package navbuilder.sdk;

import android.view.Display;
import android.view.WindowManager;
import android.content.Context;

public final class MapBaseLayer
{

    private MapUrl loadMapSpec(String s)
    {
        return mapCache.loadTileSource(s);
    }

    /**
     * Specs count as the same when min zoom, max zoom and tile size are equal and types match
     * ignoring case; no other getters are compared.
     */
    public static boolean isSameMap(MapUrl mapstatus, MapUrl mapstatus1)
    {
        return mapstatus.getMinZoom() == mapstatus1.getMinZoom() && mapstatus.getMaxZoom() == mapstatus1.getMaxZoom() && mapstatus.getTileSize() == mapstatus1.getTileSize() && mapstatus.getType().equalsIgnoreCase(mapstatus1.getType());
    }

    public static synchronized MapBaseLayer getInstance()
    {
        if(instance == null)
        {
            instance = new MapBaseLayer();
        }
        return instance;
    }

    public final void init(AndroidMapHost androidmaphost)
    {
        if(mapContext == null)
        {
            mapContext = androidmaphost;
            mapCache = new TileSourcePrefs(androidmaphost);
            baseMap = loadMapSpec("base_map");
            final MapBaseLayer self;
            self = this;
            androidmaphost.addContextListener(new ContextLifecycleListener() {

                @Override
                public final void onCancelLingerTimer()
                {
                }

                @Override
                public final void onClearCache()
                {
                }

                @Override
                public final void onContextDestroy()
                {
                    self.release();
                }

                @Override
                public final void onLowMemory()
                {
                }

                @Override
                public final void onStartLingerTimer()
                {
                    MapTile.flushRegistry();
                }

            });
        }
    }

    /**
     * Saves and reloads only when the spec differs from the held one, so after a change baseMap is
     * the object read back from the store, not the argument.
     */
    public final void setBaseMap(MapUrl mapstatus)
    {
        boolean flag;
        if(baseMap != null)
        {
            if(!isSameMap(mapstatus, baseMap))
            {
                flag = false;
            } else
            {
                flag = true;
            }
        } else
        {
            flag = false;
        }
        if(!flag)
        {
            mapCache.saveTileSource("base_map", mapstatus);
            baseMap = loadMapSpec("base_map");
        }
    }

    public final int getMinZoom()
    {
        int i;
        if(baseMap != null)
        {
            i = baseMap.getMinZoom();
        } else
        {
            i = 1;
        }
        return i;
    }

    public final int getMaxZoom()
    {
        int i;
        if(baseMap != null)
        {
            i = baseMap.getMaxZoom();
        } else
        {
            i = 19;
        }
        return i;
    }

    /**
     * With no base map, picks 128 when the default display's larger side is under 640 pixels, else
     * 256, including when no host is set.
     */
    public final int getTileSize()
    {
        int i;
        if(baseMap != null)
        {
            i = baseMap.getTileSize();
        } else
        {
            if(mapContext != null)
            {
                Display display = ((WindowManager)mapContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if(Math.max(display.getWidth(), display.getHeight()) < 640)
                {
                    return 128;
                }
            }
            i = 256;
        }
        return i;
    }

    public final void release()
    {
        baseMap = null;
        mapCache = null;
        mapContext = null;
    }

    public final MapUrl getBaseMap()
    {
        return baseMap;
    }

    public final int getAdjustedMinZoom()
    {
        return adjustZoomDown(getMinZoom());
    }

    public final int getAdjustedMaxZoom()
    {
        return adjustZoomDown(getMaxZoom());
    }

    /**
     * 64-pixel tiles subtract 2 and 128-pixel tiles 1, other sizes none; with 128-pixel tiles and
     * max zoom 19, getAdjustedMaxZoom gives 18, and adjustZoomUp reverses the offset.
     */
    public final int adjustZoomDown(int i)
    {
        int j = getTileSize();
        if(j == 64)
        {
            return i - 2;
        }
        if(j == 128)
        {
            return i - 1;
        } else
        {
            return i;
        }
    }

    public final int adjustZoomUp(int i)
    {
        int j = getTileSize();
        if(j == 64)
        {
            return i + 2;
        }
        if(j == 128)
        {
            return i + 1;
        } else
        {
            return i;
        }
    }

    private AndroidMapHost mapContext;
    private TileSourcePrefs mapCache;
    private static MapBaseLayer instance;
    private MapUrl baseMap;
}
