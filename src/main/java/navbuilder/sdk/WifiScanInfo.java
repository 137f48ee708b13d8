/*
 * Accessors for Wi-Fi scan data: SSID, BSSID, signal level, frequency and a Vector of networks.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface WifiScanInfo {
	public String getSSID();
	public int getSignalLevel();
	public String getBssid();
	public Vector getNetworks();
	public int getFrequency();
}
