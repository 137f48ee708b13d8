package com.alvatec.map.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named place and its {@link MapLocation location}.  A place can be stored as bytes with 
 * {@link #toByteArray()} and made again from them with {@link #Place(byte[])}.
 */
public class Place 
{
	private String name;
	private MapLocation location;
	/**
	 * Constructs a place.
	 * @param name The name of the place; may be null.
	 * @param location Its location; may be null.
	 */
	public Place(String name, MapLocation location)
	{
		this.name = name;
		this.location = location;
	}
	/**
	 * Constructs a place from the bytes made by {@link #toByteArray()}.
	 * @param data The stored place.
	 * @throws IllegalArgumentException if the bytes are not a stored place.
	 */
	public Place(byte[] data)
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try
		{
			name = readString(in);
			if (in.readBoolean())
			{
				location = new MapLocation();
				location.setLatitude(in.readDouble());
				location.setLongitude(in.readDouble());
				location.setAddress(readString(in));
				location.setStreet(readString(in));
				location.setCity(readString(in));
				location.setState(readString(in));
				location.setPostal(readString(in));
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Not a stored place", e);
		}
	}
	/**
	 * Gets the location of the place.
	 * @return The location, or null.
	 */
	public MapLocation getLocation()
	{
		return location;
	}
	/**
	 * Gets the name of the place.
	 * @return The name, or null.
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * Sets the name of the place.
	 * @param name The new name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * Stores the place, name and location, as bytes that {@link #Place(byte[])} reads back.
	 * @return The stored place.
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			writeString(out, name);
			out.writeBoolean(location != null);
			if (location != null)
			{
				out.writeDouble(location.getLatitude());
				out.writeDouble(location.getLongitude());
				writeString(out, location.getAddress());
				writeString(out, location.getStreet());
				writeString(out, location.getCity());
				writeString(out, location.getState());
				writeString(out, location.getPostalCode());
			}
			out.flush();
		}
		catch (IOException e)
		{
			// Writing to memory fails only for a string longer than writeUTF allows (65535 bytes).
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
	/**
	 * A string is stored as a presence flag followed, when present, by its modified UTF-8 form.
	 */
	private static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}
	private static String readString(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? in.readUTF() : null;
	}
}
