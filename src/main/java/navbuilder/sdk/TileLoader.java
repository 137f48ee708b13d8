package navbuilder.sdk;

import java.util.Vector;

/**
 * Queue of tiles waiting to be downloaded, served to its own MapTileLoader threads in the order the
 * tiles were queued. There are two: one for tiles of the announced sources and one for tiles that
 * bring their own source.
 */
public final class TileLoader implements TileSource
{
    private static TileLoader local;
    private static TileLoader remote;

    private final Vector queue = new Vector();
    private final Vector loaders = new Vector();
    /**
     * The limit is 2 for the local loader and 1 for the remote one.
     */
    private final int maxThreads;
    private int threads;
    private boolean cancelled;

    private TileLoader(int maxThreads)
    {
        this.maxThreads = maxThreads;
    }

    /**
     * The loader for tiles of the sources the server announced (tiles without a source of their
     * own).
     */
    public static synchronized TileLoader getLocal()
    {
        if (local == null) {
            local = new TileLoader(2);
        }
        return local;
    }

    /**
     * The loader for tiles that bring their own source (custom layers and POI pins).
     */
    public static synchronized TileLoader getRemote()
    {
        if (remote == null) {
            remote = new TileLoader(1);
        }
        return remote;
    }

    /**
     * Queues the tiles that are neither queued nor being downloaded already, and starts loader
     * threads up to this loader's limit.
     */
    public final synchronized void load(Vector tiles)
    {
        // A load after cancel reopens the source for its loaders.
        cancelled = false;
        for (int i = 0; i < tiles.size(); i++) {
            // Tiles are deduplicated by equals against both the queued tiles and the tiles being
            // downloaded.
            if (!queue.contains(tiles.elementAt(i)) && !isLoading(tiles.elementAt(i))) {
                queue.addElement(tiles.elementAt(i));
            }
        }
        // threads counts live loaders; finish lowers it, so a later load starts replacements.
        while (threads < maxThreads) {
            threads++;
            MapTileLoader loader = new MapTileLoader(this);
            // Daemon threads, so loaders waiting for work do not keep the process alive.
            loader.setDaemon(true);
            loaders.addElement(loader);
            loader.start();
        }
        // Wakes the loaders waiting in nextRequest.
        notifyAll();
    }

    private boolean isLoading(Object tile)
    {
        for (int i = 0; i < loaders.size(); i++) {
            if (tile.equals(((MapTileLoader) loaders.elementAt(i)).getCurrentRequest())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the queued tiles the handler owns; a tile being downloaded still completes.
     */
    public final synchronized void cancel(MapTileHandler owner)
    {
        // The loop runs backwards so that removals do not shift the indexes still to visit.
        for (int i = queue.size() - 1; i >= 0; i--) {
            // Owners are compared by identity.
            if (((MapTile) queue.elementAt(i)).getOwner() == owner) {
                queue.removeElementAt(i);
            }
        }
    }

    @Override
    public final synchronized void start()
    {
    }

    @Override
    public final synchronized MapTile nextRequest()
    {
        // The wait loops because another loader may take the tile first, and wakeups can be
        // spurious.
        while (queue.isEmpty() && !cancelled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the loader the same way a cancel does.
                return null;
            }
        }
        // Once cancelled, every loader gets null until load is called again.
        if (cancelled) {
            return null;
        }
        MapTile tile = (MapTile) queue.elementAt(0);
        queue.removeElementAt(0);
        return tile;
    }

    @Override
    public final synchronized void cancel()
    {
        cancelled = true;
        queue.removeAllElements();
        notifyAll();
    }

    @Override
    public final synchronized void finish()
    {
        // The thread is removed by identity, so finish must be called from the loader thread
        // itself.
        loaders.removeElement(Thread.currentThread());
        threads--;
    }
}
