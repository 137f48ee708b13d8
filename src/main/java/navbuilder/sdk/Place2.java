/*
 * Models a place with a name, an optional location and ordered lists of phone numbers, categories
 * and key-value properties, plus id, flags, a local timestamp and a server modification time.
 * Instances round-trip through readFrom and writeTo in a version-1 binary layout, and both methods
 * must share its field order. updateLocation merges a new location into the current one without
 * altering the old Location2 object. equals and hashCode compare name, location, categories and
 * phone numbers in order, and ignore id, flags, times and properties.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Place2
{
	private String name;
	private Location2 location;
	private int id;
	private int flags;
	private long timestamp;
	private long serverModTime;
	/**
	 * Each list starts empty with capacity 1, so the counts and getters work before anything is
	 * added; copyFrom and readFrom replace these Vector objects.
	 */
	private Vector phoneNumbers = new Vector(1);
	private Vector categories = new Vector(1);
	private Vector properties = new Vector(1);

	public Place2()
	{
		this(null, null);
	}

	public Place2(String name, Location2 location)
	{
		// The timestamp defaults to the creation time in milliseconds; readFrom and setTimestamp
		// overwrite it.
		timestamp = System.currentTimeMillis();
		this.name = name;
		this.location = location;
	}

	/**
	 * Reads a version int that must be 1, then a presence flag with an optional location, the
	 * phone, category and property lists through Projection, the name, the server time, the
	 * timestamp, the id and the flags. Any other version throws IOException.
	 */
	public static Place2 readFrom(DataInputStream stream) throws IOException
	{
		Place2 place = new Place2();
		if(stream.readInt() == 1)
		{
			place.location = (stream.readBoolean()) ? Location2.read(stream) : (Location2) null;
			place.phoneNumbers = Projection.readPhoneNumbers(stream);
			place.categories = Projection.readCategories(stream);
			place.name = Projection.readString(stream);
			place.serverModTime = stream.readLong();
			place.timestamp = stream.readLong();
			place.id = stream.readInt();
			place.flags = stream.readInt();
			place.properties = Projection.readProperties(stream);
			return place;
		}
		else
		{
			throw new IOException("Unsupported data format version.  Place only supports version " + 1 + '.');
		}
	}

	/**
	 * Checks the range itself, so a bad index gives an IndexOutOfBoundsException with its own
	 * message.
	 */
	public final PhoneNumber getPhoneNumber(int index) throws IndexOutOfBoundsException
	{
		if(index >= 0 && index < phoneNumbers.size())
		{
			return (PhoneNumber) phoneNumbers.elementAt(index);
		}
		else
		{
			throw new IndexOutOfBoundsException("Index out of range");
		}
	}

	public final Category getCategory(int index) throws IndexOutOfBoundsException
	{
		if(index >= 0 && index < categories.size())
		{
			return (Category) categories.elementAt(index);
		}
		else
		{
			throw new IndexOutOfBoundsException("Index out of range");
		}
	}

	/**
	 * Relies on Vector.elementAt for the range check; it throws ArrayIndexOutOfBoundsException, a
	 * subclass of the declared exception.
	 */
	public final KeyValue getProperty(int index) throws IndexOutOfBoundsException
	{
		return (KeyValue) properties.elementAt(index);
	}

	public final void setFlags(int flag)
	{
		flags = flag;
	}

	/**
	 * Scans the properties in order and returns the value of the first one whose key equals the
	 * given key, or null when none matches. For example, with properties (a,1), (b,2), (a,3), key
	 * a gives 1.
	 */
	public final String getPropertyValue(String key)
	{
		String value = null;
		int size = properties.size();
		for(int i = 0; i < size; ++i)
		{
			KeyValue property = getProperty(i);
			if(property.getKey().equals(key))
			{
				value = property.getValue();
				break;
			}
		}

		return value;
	}

	/**
	 * Replaces an existing slot only; adding a new number goes through addPhoneNumber.
	 */
	public final void setPhoneNumber(int index, PhoneNumber phoneNumber) throws IndexOutOfBoundsException
	{
		if(index >= 0 && index < phoneNumbers.size())
		{
			phoneNumbers.setElementAt(phoneNumber, index);
		}
		else
		{
			throw new IndexOutOfBoundsException("Index out of range");
		}
	}

	public final void setCategory(int index, Category category) throws IndexOutOfBoundsException
	{
		if(index >= 0 && index < categories.size())
		{
			categories.setElementAt(category, index);
		}
		else
		{
			throw new IndexOutOfBoundsException("Index out of range");
		}
	}

	/**
	 * Each list is written as a presence boolean, a count and its items. The order here must match
	 * readFrom, so a change to one needs the same change to the other.
	 */
	public final void writeTo(DataOutputStream stream) throws IOException
	{
		stream.writeInt(1);
		Location2 currentLocation = location;
		stream.writeBoolean(currentLocation != null);
		if(currentLocation != null)
		{
			currentLocation.write(stream);
		}

		Vector list = phoneNumbers;
		stream.writeBoolean(list != null);
		if(list != null)
		{
			int size = list.size();
			stream.writeInt(size);

			int i;
			for(i = 0; i < size; ++i)
			{
				((PhoneNumber) list.elementAt(i)).writeTo(stream);
			}
		}

		list = categories;
		stream.writeBoolean(list != null);
		if(list != null)
		{
			int size = list.size();
			stream.writeInt(size);
			for(int i = 0; i < size; ++i)
			{
				((Category) list.elementAt(i)).writeTo(stream);
			}
		}

		Projection.writeString(stream, name);
		stream.writeLong(serverModTime);
		stream.writeLong(timestamp);
		stream.writeInt(id);
		stream.writeInt(flags);
		list = properties;
		stream.writeBoolean(list != null);
		if(list != null)
		{
			int size = list.size();
			stream.writeInt(size);

			for(int i = 0; i < size; ++i)
			{
				KeyValue property = (KeyValue) list.elementAt(i);
				property.write(stream);
			}
		}

	}

	public final void addPhoneNumber(PhoneNumber phoneNumber)
	{
		phoneNumbers.addElement(phoneNumber);
	}

	/**
	 * Copies field by field but shares the list Vectors and the location object with other, so
	 * adding to or clearing a list on either place changes both.
	 */
	public final void copyFrom(Place2 other)
	{
		location = other.location;
		categories = other.categories;
		timestamp = other.timestamp;
		id = other.id;
		flags = other.flags;
		name = other.name;
		phoneNumbers = other.phoneNumbers;
		serverModTime = other.serverModTime;
		properties = other.properties;
	}

	public final void addProperty(KeyValue property)
	{
		properties.addElement(property);
	}

	public final Location2 getLocation()
	{
		return location;
	}

	public final void setLocation(Location2 location)
	{
		this.location = location;
	}

	public final void addCategory(Category category)
	{
		categories.addElement(category);
	}

	public final void clearCategories()
	{
		categories.removeAllElements();
	}

	public final void clearPhoneNumbers()
	{
		phoneNumbers.removeAllElements();
	}

	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Source must be non-null, as both branches read from it; with no current location, the place
	 * simply takes a copy of source.
	 */
	public final void updateLocation(Location2 source)
	{
		if(SdkFlags.DEBUG)
		{
			ErrorReporter.log("Place.updateLocation:", Long.MIN_VALUE, (byte) 8);
			ErrorReporter.log("orig:" + location, Long.MIN_VALUE, (byte) 8);
			ErrorReporter.log("source:" + source, Long.MIN_VALUE, (byte) 8);
		}

		Location2 newLocation;
		if(location != null)
		{
			// Fill only the empty address fields from the source; coordinates and type are always taken over
			newLocation = location.copy();
			// Editing a copy leaves the old Location2 unchanged for anything else holding it, such
			// as a place that shared it through copyFrom.
			location = newLocation;
			if(TextUtils.isEmpty(location.getAreaName()))
			{
				location.setAreaName(source.getAreaName());
			}
			if(TextUtils.isEmpty(location.getAddress()))
			{
				location.setAddress(source.getAddress());
			}
			if(TextUtils.isEmpty(location.getStreet()))
			{
				location.setStreet(source.getStreet());
			}
			if(TextUtils.isEmpty(location.getCrossStreet()))
			{
				location.setCrossStreet(source.getCrossStreet());
			}
			if(TextUtils.isEmpty(location.getCity()))
			{
				location.setCity(source.getCity());
			}
			if(TextUtils.isEmpty(location.getCounty()))
			{
				location.setCounty(source.getCounty());
			}
			if(TextUtils.isEmpty(location.getState()))
			{
				location.setState(source.getState());
			}
			if(TextUtils.isEmpty(location.getPostalCode()))
			{
				location.setPostal(source.getPostalCode());
			}
			if(TextUtils.isEmpty(location.getCountry()))
			{
				location.setCountry(source.getCountry());
			}
			// Unlike the fields above, airport is also left alone when source's airport is empty,
			// so the current value stays rather than being replaced by source's.
			if(TextUtils.isEmpty(location.getAirport()) && !TextUtils.isEmpty(source.getAirport()))
			{
				location.setAirport(source.getAirport());
			}
			location.setLatitude(source.getLatitude());
			location.setLongitude(source.getLongitude());
			location.setType(source.getType());
		}
		else
		{
			newLocation = source.copy();
			location = newLocation;
		}

		// Debug logging only; reassigning newLocation here affects nothing else.
		if(SdkFlags.DEBUG)
		{
			newLocation = location;
			ErrorReporter.log("updated location:" + newLocation, Long.MIN_VALUE, (byte) 8);
		}

	}

	public final long getServerModTime()
	{
		return serverModTime;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final int getPropertyCount()
	{
		return properties.size();
	}

	public final int getFlags()
	{
		return flags;
	}

	@Override
	public boolean equals(Object other)
	{
		boolean result = false;
		if(other != null)
		{
			if(other instanceof Place2)
			{
				Place2 place = (Place2) other;
				// Two places whose locations are both of type 5 always count as equal
				if(this.location != null && this.location.getType() == 5 && place.location != null && place.location.getType() == 5)
				{
					return true;
				}

				// Lists of different sizes fail at once. Otherwise name, location and then each
				// category and phone number are compared position by position, so the same items
				// in another order are not equal.
				if(this.categories.size() == place.categories.size() && this.phoneNumbers.size() == place.phoneNumbers.size())
				{
					// A null name matches only a null name.
					if(this.name == null && place.name != null)
					{
						return false;
					}

					if(this.name != null && !this.name.equals(place.name))
					{
						return false;
					}

					if(this.location == null && place.location != null)
					{
						return false;
					}

					if(this.location != null && !this.location.equals(place.location))
					{
						return false;
					}

					int size = this.categories.size();
					int i;
					for(i = 0; i < size; ++i)
					{
						if(!this.categories.elementAt(i).equals(place.categories.elementAt(i)))
						{
							return false;
						}
					}

					size = this.phoneNumbers.size();

					for(i = 0; i < size; ++i)
					{
						if(!this.phoneNumbers.elementAt(i).equals(place.phoneNumbers.elementAt(i)))
						{
							return false;
						}
					}

					result = true;
				}
			}
		}

		return result;
	}

	public final int getCategoriesCount()
	{
		return categories.size();
	}

	public final int getId()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	public final int getPhoneNumberCount()
	{
		return phoneNumbers.size();
	}

	@Override
	public int hashCode()
	{
		// Combines the same fields equals compares (name, location, categories, phone numbers)
		// with multiplier 37; ids, flags and times are left out. A type-5 location gives a
		// fixed hash, as equals counts all such places equal.
		if(location != null && location.getType() == 5)
		{
			return 185;
		}

		int hash = 185;
		if(name != null)
		{
			hash = name.hashCode() + 185;
		}

		if(location != null)
		{
			hash = 37 * hash + location.hashCode();
		}
		else
		{
			hash = 37 * hash;
		}

		// Example: with no name, no location and empty lists, hash is 185, then 37*185 = 6845,
		// categoryHash = 37*6845 + 0 = 253265, and the result is 37*253265 + 0 = 9370805.
		int size = categories.size();
		int categoryHash = 37 * hash + size;

		int i;
		for(i = 0; i < size; ++i)
		{
			categoryHash = 37 * categoryHash + categories.elementAt(i).hashCode();
		}

		size = phoneNumbers.size();
		int result = 37 * categoryHash + size;

		for(int j = 0; j < size; ++j)
		{
			result = 37 * result + phoneNumbers.elementAt(j).hashCode();
		}

		return result;
	}

	public final void setId(int id)
	{
		this.id = id;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setServerModTime(long serverModTime)
	{
		this.serverModTime = serverModTime;
	}

	@Override
	public String toString()
	{
		// Joins name, location, id and flags with spaces; a null name or location prints as null.
		return name + ' ' + location + ' ' + id + ' ' + flags + ' ';
	}
}
