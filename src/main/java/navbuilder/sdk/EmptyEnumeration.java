/*
 * Enumeration that is exhausted from the start: hasMoreElements always returns false and
 * nextElement always throws NoSuchElementException.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration without elements.
 */
final class EmptyEnumeration implements Enumeration
{
	public boolean hasMoreElements()
	{
		return false;
	}

	public Object nextElement()
	{
		throw new NoSuchElementException();
	}
}
