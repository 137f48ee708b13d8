/*
 * Keeps an ordered list of KeyValue filters plus a label for subclasses to build on. Filters are
 * matched by key with equals, scanning from the front, so lookup, removal and replacement act on
 * the first entry whose key matches. addFilter appends without checking, so duplicate keys can
 * exist, while putFilter replaces in place.
 */
package navbuilder.sdk;

import java.util.Vector;

public abstract class FilterList
{
  /**
   * Holds KeyValue elements; every read casts to KeyValue, so any other element type fails with
   * ClassCastException.
   */
  protected Vector filters;
  protected String label;

  public FilterList()
  {
    this.filters = new Vector();
  }

  /**
   * Removes only the first entry with a matching key; returning right after removeElementAt keeps
   * the cached size from running past the shrunken vector.
   */
  protected final boolean removeFilterByKey(String key)
  {
    int size = this.filters.size();
    for (int i = 0; i < size; i++) {
      if (((KeyValue)this.filters.elementAt(i)).getKey().equals(key)) {
        this.filters.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException, a subclass of the declared exception,
   * for i below zero or at least the filter count.
   */
  public final KeyValue getFilter(int i) throws IndexOutOfBoundsException
  {
    return (KeyValue)this.filters.elementAt(i);
  }

  /**
   * Appends the other list's filters in order, keeping duplicates; the size is read before the
   * loop, so passing this list itself copies its entries once.
   */
  public final void addAll(FilterList list)
  {
    int size = list.filters.size();
    for (int i = 0; i < size; i++)
      addFilter(list.getFilter(i));
  }

  public final void addFilter(KeyValue searchFilter)
  {
    this.filters.addElement(searchFilter);
  }

  /**
   * Upserts by key: with [a=1, b=2], putting b=3 gives [a=1, b=3], while putting c=4 appends it to
   * the end.
   */
  public final void putFilter(KeyValue searchFilter)
  {
    int index = indexOf(searchFilter.getKey());
    if (index == -1)
      addFilter(searchFilter);
    else
      this.filters.setElementAt(searchFilter, index);
  }

  /**
   * Both key and value must be equal; an entry with the same key but another value stays in place.
   */
  protected final boolean removeFilter(KeyValue searchFilter)
  {
    int size = this.filters.size();
    for (int i = 0; i < size; i++) {
      if ((((KeyValue)this.filters.elementAt(i)).getKey().equals(searchFilter.getKey())) && (((KeyValue)this.filters.elementAt(i)).getValue().equals(searchFilter.getValue())))
      {
        this.filters.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Puts source=user, replacing any existing source entry.
   */
  public void addDefaultSource(byte defaultUrlReturn)
  {
    KeyValue newSource = new KeyValue("source", "user");
    putFilter(newSource);
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final int getFilterCount()
  {
    return this.filters.size();
  }

  /**
   * Returns the value of the first entry whose key matches, or null when none does.
   */
  public final String getValue(String  key)
  {
    int size = this.filters.size();
    for (int i = 0; i < size; i++) {
      KeyValue filter = (KeyValue)this.filters.elementAt(i);
      if (filter.getKey().equals(key))
      {
        return filter.getValue();
      }
    }
    return null;
  }

  protected final int indexOf(String  key) {
    int size = this.filters.size();
    for (int i = 0; i < size; i++)
      if (((KeyValue)this.filters.elementAt(i)).getKey().equals(key))
        return i;
    return -1;
  }
}
