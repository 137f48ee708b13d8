/*
 * Response holding PayloadReader records in a Vector, read by index or counted.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Holds a list of records
 */
public final class ItemList2 extends BinaryResponse implements StoreList {
    Vector records;

    public ItemList2() {
        records = new Vector();
    }

    @Override
    public final PayloadReader getItem(int index) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException from the Vector.
        return ((PayloadReader) records.elementAt(index));
    }

    @Override
    public final int getStoreCount() {
        return records.size();
    }
}
