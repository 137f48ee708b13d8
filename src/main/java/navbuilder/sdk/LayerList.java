/*
 * Growable list of MapTile items kept in insertion order.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class LayerList {
    private final boolean frozen;
    private final Vector items;

    public LayerList() {
        this(false);
    }

    private LayerList(boolean frozen) {
        this.items = new Vector();
        this.frozen = false;
    }

    public final void addItem(MapTile mapTile) {
        this.items.addElement(mapTile);
    }

    /**
     * Returns the live Vector, so changes made by callers show up in this list.
     */
    public final Vector getItems() {
        return this.items;
    }

    public final boolean isFrozen() {
        return this.frozen;
    }
}
