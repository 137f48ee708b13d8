/*
 * Stores one feedback record and turns it into bytes and back: writeTo puts the fields on a
 * DataOutputStream in a fixed order and readFrom reads them in that same order, so the two must
 * change together. Absent values are marked by a preceding boolean flag (place, locations,
 * strings) or by a length of -1 (byte arrays, issue type list). The constructor is private, so a
 * block is only created by readFrom.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A user's feedback for analytics: the place and the route ends concerned, the text, the
 * screen, session and request ids, and the issue types.
 */
public final class DetailBlock
{
	private Place2 place;
	private byte[] originPacked;
	private Location2 originLocation;
	private byte[] destinationPacked;
	private Location2 destinationLocation;
	private String text;
	private String screenId;
	private long navSessionId;
	private int routeRequestId;
	private int searchQueryId;
	private String providerId;
	private String poiId;
	private Vector issueTypes;

	/**
	 * Fields stay at their defaults until readFrom sets them.
	 */
	private DetailBlock()
	{
	}

	public final Place2 getPlace()
	{
		return place;
	}

	public final byte[] getOriginPacked()
	{
		return originPacked;
	}

	public final Location2 getOriginLocation()
	{
		return originLocation;
	}

	public final byte[] getDestinationPacked()
	{
		return destinationPacked;
	}

	public final Location2 getDestinationLocation()
	{
		return destinationLocation;
	}

	public final String getText()
	{
		return text;
	}

	public final String getScreenId()
	{
		return screenId;
	}

	public final long getNavSessionId()
	{
		return navSessionId;
	}

	public final int getRouteRequestId()
	{
		return routeRequestId;
	}

	public final int getSearchQueryId()
	{
		return searchQueryId;
	}

	public final String getProviderId()
	{
		return providerId;
	}

	public final String getPoiId()
	{
		return poiId;
	}

	/**
	 * @return The issue type names, or null.
	 */
	public final Vector getIssueTypes()
	{
		return issueTypes;
	}

	/**
	 * Writes a block: every optional value is preceded by a flag telling whether it is there.
	 */
	public static void writeTo(DataOutputStream out, DetailBlock block) throws IOException
	{
		out.writeBoolean(block.place != null);
		if (block.place != null)
		{
			// The flag is written here, outside Projection.writePlace, and readFrom checks it
			// before calling Projection.readPlace.
			Projection.writePlace(out, block.place);
		}
		writeBytes(out, block.originPacked);
		writeLocation(out, block.originLocation);
		writeBytes(out, block.destinationPacked);
		writeLocation(out, block.destinationLocation);
		writeString(out, block.text);
		writeString(out, block.screenId);
		// The three ids have no absent marker: a long and two ints are always written, so readFrom
		// reads exactly 16 bytes here.
		out.writeLong(block.navSessionId);
		out.writeInt(block.routeRequestId);
		out.writeInt(block.searchQueryId);
		writeString(out, block.providerId);
		writeString(out, block.poiId);
		// -1 stands for a null list and 0 for an empty one, so the two stay apart after reading;
		// for example a list of two names writes 2 followed by two UTF strings.
		out.writeInt(block.issueTypes == null ? -1 : block.issueTypes.size());
		if (block.issueTypes != null)
		{
			for (int i = 0; i < block.issueTypes.size(); i++)
			{
				// Each element must be a String, or the cast throws after part of the block is
				// already written.
				out.writeUTF((String) block.issueTypes.elementAt(i));
			}
		}
	}

	/**
	 * Reads what writeTo writes.
	 */
	public static DetailBlock readFrom(DataInputStream in) throws IOException
	{
		DetailBlock block = new DetailBlock();
		if (in.readBoolean())
		{
			block.place = Projection.readPlace(in);
		}
		block.originPacked = readBytes(in);
		block.originLocation = readLocation(in);
		block.destinationPacked = readBytes(in);
		block.destinationLocation = readLocation(in);
		block.text = readString(in);
		block.screenId = readString(in);
		block.navSessionId = in.readLong();
		block.routeRequestId = in.readInt();
		block.searchQueryId = in.readInt();
		block.providerId = readString(in);
		block.poiId = readString(in);
		int count = in.readInt();
		if (count >= 0)
		{
			block.issueTypes = new Vector(count);
			for (int i = 0; i < count; i++)
			{
				block.issueTypes.addElement(in.readUTF());
			}
		}
		return block;
	}

	private static void writeBytes(DataOutputStream out, byte[] data) throws IOException
	{
		// A null array writes -1; an empty one writes 0 and reads back as an empty array rather
		// than null.
		out.writeInt(data == null ? -1 : data.length);
		if (data != null)
		{
			out.write(data);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
		{
			return null;
		}
		byte[] data = new byte[length];
		// readFully throws EOFException if the stream ends before length bytes arrive.
		in.readFully(data);
		return data;
	}

	private static void writeLocation(DataOutputStream out, Location2 location) throws IOException
	{
		out.writeBoolean(location != null);
		if (location != null)
		{
			location.write(out);
		}
	}

	private static Location2 readLocation(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? Location2.read(in) : null;
	}

	/**
	 * Same layout as DataIO.writeString; writeUTF throws UTFDataFormatException when the encoded
	 * string exceeds 65535 bytes.
	 */
	private static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeBoolean(s != null);
		if (s != null)
		{
			out.writeUTF(s);
		}
	}

	private static String readString(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? in.readUTF() : null;
	}
}
