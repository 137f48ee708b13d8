package navbuilder.sdk;

/**
 * A tile slot of the drawing canvas, as TileDrawer reuses and finishes it. getX and getY are the
 * slot's pixel position in the canvas and getSize its edge length.
 */
public interface Tile
{
    String getKey();

    int getX();

    int getY();

    int getSize();

    /**
     * Only a ready tile may be passed as the source to mergeFrom.
     */
    boolean isReady();

    /**
     * Takes over the content of a ready tile with the same key.
     */
    void mergeFrom(Tile source);

    void setMerged(boolean merged);

    boolean needsFinish();

    void finish();
}
