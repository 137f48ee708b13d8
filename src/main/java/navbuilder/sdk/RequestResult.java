package navbuilder.sdk;

import java.util.Vector;

/**
 * A loaded map tile: the tile and its image bytes.
 */
public final class RequestResult
{
	private MapTile tile;
	private byte[] data;

	public RequestResult(MapTile tile, byte[] data)
	{
		this.tile = tile;
		this.data = data;
	}

	public final MapTile getTile()
	{
		return tile;
	}

	public final MapTile getTileInfo()
	{
		return tile;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final byte[] getImageBytes()
	{
		return data;
	}

	public final byte[] getBitmapData()
	{
		return data;
	}

	/**
	 * Sorts a vector of strings in place, in ascending order (insertion sort).
	 */
	public static void sortItems(Vector items)
	{
		for (int i = 1; i < items.size(); i++)
		{
			String item = (String) items.elementAt(i);
			int j = i - 1;
			// The strict > keeps equal strings in their order, so the sort is stable. compareTo
			// orders by UTF-16 code units, so "B" sorts before "a", and a non-String element
			// throws ClassCastException.
			while (j >= 0 && ((String) items.elementAt(j)).compareTo(item) > 0)
			{
				items.setElementAt(items.elementAt(j), j + 1);
				j--;
			}
			items.setElementAt(item, j + 1);
		}
	}
}
