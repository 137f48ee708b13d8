package com.alvatec.map.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import navbuilder.sdk.Location2;
import navbuilder.sdk.Place2;
import com.alvatec.location.Location;

/**
 * A named place and its {@link MapLocation location}.  A place can be stored as bytes with 
 * {@link #toByteArray()} and made again from them with {@link #Place(byte[])}.
 */
public class Place 
{
	private String name;
	private MapLocation location;
	/** The engine's place this one was made from, or null. */
	private Place2 internal;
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
	 * Constructs a place without a name at a location fix.
	 * @param fix The fix; only its latitude and longitude are used.
	 */
	public Place(Location fix)
	{
		location = new MapLocation();
		location.setLatLon(fix.getLatitude(), fix.getLongitude());
	}
	/**
	 * Constructs a place from the engine's place, which {@link #getInternalObject()} returns.
	 * @param place The engine's place.
	 */
	public Place(Place2 place)
	{
		internal = place;
		name = place.getName();
		if (place.getLocation() != null)
			location = new MapLocation(place.getLocation());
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
				// A place stored before these parts were kept ends here.
				if (in.available() > 0)
					location.setParts(readString(in), readString(in), readString(in), readString(in), in.readInt());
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
		if (internal != null)
			internal.setName(name);
	}
	/**
	 * Gets the engine's place behind this one.  A place not made from one gets a new engine place
	 * with its name and location.
	 * @return The engine's place, a {@link Place2}.
	 */
	public Object getInternalObject()
	{
		if (internal != null)
			return internal;
		return new Place2(name, location == null ? null : location.toLocation2());
	}
	/**
	 * Encodes text so that it can stand as a field value in a map URL: '%', '&amp;', '=', '+',
	 * '#', controls and everything outside ASCII become "%u" and four hex digits.
	 * {@link #makeUnicodeString(String)} decodes it.
	 * @param s The text.
	 * @return The encoded text.
	 */
	public static String makeSafeString(String s)
	{
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '%' || c == '&' || c == '=' || c == '+' || c == '#')
			{
				String hex = Integer.toHexString(c);
				sb.append("%u");
				for (int n = hex.length(); n < 4; n++)
					sb.append('0');
				sb.append(hex);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}
	/**
	 * Decodes text encoded by {@link #makeSafeString(String)}.  A "%u" not followed by four hex
	 * digits is kept as it is.
	 * @param s The encoded text.
	 * @return The text.
	 */
	public static String makeUnicodeString(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '%' && i + 6 <= s.length() && s.charAt(i + 1) == 'u')
			{
				try
				{
					sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				catch (NumberFormatException e)
				{
					// not an escape: keep the text as it is
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
	/**
	 * Stores the place, name and location with its area, cross street, county, country and type,
	 * as bytes that {@link #Place(byte[])} reads back.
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
				Location2 parts = location.toLocation2();
				writeString(out, parts.getAreaName());
				writeString(out, parts.getCrossStreet());
				writeString(out, parts.getCounty());
				writeString(out, parts.getCountry());
				out.writeInt(parts.getType());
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
