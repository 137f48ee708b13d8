/*
 * Caches typed strings in a RingBuffer and indexes them in a Hashtable from value to ring slot, so
 * getEntry can find an entry by its text. This class never removes index mappings; a stale one is
 * caught when the slot's current value no longer matches.
 */
package navbuilder.sdk;

import java.util.Hashtable;

public final class TypedStringCache
{
	RingBuffer ring;
	Index index;

	static class Index
	{
		/**
		 * Keyed by value, so adding the same value again points it at the newer slot. Hashtable
		 * rejects null keys, so values must be non-null.
		 */
		Hashtable map = new Hashtable();
	}

	public static class Entry
	{
		private int type;
		private String value;

		Entry(int slot, int type, String value)
		{

			this.type = type;
			this.value = value;
		}

		public Entry(){
            super();
        }

		/**
		 * Wraps the text in a new EventQueue; no entry state is involved.
		 */
		public static EventQueue createQuery(String text)
		{
			EventQueue query = new EventQueue(text);
			return query;
		}

		public String getValue()
		{
			return this.value;
		}

		public int getType()
		{
			return this.type;
		}

		void setType(int type)
		{
			this.type = type;
		}

		void setValue(String value)
		{
			this.value = value;
		}
	}

	public TypedStringCache(int capacity)
	{

		this.ring = new RingBuffer(this, capacity);
		this.index = new Index();
	}

	// Stores the value unless the ring is full; always reports false
	public final boolean add(int type, String value)
	{
		boolean result = false;
		if(this.ring.isFull())
		{
			return result;
		}
		else
		{
			int slot = this.ring.add(type, value);
			this.index.map.put(value, new Integer(slot));
			return result;
		}
	}

	public final Entry getEntry(String value)
	{
		Entry entry = null;
		Index lookup = this.index;
		byte missing = -1;
		Integer slot = (Integer) lookup.map.get(value);
		int position;
		if(slot != null)
		{
			position = slot.intValue();
		}
		else
		{
			position = missing;
		}

		// The slot may have been overwritten by a newer value since it was indexed
		if(position != -1)
		{
			entry = this.ring.getEntry(position);
			if(!value.equals(entry.getValue()))
			{
				entry = null;
			}
		}

		return entry;
	}
}
