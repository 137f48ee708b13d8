/*
 * Abstract tile loader: subclasses return a Vector of results for a layer list of tiles and
 * implement clear with a force flag.
 */
package navbuilder.sdk;

import com.navbuilder.nb.Clearable;
import com.navbuilder.nb.NBException;

import java.util.Vector;

public abstract class TileFetcher implements Clearable {

    protected TileFetcher() {
    }

    public abstract Vector fetchTiles(LayerList layerList)
            throws NBException;

    public abstract void clear(boolean force);
}
