package navbuilder.sdk;

import java.util.Vector;

/**
* Information about one Wi-Fi access point found by the device in a
* scan action.
*/
public final class WifiAccessPoint implements WifiScanInfo {

    /**
     * Instantiate a new <code>WifiAccessPoint</code> instance replresenting
     * the Wi-Fi access point information the device detects when performming
     * a scan action.
     * @param bssid   BSSID of the access point
     * @param frequency  the value returned by getFrequency()
     * @param signalLevel  the value returned by getSignalLevel()
     * @param ssid  the network name
     * @param timestamp  the scan timestamp (not stored)
     */
    public WifiAccessPoint(String bssid, int frequency, long timestamp,
            String ssid, int signalLevel) {
        // The frequency argument is stored in signalStrength and signalLevel in frequency;
        // getFrequency and getSignalLevel read them back crosswise, so each getter returns its own
        // argument.
        this.signalStrength = frequency;
        this.bssid = bssid;
        this.ssid = ssid;
        this.frequency = signalLevel;
    }

    /**
     * Stores the given vector itself; changes made by the caller afterwards are visible through
     * getNetworks.
     */
    public final void setScanResults(Vector<KeyValuePair> scanResults) {
        this.scanResults = scanResults;
    }



    /**
     * Get the BSSID of this AP.
     *
     * @return the BSSID of this AP.
     */
    @Override
    public final String getBssid() {
        return bssid;
    }


    /**
     * Get the frequency of this AP.
     * @return the frequency
     */
    @Override
    public final int getSignalLevel() {
        // Returns the signalLevel passed to the constructor, or -1 if none was stored.
        return frequency;
    }


   @Override
   public final Vector<KeyValuePair> getNetworks() {
		return scanResults;
   }

   /**
    * Get the network name of this AP.
    *
    * @return network name of this AP
    *
    */
   @Override
   public final String getSSID() {
        return ssid;
    }

    /**
     * Get the Signal Level of this AP.
     * @return the signal level
     */
    @Override
    public final int getFrequency() {
        // Returns the frequency passed to the constructor.
        return signalStrength;
    }


/**
     * Network name.
     */
    private String ssid = "";

    /**
     * Frequency.
     */
    private int frequency = -1;

    /**
     * Scan results.
     */
    private Vector<KeyValuePair> scanResults = null;

    /**
     * Signal strength.
     */
    private int signalStrength = 0;

    /**
     * BSSID of the access point.
     */
    private String bssid;
}
