/*
 * Describes one map tile by grid position, zoom, type and image settings, and builds a string key
 * for it. The constructor rejects a null type, resolution or format, and any format or resolution
 * outside a fixed set. getCacheKey builds the key on its first call, either from the URL template
 * the shared static registry holds for the tile's type or, when there is none, from a composite of
 * the tile's fields, and returns that same key on later calls. equals and hashCode give tiles
 * value equality.
 */
package navbuilder.sdk;

public final class MapTile {

    private String cacheKey;
    private String routeCode;
    private int y;
    private int x;
    private int zoom;
    private String type;
    private float scale;
    private int size;
    private String resolution;
    private String format = "png";
    private byte[] extraData;
    private boolean enabled;
    private MapUrl source;
    private MapTileHandler owner;
    private int priority;
    private String tag;
    private String language = "en-us";
    /**
     * Fetched once when the class loads and shared by every tile; flushRegistry saves it.
     */
    private static MapInfoStore registry = MapInfoStore.getInstance();
    private boolean large = false;
    private String label = null;
    private byte[] routeId2;
    private String routeColor2;
    private String version;
    private String user;

    /**
     * Delegates with null extra data and false for the enabled flag, so isEnabled returns false
     * for tiles built this way.
     */
    public MapTile(int x, int y, int zoom, String type, float scale, int size, String resolution, String format, boolean enabled) {
        this(x, y, zoom, type, scale, size, resolution, format, null, false);
    }

    public MapTile(int x, int y, int zoom, String type, float scale, int size, String resolution, String format, byte[] extraData, boolean enabled) {
        // Checks are exact and case-sensitive, so "PNG" or "300" throw; x, y, zoom, scale and size
        // are not checked.
        if (type == null || resolution == null || format == null) {
            throw new IllegalArgumentException("Parameter cannot be null");
        }
        if (!format.equals("png") && !format.equals("jpg") && !format.equals("gif")) {
            throw new IllegalArgumentException("Invalid format");
        }
        if (!resolution.equals("96") && !resolution.equals("192")) {
            throw new IllegalArgumentException("Invalid resolution");
        }
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.type = type;
        this.scale = scale;
        this.size = size;
        this.resolution = resolution;
        this.format = format;
        this.extraData = extraData;
        this.enabled = enabled;
        this.source = null;
        this.priority = 0;
        this.tag = null;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean ret = true;
        if (this == obj)
            ret = true;
        else if (obj == null || !(obj instanceof MapTile))
            ret = false;
        else {
            MapTile tile = (MapTile) obj;
            // owner is compared by reference; scale, extra data, route code, priority, tag and
            // language take no part.
            ret = x == tile.x && y == tile.y && zoom == tile.zoom && type.equals(tile.type) && size == tile.getSize()
                    && resolution.equals(tile.resolution) && format.equals(tile.format)
                    && owner == tile.owner;
            // Source URLs are compared whenever either tile has a source, so a sourceless tile
            // never equals one that has a source.
            if (ret && (source != null || tile.source != null)) {
                ret = source != null && tile.source != null && source.getUrl().equals(tile.source.getUrl());
            }
        }
        return ret;
    }

    // Interleaves the x and y bits of each zoom level into one digit per level.
    public final String getBitString() {
        StringBuffer sb = new StringBuffer();
        int mask;
        byte x1;
        // Walks from the top bit down, so the first digit is the coarsest level; each digit is
        // 0-3, with the x bit worth 1 and the y bit worth 2. Example: zoom 2, x 3, y 1 gives mask
        // 2 -> 1, then mask 1 -> 3, so "13". A zoom of 0 or less yields an empty string.
        for (int z1 = zoom; z1 > 0; z1--) {
            // Subtraction binds tighter than shift, so this is 1 << (z1 - 1).
            mask = 1 << z1 - 1;
            x1 = (mask & x) != 0 ? (byte) 1 : (byte) 0;
            if ((mask & y) != 0) {
                x1 += 2;
                x1 = (byte) x1;
            }
            sb.append(x1);
        }
        return sb.toString();
    }

    public final String getLabel() {
        return null;
    }

    /**
     * Scans the names in array order and returns the first whose "$"-prefixed form occurs anywhere
     * in buildType, so order decides ties: "x$route$traffic" gives "route". Null input or no match
     * gives null.
     */
    public static String findOverlayType(String buildType) {
        if (buildType == null) {
            return null;
        }

        String[] buildTypes =
                new String[]{
                        "auto_pin",
                        "custom_base_map",
                        "custom_overlay_map",
                        "base_map",
                        "route",
                        "satellite",
                        "hybrid",
                        "traffic",
                };

        String t;
        for (int i = 0 ; i < buildTypes.length; i++) {
            t = buildTypes[i];
            if (buildType.indexOf("$" + t) != -1) {
                return t;
            }
        }

        return null;
    }

    /**
     * markLarge has no undo, so once it is called this returns 256 whatever size was passed in.
     */
    public final int getSize() {
        int size = this.size;

        if (large)
            size = 256;
        return size;
    }

