package navbuilder.sdk;

import java.util.Vector;

/**
 * Part of a network location answer that carries cell and Wi-Fi records.
 */
public interface LocationReply
{
	/**
	 * @return The {@link GeoRecord}s.
	 */
	Vector getRecords();
}
