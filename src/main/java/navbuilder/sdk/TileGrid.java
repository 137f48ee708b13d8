package navbuilder.sdk;

import java.util.List;
import java.util.Vector;

/**
 * The grid tiles that cover the canvas, in grid order, with lookup by tile key.
 */
public final class TileGrid
{
    private final Vector<LocationUtil> tiles;

    public TileGrid(Vector<LocationUtil> tiles)
    {
        // The vector is kept, not copied; getAllTiles returns this same instance.
        this.tiles = tiles;
    }

    public final int size()
    {
        return tiles.size();
    }

    public final LocationUtil itemAt(int index)
    {
        return tiles.elementAt(index);
    }

    /**
     * The grid tile at index as the canvas slot TileDrawer works on.
     */
    public final Tile getTile(int index)
    {
        // Throws ClassCastException when the item does not implement Tile.
        return (Tile) tiles.elementAt(index);
    }

    public final Vector<LocationUtil> getAllTiles()
    {
        return tiles;
    }

    /**
     * The tiles whose key equals key, in grid order; null when there is none.
     */
    public final List<LocationUtil> getTiles(String key)
    {
        Vector<LocationUtil> found = null;
        for (int i = 0; i < tiles.size(); i++) {
            LocationUtil tile = tiles.elementAt(i);
            // key must not be null; tiles with a null key never match.
            if (key.equals(tile.getKey())) {
                if (found == null) {
                    found = new Vector<LocationUtil>();
                }
                found.addElement(tile);
            }
        }
        // Callers must check for null, since an empty result is never returned as an empty list.
        return found;
    }

    /**
     * Same as getTiles.
     */
    public final List<LocationUtil> lookup(String key)
    {
        return getTiles(key);
    }
}
