package navbuilder.sdk;

/**
 * Queue a MapTileLoader thread takes its tile requests from.
 */
public interface TileSource
{
    /**
     * Called by the loader thread before its first request.
     */
    void start();

    /**
     * Waits for the next tile to load; null when there is none because the source was cancelled.
     */
    MapTile nextRequest();

    /**
     * Stops the source; threads waiting in nextRequest return.
     */
    void cancel();

    /**
     * Called by the loader thread when it ends.
     */
    void finish();
}
