package navbuilder.sdk;

import java.util.Vector;

/**
 * Store of cell tower and Wi-Fi records ({@link GeoRecord}s) by key.
 */
public interface LocationStorage
{
	/**
	 * Removes every record whatever its age; deleteOlderThan removes by time.
	 */
	void clear();

	void close();

	/**
	 * Deletes the records stored before a time.
	 * @param time Milliseconds since the epoch.
	 */
	boolean deleteOlderThan(long time);

	/**
	 * Stores GeoRecords, replacing those with the same key.
	 */
	void storeAll(Vector records);

	/**
	 * @param keys Record keys.
	 * @return The stored records among the keys.
	 */
	Vector getAll(Vector keys);

	void removeAll(Vector keys);
}
