package navbuilder.sdk;

import java.util.Vector;

/**
 * The device's Wi-Fi scanner: its state (0 disabled, 1 disabling, 2 enabled, 3 enabling,
 * 4 unknown), scans and their results ({@link WifiScanInfo}s).
 */
public interface LocationTracker
{
	/**
	 * Gets the scanner of the running SDK's device services.
	 * @return The scanner, or null if the SDK has no device services.
	 */
	static LocationTracker getInstance()
	{
		// getDevice() is null when the SDK has no device services, and then there is no scanner to
		// hand out.
		ComponentRegistry device = NbInternal.getInstance().getDevice();
		return device == null ? null : device.getSessionHandler(null);
	}

	/**
	 * Sets who gets the results of each finished scan; null for nobody.
	 */
	void setListener(ResultHandler3 listener);

	long refreshScanTime();

	Vector<WifiScanInfo> scanNetworks();

	int getWifiState();

	boolean startScan();

	long getLastScanTime();

	Vector<WifiScanInfo> getCachedNetworks();

	boolean isWifiEnabled();

	/**
	 * Tells the scanner the serving cell, which the engine does every few seconds; while Wi-Fi is
	 * on a scan is started, so the scan results stay as recent as the cell.
	 * @param cell The serving cell, or null if there is none.
	 */
	default void update(CellIdentity cell)
	{
		// Only state 2 (enabled) starts a scan; disabled, disabling, enabling and unknown do
		// nothing, and the cell itself is not looked at.
		if (getWifiState() == 2)
			startScan();
	}
}
