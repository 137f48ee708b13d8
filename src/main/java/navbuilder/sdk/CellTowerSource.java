package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

/**
 * Gets the answer of a network location request: the server's fix goes to the listener, the
 * location tiles (cell and Wi-Fi records) to {@link #onLocationsReceived}, and a failed request
 * to {@link #onSyncError}.
 */
public abstract class CellTowerSource
{
	/** Error code of a request that timed out. */
	private static final int TIMEOUT_ERROR = 4101;

	private final LocationCallback listener;

	protected CellTowerSource(LocationCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Called first with every answer.
	 * @param clearWhenStale Whether the server asks to clear the cache when it is stale.
	 * @return false if the answer must not be used.
	 */
	public abstract boolean checkCache(boolean clearWhenStale);

	/**
	 * @param tiles The {@link LocationTile}s of the answer.
	 * @param hasFix Whether the same answer had a fix.
	 */
	public abstract void onLocationsReceived(Vector tiles, boolean hasFix);

	public abstract void onSyncError(int code);

	public final boolean allowLocationSetting(boolean useLocationSetting)
	{
		// The setting reaches checkCache as its clearWhenStale flag.
		return checkCache(useLocationSetting);
	}

	/**
	 * Passes the server's fix to the listener as a network fix (location type 2).
	 */
	public final void onLocation(LocationFix fix)
	{
		GpsFix gpsFix = new GpsFix();
		gpsFix.setLatitude(fix.getPosition().getLatitude());
		gpsFix.setLongitude(fix.getPosition().getLongitude());
		gpsFix.setAccuracy(fix.getAccuracy());
		// Type 2 marks a network fix whatever the answer's source; the source goes into the label.
		gpsFix.setLocationType(2);
		gpsFix.setLabel(fix.getSource());
		// the validity mask of every network fix, as for fixes made from cached records
		gpsFix.setValid(387);
		listener.onLocationChanged(gpsFix);
	}

	public final void onLocationError(int code)
	{
		listener.onLocationError(code);
	}

	public final void onLocationTiles(Vector tiles, boolean hasFix)
	{
		onLocationsReceived(tiles, hasFix);
	}

	/**
	 * A cancelled request was stopped on purpose; nothing is reported.
	 */
	public final void onRequestCancelled(SearchRequestHandler handler)
	{
	}

	/**
	 * Progress is not reported.
	 */
	public final void onRequestProgress(int percent, SearchRequestHandler handler)
	{
	}

	public final void onRequestError(NBException error, SearchRequestHandler handler)
	{
		// The server's code is passed unchanged; a timeout uses TIMEOUT_ERROR, so subclasses
		// handle both through onSyncError.
		onSyncError(error.getErrorCode());
	}

	public final void onRequestTimedOut(SearchRequestHandler handler)
	{
		onSyncError(TIMEOUT_ERROR);
	}
}
