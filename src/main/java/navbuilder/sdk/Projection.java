package navbuilder.sdk;

import com.alvatec.map.data.Coordinates;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Conversion between positions and pixels for the current map view. World pixels count from the
 * top-left corner of the whole map at the current zoom level; screen pixels from the top-left
 * corner of the view, whose centre shows the map centre. The map wraps horizontally, so a world
 * point is shown at its copy nearest the centre. The stream helpers read and write the stored
 * forms of places and their parts.
 */
public abstract class Projection extends DataIO
{
    /** Zoom level used before the first update. */
    private static final int DEFAULT_MAX_ZOOM = 22;

    protected int screenWidth;
    protected int screenHeight;
    protected int zoomLevel;
    /**
     * Used by computeZoom until update first sets it.
     */
    protected int maxZoomLevel = DEFAULT_MAX_ZOOM;
    protected int centerX;
    protected int centerY;

    /**
     * World pixel of a position at the given zoom level, in world[0] (x) and world[1] (y).
     */
    protected abstract void project(double latitude, double longitude, int zoom, double[] world);

    /**
     * Position of a world pixel at the given zoom level, in position[0] (latitude) and position[1]
     * (longitude).
     */
    protected abstract void unproject(double x, double y, int zoom, double[] position);

    /**
     * Edge length of the whole map in pixels at the given zoom level.
     */
    protected abstract int getWorldSize(int zoom);

    /**
     * Takes the centre, zoom level and zoom range of the map view.
     */
    public void update(MapView2 mapView)
    {
        // The centre is projected at the current zoom level, so the zoom must be set first.
        zoomLevel = mapView.getZoomLevel();
        maxZoomLevel = mapView.getMaxZoomLevel();
        Coordinates center = mapView.getCenter();
        // Without a centre, the old world centre stays, even if it was computed at another zoom
        // level.
        if (center != null) {
            setCenter(center.getLatitude(), center.getLongitude());
        }
    }

    /**
     * Sets the size of the view in pixels.
     */
    public void setScreenSize(int width, int height)
    {
        // Needed before any screen conversion. Until it is set, width and height are 0 and the
        // view centre is the top-left corner.
        screenWidth = width;
        screenHeight = height;
    }

    private void setCenter(double latitude, double longitude)
    {
        int[] world = new int[2];
        toWorldPoint(latitude, longitude, world);
        centerX = world[0];
        centerY = world[1];
    }

    public final int getZoomLevel()
    {
        return zoomLevel;
    }

    /**
     * World x of the map centre.
     */
    public final int getCenterX()
    {
        return centerX;
    }

    /**
     * World y of the map centre.
     */
    public final int getCenterY()
    {
        return centerY;
    }

    /**
     * Uses the current zoom level, so update must run after a zoom change.
     */
    public final void toWorldPoint(double latitude, double longitude, int[] world)
    {
        double[] w = new double[2];
        project(latitude, longitude, zoomLevel, w);
        // floor, not a cast, so values below zero round down: -0.5 becomes -1, not 0.
        world[0] = (int) Math.floor(w[0]);
        world[1] = (int) Math.floor(w[1]);
    }

    /**
     * The same as toWorldPoint: the map pixel of a position.
     */
    public final void toMapXY(double latitude, double longitude, int[] mapXY)
    {
        // Same as toWorldPoint.
        toWorldPoint(latitude, longitude, mapXY);
    }

    /**
     * Position of a world pixel, in coordinates[0] (latitude) and coordinates[1] (longitude).
     */
    public final void toCoordinates(double x, double y, double[] coordinates)
    {
        unproject(x, y, zoomLevel, coordinates);
    }

    /**
     * Screen pixel of a world pixel.
     */
    public final void toScreenPoint(int x, int y, int[] screen)
    {
        int worldSize = getWorldSize(zoomLevel);
        // Picks the copy nearest the centre; for example, with worldSize 512 a dx of 300 becomes
        // -212.
        int dx = x - centerX;
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        screen[0] = dx + screenWidth / 2;
        // No wrap in y, since the map repeats only horizontally.
        screen[1] = y - centerY + screenHeight / 2;
    }

    public final void latLonToScreen(double latitude, double longitude, int[] screen)
    {
        int[] world = new int[2];
        toWorldPoint(latitude, longitude, world);
        toScreenPoint(world[0], world[1], screen);
    }

    /**
     * Same as latLonToScreen.
     */
    public final void toPixels(double latitude, double longitude, int[] screen)
    {
        latLonToScreen(latitude, longitude, screen);
    }

    @Override
    public final void toPixel(double latitude, double longitude, int[] pixel)
    {
        // Same conversion as latLonToScreen, for callers going through DataIO.
        latLonToScreen(latitude, longitude, pixel);
    }

    /**
     * Position under a screen pixel, in position[0] (latitude) and position[1] (longitude).
     */
    public final void screenToLatLon(int x, int y, double[] position)
    {
        int worldSize = getWorldSize(zoomLevel);
        // Integer halves, so an odd width puts the centre one pixel left. The wrap below also
        // brings negative x back, e.g. -10 becomes 502 with worldSize 512.
        double wx = x - screenWidth / 2 + centerX;
        // Wraps x back into the map, which spans one world width.
        wx = ((wx % worldSize) + worldSize) % worldSize;
        // y is passed on without wrapping.
        unproject(wx, y - screenHeight / 2 + centerY, zoomLevel, position);
    }

