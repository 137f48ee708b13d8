package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A location tile of a network location answer: its tile x and y and its database fragment,
 * the cell and Wi-Fi records of the tile. The fragment holds the records one after the other,
 * each as its key (modified UTF-8, as DataOutputStream writes it), the length of its data
 * (4 bytes) and the data, as the record's getData() makes it. The key prefix tells the kind:
 * "CDMA:", "GSM:" or "WIFI:", as in the record store.
 */
public final class LocationTile implements LocationReply
{
	private final int tileX;
	private final int tileY;
	private final byte[] fragment;

	public LocationTile(int tileX, int tileY, byte[] fragment)
	{
		this.tileX = tileX;
		this.tileY = tileY;
		this.fragment = fragment;
	}

	/**
	 * Reads the records of the fragment; a record of an unknown kind is skipped, and a cut-off
	 * fragment gives the records before the cut.
	 */
	@Override
	public final Vector getRecords()
	{
		Vector records = new Vector();
		if (fragment == null)
		{
			return records;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(fragment));
		try
		{
			// On a byte array stream available() is the count of bytes left, so the loop ends
			// exactly at the end of the fragment.
			while (in.available() > 0)
			{
				String key = in.readUTF();
				// A negative length throws NegativeArraySizeException and a length past the end
				// makes readFully throw; both are caught below and keep the records read so far.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				GeoRecord record;
				if (key.startsWith("CDMA:"))
				{
					record = new CdmaCell();
				}
				else if (key.startsWith("GSM:"))
				{
					record = new GsmCellId();
				}
				else if (key.startsWith("WIFI:"))
				{
					record = new WifiPoint();
				}
				else
				{
					// The record's data has already been read, so the next record starts where it
					// should.
					continue;
				}
				record.setData(data);
				records.addElement(record);
			}
		}
		catch (IOException e)
		{
			// a cut-off fragment: keep the records read so far
		}
		catch (NegativeArraySizeException e)
		{
			// a broken length: keep the records read so far
		}
		return records;
	}
}
