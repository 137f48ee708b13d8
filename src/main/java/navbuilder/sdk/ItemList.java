package navbuilder.sdk;

import java.util.Vector;

/**
 * List of items.
 */
public final class ItemList extends Place2
{
  /**
   * The list of items.
   */
  private Vector items = new Vector();

  /**
   * Adds an item to the list.
   *
   * @param item the item to add
   */
  public final void addEntry(RouteOptions2 item)
  {
    // Items keep the order they were added in, and duplicates and null are accepted.
    items.addElement(item);
  }

  /**
   * Retrieves an item from the list.
   *
   * @param index the index of the item to retrieve
   *
   * @return the item at the index
   *
   * @exception IndexOutOfBoundsException if the index is invalid for this list
   */
  public final RouteOptions2 getEntry(int index)
    throws IndexOutOfBoundsException
  {
    // The cast fails only if the Vector holds something other than RouteOptions2; addEntry allows
    // nothing else.
    return (RouteOptions2) items.elementAt(index);
  }

  /**
   * Gets the number of items in the list.
   *
   * @return the number of items in the list
   */
  public final int getCount()
  {
    return items.size();
  }
}
