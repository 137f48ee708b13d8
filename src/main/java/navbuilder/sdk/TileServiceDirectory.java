package navbuilder.sdk;

/**
 * The tile sources the server announced last, by kind; each is null until announced.
 */
final class TileServiceDirectory
{
    private TileServiceDirectory()
    {
    }

    static MapUrl getBaseMapService()
    {
        // Each getter reads MapSourceCache again, so a later announcement shows on the next call.
        return MapSourceCache.getBaseSource();
    }

    static MapUrl getSatelliteService()
    {
        return MapSourceCache.getSatelliteSource();
    }

    static MapUrl getHybridService()
    {
        return MapSourceCache.getHybridSource();
    }

    static MapUrl getRouteService()
    {
        return MapSourceCache.getRouteSource();
    }

    static MapUrl getTrafficService()
    {
        return MapSourceCache.getTrafficSource();
    }
}
