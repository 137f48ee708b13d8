package navbuilder.sdk;

/**
 * Web Mercator projection (the spherical Mercator of the map tiles): at zoom level z the whole map
 * is a square of tileSize * 2^z pixels, longitude -180 at x 0 and latitude about 85.05 at y 0.
 * The projection kept from before the last change of view serves the zoom and pan animations.
 */
public class MercatorProjection extends Projection
{
    /** Latitude limit of the square map, atan(sinh(pi)) in degrees. */
    private static final double MAX_LATITUDE = 85.05112877980659D;
    /** Equatorial radius of the WGS84 ellipsoid in metres, which Web Mercator uses as a sphere. */
    private static final double EARTH_RADIUS = 6378137.0D;

    private final int tileSize;
    private MercatorProjection overlay;

    public MercatorProjection(int tileSize)
    {
        this.tileSize = tileSize;
    }

    @Override
    protected final int getWorldSize(int zoom)
    {
        // Example: 256 << 3 = 2048 pixels. With 256-pixel tiles the int overflows from zoom 23 on.
        return tileSize << zoom;
    }

    @Override
    protected final void project(double latitude, double longitude, int zoom, double[] world)
    {
        double size = getWorldSize(zoom);
        // Clamping keeps sinLat away from ±1, so the log stays finite at the poles.
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sinLat = Math.sin(Math.toRadians(lat));
        // Example: longitude 0 maps to size / 2, and -180 maps to 0.
        world[0] = (longitude + 180.0D) / 360.0D * size;
        // Example: latitude 0 gives sinLat 0 and log 1 = 0, so y is size / 2.
        world[1] = (0.5D - Math.log((1.0D + sinLat) / (1.0D - sinLat)) / (4.0D * Math.PI)) * size;
    }

    @Override
    protected final void unproject(double x, double y, int zoom, double[] position)
    {
        double size = getWorldSize(zoom);
        // This is the inverse of project. y 0 gives n = pi, which is MAX_LATITUDE. Nothing is
        // clamped, so an x outside the world gives a longitude beyond ±180.
        double n = Math.PI - 2.0D * Math.PI * y / size;
        position[0] = Math.toDegrees(Math.atan(Math.sinh(n)));
        position[1] = x / size * 360.0D - 180.0D;
    }

    /**
     * Keeps the projection as it was before the view changes, for the animations.
     */
    @Override
    public void update(MapView2 mapView)
    {
        // The copy must be taken before super.update changes these fields.
        MercatorProjection previous = new MercatorProjection(tileSize);
        previous.copyView(this);
        super.update(mapView);
        // The overlay is replaced only when the zoom or centre moved. A change of screen size
        // alone keeps the earlier overlay.
        if (previous.zoomLevel != zoomLevel || previous.centerX != centerX || previous.centerY != centerY) {
            overlay = previous;
        }
    }

    private void copyView(MercatorProjection other)
    {
        screenWidth = other.screenWidth;
        screenHeight = other.screenHeight;
        zoomLevel = other.zoomLevel;
        maxZoomLevel = other.maxZoomLevel;
        centerX = other.centerX;
        centerY = other.centerY;
    }

    /**
     * The projection from before the last change of view; null before the view first changed.
     */
    public final MercatorProjection getOverlayProjection()
    {
        return overlay;
    }

    /**
     * Number of pixels a distance on the ground spans at a latitude, at the current zoom level.
     */
    public final int getPixelRadius(int metres, double latitude)
    {
        // Example: at the equator, zoom 0, with 256-pixel tiles, 2π · 6378137 / 256 ≈ 156543
        // metres per pixel. Away from the equator it shrinks with the cosine of the latitude.
        double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2.0D * Math.PI * EARTH_RADIUS
                / getWorldSize(zoomLevel);
        return (int) Math.round(metres / metresPerPixel);
    }

    /**
     * Screen pixel of the map centre.
     */
    public final void getScreenCenter(int[] screen)
    {
        screen[0] = screenWidth / 2;
        screen[1] = screenHeight / 2;
    }

    /**
     * World pixel of the map centre.
     */
    public final void getViewCenter(int[] world)
    {
        world[0] = centerX;
        world[1] = centerY;
    }

    /**
     * Whether a screen pixel shows part of the map, not the space beyond its top or bottom edge.
     */
    public final boolean isInsideMap(int x, int y)
    {
        // The screen middle shows centerY, so this turns a screen row into a world row.
        int worldY = y - screenHeight / 2 + centerY;
        // x is not checked because columns repeat left and right.
        return worldY >= 0 && worldY < getWorldSize(zoomLevel);
    }

    /**
     * Screen pixels of a position before (from) and after (to) the zoom under way; both are the
     * current one when there is no earlier projection.
     */
    public final void projectZoom(double latitude, double longitude, int[] from, int[] to)
    {
        computeAnimationPoints(latitude, longitude, from, to);
    }

    /**
     * Screen pixels of a position before (from) and after (to) the last change of view; both are
     * the current one when there is no earlier projection.
     */
    public final void computeAnimationPoints(double latitude, double longitude, int[] from, int[] to)
    {
        latLonToScreen(latitude, longitude, to);
        if (overlay != null) {
            // from uses the screen mapping the view had before the last change.
            overlay.latLonToScreen(latitude, longitude, from);
        } else {
            from[0] = to[0];
            from[1] = to[1];
        }
    }
}
