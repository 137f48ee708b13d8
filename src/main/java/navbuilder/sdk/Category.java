package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A place category: its code and its name.
 */
public final class Category
{
	private final String code;
	private final String name;

	public Category(String code, String name)
	{
		this.code = code;
		this.name = name;
	}

	public final String getCode()
	{
		return code;
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Writes version 1: the code and the name.
	 */
	public final void writeTo(DataOutputStream stream) throws IOException
	{
		// The version comes first so readFrom can refuse any other layout.
		stream.writeInt(1);
		Projection.writeString(stream, code);
		Projection.writeString(stream, name);
	}

	/**
	 * Reads what writeTo writes; only version 1 is accepted.
	 */
	public static Category readFrom(DataInputStream stream) throws IOException
	{
		if (stream.readInt() != 1)
		{
			throw new IOException("Unsupported data format version.  Category only supports version 1.");
		}
		// Read in the order written: the code, then the name.
		String code = Projection.readString(stream);
		String name = Projection.readString(stream);
		return new Category(code, name);
	}
}
