package navbuilder.sdk;

import java.util.Vector;

/**
 * Remembers the serving cell and Wi-Fi scan of the last network request and the fix it gave, so
 * the same cell and scan are not sent to the server again.
 */
public final class LocationCache
{
	private static LocationCache instance = null;

	private CellIdentity cell;
	private Vector wifi;
	private GpsFix cachedFix;
	private long lastUpdateTime;

	private LocationCache()
	{
	}

	public static synchronized LocationCache getInstance()
	{
		if (instance == null)
		{
			instance = new LocationCache();
		}
		return instance;
	}

	/**
	 * Tells whether the cell or the set of scanned access points differs from the last ones
	 * remembered.
	 * @param cell The serving cell, or null.
	 * @param wifi The scan, {@link WifiScanInfo}s, or null.
	 */
	public final synchronized boolean hasChanged(CellIdentity cell, Vector wifi)
	{
		// A null cell or scan differs from a non-null one; two nulls match.
		return !sameCell(this.cell, cell) || !sameScan(this.wifi, wifi);
	}

	/**
	 * Remembers a new serving cell; the fix of the old one no longer applies.
	 */
	public final synchronized void updateCell(CellIdentity cell)
	{
		this.cell = cell;
		// Cleared with the cell so a fix from the old cell is never returned for the new one.
		cachedFix = null;
		// Only cell and scan changes move this time; a new fix does not.
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Remembers a new scan; the fix of the old one no longer applies.
	 */
	public final synchronized void updateWifi(Vector wifi)
	{
		// Cloned so adding or removing entries in the caller's vector does not change what is
		// compared.
		this.wifi = wifi == null ? null : (Vector) wifi.clone();
		cachedFix = null;
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Remembers the fix that the current cell and scan gave.
	 */
	public final synchronized void updateFix(GpsFix fix)
	{
		cachedFix = fix;
	}

	public final synchronized void setLastLocation(GpsFix fix)
	{
		cachedFix = fix;
	}

	/**
	 * @return The fix of the current cell and scan, or null.
	 */
	public final synchronized GpsFix getCachedFix()
	{
		return cachedFix;
	}

	/**
	 * @return When the cell or scan last changed, in milliseconds since the epoch; 0 if never.
	 */
	public final synchronized long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	private static boolean sameCell(CellIdentity a, CellIdentity b)
	{
		if (a == null || b == null)
			return a == b;
		// Cells of different kinds, or of kinds other than these two, never match, so hasChanged
		// is true.
		if (a instanceof CdmaCellId && b instanceof CdmaCellId)
		{
			CdmaCellId x = (CdmaCellId) a;
			CdmaCellId y = (CdmaCellId) b;
			return x.getSystemId() == y.getSystemId() && x.getNetworkId() == y.getNetworkId()
				&& x.getCellId() == y.getCellId();
		}
		if (a instanceof TileIndex && b instanceof TileIndex)
		{
			TileIndex x = (TileIndex) a;
			TileIndex y = (TileIndex) b;
			// Every field must match; example: the same column and row at another zoom counts as a
			// new cell.
			return x.getColumn() == y.getColumn() && x.getRow() == y.getRow()
				&& x.getZoom() == y.getZoom() && x.getSize() == y.getSize();
		}
		return false;
	}

	/**
	 * Two scans are the same when they saw the same access points, in any order.
	 */
	private static boolean sameScan(Vector a, Vector b)
	{
		if (a == null || b == null)
			return a == b;
		// Equal sizes plus every BSSID of b found in a makes a match.
		if (a.size() != b.size())
			return false;
		// Only BSSIDs are compared; signal and other fields of a scan entry are ignored.
		Vector bssids = new Vector();
		for (int i = 0; i < a.size(); i++)
			bssids.addElement(((WifiScanInfo) a.elementAt(i)).getBssid());
		for (int i = 0; i < b.size(); i++)
		{
			if (!bssids.contains(((WifiScanInfo) b.elementAt(i)).getBssid()))
				return false;
		}
		return true;
	}
}
