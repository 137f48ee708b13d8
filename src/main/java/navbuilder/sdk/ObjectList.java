/*
 * Thin index-based wrapper over the Vector given at construction; it keeps that same Vector rather
 * than a copy, and out-of-range indexes throw from Vector.
 */
package navbuilder.sdk;

import java.util.Vector;

public class ObjectList
{
    Vector items;

    ObjectList(Vector vector)
    {
        items = vector;
    }

    public void setItem(Object item, int index)
    {
        items.setElementAt(item, index);
    }

    public Object getItem(int index)
    {
        return items.elementAt(index);
    }

    public int size()
    {
        return items.size();
    }
}