    /**
     * Same as screenToLatLon.
     */
    public final void fromPixels(int x, int y, double[] position)
    {
        screenToLatLon(x, y, position);
    }

    /**
     * Whether a screen pixel lies in the view.
     */
    public final boolean contains(int x, int y)
    {
        // The right and bottom edges are exclusive: x runs from 0 to screenWidth - 1.
        return x >= 0 && y >= 0 && x < screenWidth && y < screenHeight;
    }

    /**
     * Same as contains.
     */
    public final boolean isPointVisible(int x, int y)
    {
        return contains(x, y);
    }

    /**
     * Distance in pixels at the current zoom level between two positions, along the shorter way
     * round the map.
     */
    public final double distance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude)
    {
        double[] from = new double[2];
        double[] to = new double[2];
        project(fromLatitude, fromLongitude, zoomLevel, from);
        project(toLatitude, toLongitude, zoomLevel, to);
        int worldSize = getWorldSize(zoomLevel);
        // Goes across the wrap when that is shorter; two points 500 pixels apart on a 512-pixel
        // world are 12 apart.
        double dx = Math.abs(to[0] - from[0]);
        if (dx > worldSize / 2) {
            dx = worldSize - dx;
        }
        double dy = to[1] - from[1];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Finds the highest zoom level at which the box between two positions fits in the view less
     * the margins on each side, and the box's centre. The zoom level goes to zoom[0], the centre
     * to latitude[0] and longitude[0]; zoom level 0 when the box fits at no level.
     */
    public final void computeZoom(int marginX, int marginY, double latitude1, double longitude1,
            double latitude2, double longitude2, double[] latitude, double[] longitude, int[] zoom)
    {
        double[] p1 = new double[2];
        double[] p2 = new double[2];
        // Margins count on both sides. If they leave no room, width or height is 0 or less and
        // only level 0 remains.
        int width = screenWidth - 2 * marginX;
        int height = screenHeight - 2 * marginY;
        int fit = 0;
        // Highest level first, so the first fit is the closest zoom.
        for (int z = maxZoomLevel; z >= 0; z--) {
            project(latitude1, longitude1, z, p1);
            project(latitude2, longitude2, z, p2);
            if (Math.abs(p1[0] - p2[0]) <= width && Math.abs(p1[1] - p2[1]) <= height) {
                fit = z;
                break;
            }
        }
        project(latitude1, longitude1, fit, p1);
        project(latitude2, longitude2, fit, p2);
        double[] center = new double[2];
        // The midpoint is taken in world pixels at the chosen level, then turned back into a
        // position.
        unproject((p1[0] + p2[0]) / 2, (p1[1] + p2[1]) / 2, fit, center);
        latitude[0] = center[0];
        longitude[0] = center[1];
        zoom[0] = fit;
    }

    /**
     * A presence flag, then the place in its stored form; readPlace reads it back, null included.
     */
    public static void writePlace(DataOutputStream out, Place2 place) throws IOException
    {
        // The flag lets a null place round-trip; readPlace reads the same fields in the same
        // order.
        out.writeBoolean(place != null);
        if (place != null) {
            place.writeTo(out);
        }
    }

    public static Place2 readPlace(DataInputStream in) throws IOException
    {
        return in.readBoolean() ? Place2.readFrom(in) : null;
    }

    /**
     * Reads the list Place2.writeTo writes: a presence flag, the count, then each phone number.
     */
    public static Vector readPhoneNumbers(DataInputStream in) throws IOException
    {
        // An absent list comes back as null, not empty, so callers must tell the two apart.
        Vector list = null;
        if (in.readBoolean()) {
            // A negative count makes the Vector constructor throw IllegalArgumentException.
            int size = in.readInt();
            list = new Vector(size);
            for (int i = 0; i < size; i++) {
                list.addElement(PhoneNumber.readFrom(in));
            }
        }
        return list;
    }

    /**
     * Reads the list Place2.writeTo writes: a presence flag, the count, then each category.
     */
    public static Vector readCategories(DataInputStream in) throws IOException
    {
        // Null when the flag is false, as in readPhoneNumbers.
        Vector list = null;
        if (in.readBoolean()) {
            int size = in.readInt();
            list = new Vector(size);
            for (int i = 0; i < size; i++) {
                list.addElement(Category.readFrom(in));
            }
        }
        return list;
    }

    /**
     * Reads the list Place2.writeTo writes: a presence flag, the count, then each property pair.
     */
    public static Vector readProperties(DataInputStream in) throws IOException
    {
        // Null when the flag is false, as in readPhoneNumbers.
        Vector list = null;
        if (in.readBoolean()) {
            int size = in.readInt();
            list = new Vector(size);
            for (int i = 0; i < size; i++) {
                list.addElement(KeyValue.read(in));
            }
        }
        return list;
    }
}