    public static void flushRegistry() {
        registry.save();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getLanguage() {
        return language;
    }

    @Override
    public final int hashCode() {
        // Combines fields with the usual multiply-by-31 scheme, adding the source URL only when a
        // source is set.
        int hash = zoom;
        hash = hash * 31 + x;
        hash = hash * 31 + y;
        hash = hash * 31 + size;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + resolution.hashCode();
        hash = hash * 31 + format.hashCode();
        if (source != null) {
            hash = hash * 31 + source.getUrl().hashCode();
        }
        return hash;
    }

    public final float getScale() {
        return scale;
    }

    public final byte[] getExtraData() {
        return extraData;
    }

    public final String getResolution() {
        return resolution;
    }

    public final String getFormat() {
        return format;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getZoom() {
        return zoom;
    }

    public final void setSource(MapUrl source) {
        this.source = source;
    }

    public final MapUrl getSource() {
        return source;
    }

    public final byte[] getRawData() {
        return null;
    }

    public final String getCacheKey() {
        // The key is built once and cached, so later changes to the source, route code, extra data
        // or service language do not change it.
        if (cacheKey == null) {
            String urlTemplate = null;
            MapUrl mapUrl = registry.getSource(type);
            if (mapUrl != null) {
                String template = mapUrl.getTemplate();
                if (template != null && !template.equals("")) {
                    String url;
                    // A "$q" placeholder takes the same per-level digit string that getBitString
                    // builds; otherwise $x, $y and $z are replaced by the numbers.
                    if (template.indexOf("$q") != -1) {
                        int x1 = x;
                        int y1 = y;
                        int z1 = zoom;
                        StringBuffer sb = new StringBuffer();
                        int mask;
                        byte x2;
                        for (; z1 > 0; z1--) {
                            mask = 1 << z1 - 1;
                            x2 = (mask & x1) != 0 ? (byte) 1 : (byte) 0;
                            if ((mask & y1) != 0) {
                                x2 += 2;
                                x2 = (byte) x2;
                            }
                            sb.append(x2);
                        }
                        url = TextUtils.replaceAll(
                                template, "$q", sb.toString());
                    } else {
                        url =
                                TextUtils.replaceWithNumber(
                                        TextUtils.replaceWithNumber(
                                                TextUtils.replaceWithNumber(
                                                        template, "$x", x), "$y", y), "$z",
                                        zoom);
                    }
                    // The language comes from NbInternal at the time of this first call.
                    urlTemplate =
                            TextUtils.replaceAll(
                                    url, "$language", NbInternal
                                            .getInstance().getLanguage());
                    // Only route tiles with extra data fill $rid1 and $rc1; other tiles keep those
                    // placeholders as written.
                    if (type.equals("route") && extraData != null) {
                        urlTemplate =
                                TextUtils.replaceAll(TextUtils.replaceAll(
                                        urlTemplate, "$rid1", extraData.toString()),
                                        "$rc1", routeCode);
                    }
                }
            }
            // Reached when the registry has no source, or only an empty template, for the type.
            // Example: x 3, y 5, zoom 4, resolution "96", size 256, format "png", type "base_map"
            // and no source give "3$5$496256png$base_map". The stored size is used here, not
            // getSize.
            if (urlTemplate == null) {
                StringBuffer sb2 = new StringBuffer();
                sb2.append(x);
                sb2.append("$");
                sb2.append(y);
                sb2.append("$");
                sb2.append(zoom);
                sb2.append(resolution);
                sb2.append(size);
                sb2.append(format);
                sb2.append("$");
                sb2.append(type);
                if (source != null) {
                    sb2.append("$");
                    sb2.append(source.getUrl());
                }
                // This compares the type's characters, so any "route" string matches.
                if ("route".equals(type)
                        && extraData != null) {
                    sb2.append("$");
                    sb2.append(extraData);
                }
                urlTemplate = sb2.toString();
            }
            cacheKey = urlTemplate;
        }
        return cacheKey;
    }

    public final void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public final String getType() {
        return type;
    }

    public final String getRouteCode() {
        return routeCode;
    }

    public final MapTileHandler getOwner() {
        return owner;
    }

    /**
     * The owner takes part in equals by reference, so the same tile position under two owners
     * gives unequal tiles.
     */
    public final void setOwner(MapTileHandler o) {
        owner = o;
    }

    public final void setTag(String t) {
        tag = t;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * One-way switch read by getSize.
     */
    public final void markLarge() {
        large = true;
    }

    public final void setPriority(int value) {
        this.priority = value;
    }

    public final int getPriority() {
        return priority;
    }

    public final String getAltText() {
        return null;
    }

    /**
     * A tile carries one route, in extraData and routeCode; the second route, the tile version
     * and the user stay null here, so buildTileUrl leaves the rid2/rc2 parameters out and uses the
     * service's version.
     */
    public final byte[] getRouteId2() {
        return routeId2;
    }

    public final String getRouteColor2() {
        return routeColor2;
    }

    public final String getVersion() {
        return version;
    }

    public final String getUser() {
        return user;
    }
}
