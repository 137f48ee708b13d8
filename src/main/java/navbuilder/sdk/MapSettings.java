package navbuilder.sdk;

/**
 * Map-wide defaults. The default zoom range is that of the announced base map, or 1 to 19 (the
 * defaults of TileSourcePrefs) before one is announced.
 */
final class MapSettings
{
    private static MapSettings instance;

    private MapSettings()
    {
    }

    static synchronized MapSettings getInstance()
    {
        // Made on first use under the class lock; it keeps no state, and each zoom value is read
        // from MapSourceCache when asked for.
        if (instance == null) {
            instance = new MapSettings();
        }
        return instance;
    }

    final int getDefaultMinZoom()
    {
        MapUrl base = MapSourceCache.getBaseSource();
        return base != null ? base.getMinZoom() : 1;
    }

    final int getDefaultMaxZoom()
    {
        MapUrl base = MapSourceCache.getBaseSource();
        return base != null ? base.getMaxZoom() : 19;
    }
}
