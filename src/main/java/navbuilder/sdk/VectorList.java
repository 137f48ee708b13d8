package navbuilder.sdk;

import java.util.Vector;

/**
 * VectorList is a list implementation based on a Java Vector, allows the user to set,
 * get, and return the size of the vector.
 */
public class VectorList
{
    /**
     * Backed by the given Vector itself, so changes on either side show on both.
     */
    private Vector items;

	public VectorList(Vector items)
	{
		this.items = items;
	}

	public Object get(int index)
	{
		return this.items.elementAt(index);
	}

	public int size()
	{
		return this.items.size();
	}

	public void set(int index, Object obj)
	{
		this.items.setElementAt(obj, index);
	}    
}
