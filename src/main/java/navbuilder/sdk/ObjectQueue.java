/*
 * First-in, first-out holder backed by a Vector. poll removes and returns the head, peek returns
 * it without removing it, and both return null when the queue is empty. remove drops the first
 * element equal to the argument and reports whether one was found.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ObjectQueue
{
  protected Vector items = new Vector();

  public abstract boolean matches(Object listener);

  public boolean isEmpty()
  {
    return items.isEmpty();
  }

  public Object poll()
  {
    Object object = null;

    if (!isEmpty())
    {
      object = items.elementAt(0);
      items.removeElementAt(0);
    }
    return object;
  }

  public Enumeration elements()
  {
    return items.elements();
  }

  public Object peek()
  {
    return !isEmpty() ? items.elementAt(0) : null;
  }

  public boolean remove(Object listener)
  {
    return items.removeElement(listener);
  }

  public void removeAll()
  {
    items.removeAllElements();
  }
}
