package navbuilder.sdk;

/**
 * One map tile source as the server announces it ("maptile-source"): its type ("base_map",
 * "satellite", "hybrid", "route", "traffic" or a custom one), the tile URL template, the tile
 * store template used for cache keys, the generation, projection, zoom range and tile size.
 */
public final class MapUrl
{
    /**
     * These are set only by the constructor and have no setters, so a source announced again needs
     * a new object.
     */
    private String type;
    private String url;
    private String template;
    private String variant;
    private String projection;
    private boolean internalSource;
    /**
     * The source's zoom range as announced; MapSettings takes the base map's range as the default
     * range.
     */
    private int minZoom;
    private int maxZoom;
    private int cacheId;
    private String innerId;
    private String mapImageLabel;
    private int tileSize;

    /**
     * The values are kept as given, without checks.
     */
    public MapUrl(String type, String url, String template, String variant, String projection,
            boolean internalSource, int minZoom, int maxZoom, int cacheId, String innerId,
            String mapImageLabel, int tileSize)
    {
        this.type = type;
        this.url = url;
        this.template = template;
        this.variant = variant;
        this.projection = projection;
        this.internalSource = internalSource;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.cacheId = cacheId;
        this.innerId = innerId;
        this.mapImageLabel = mapImageLabel;
        this.tileSize = tileSize;
    }

    public final String getType()
    {
        return type;
    }

    /**
     * The tile URL template, with placeholders such as $x, $y, $z, $q, $fmt, $res, $loc and $v.
     */
    public final String getUrl()
    {
        return url;
    }

    /**
     * The tile store template the cache key is built from; empty when the server named none.
     */
    public final String getTemplate()
    {
        return template;
    }

    /**
     * The tile generation ("gen"); it fills $v when a tile names no version of its own.
     */
    public final String getVariant()
    {
        return variant;
    }

    public final String getProjection()
    {
        return projection;
    }

    /**
     * True for the server's own tile sources, which also take the extra URL parameters of
     * setting 26.
     */
    public final boolean isInternalSource()
    {
        return internalSource;
    }

    public final int getMinZoom()
    {
        return minZoom;
    }

    public final int getMaxZoom()
    {
        return maxZoom;
    }

    public final int getCacheId()
    {
        return cacheId;
    }

    public final String getInnerId()
    {
        return innerId;
    }

    public final String getMapImageLabel()
    {
        return mapImageLabel;
    }

    public final int getTileSize()
    {
        return tileSize;
    }
}
