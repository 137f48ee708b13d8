package navbuilder.sdk;

/**
 * Limits of the vector tiles a route request lists as already cached.
 */
final class TileSettings
{
    /** Lowest feature priority a cached vector tile holds. */
    static final int MIN_PRIORITY = 0;
    /** Highest feature priority a cached vector tile holds. */
    static final int MAX_PRIORITY = 255;
    /** Smallest map scale the cached vector tiles serve. */
    static double minScale = 1.0D;

    /**
     * Holds constants only and is never instantiated.
     */
    private TileSettings()
    {
    }
}
