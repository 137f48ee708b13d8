/*
 * Holds one scan observation: a bssid, an int passed to TypedRecord, an SSID, a signal level, a
 * time delta and an optional Vector, exposed through WifiScanInfo getters.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class WifiScanResult extends TypedRecord
    implements WifiScanInfo
{

    /**
     * Leaves timeDelta and signalStrength at -1, ssid empty and entries null until setters or the
     * longer constructor supply them.
     */
    public WifiScanResult(String s, int i)
    {
        super(i);
        timeDelta = -1L;
        ssid = "";
        signalStrength = -1;
        entries = null;
        bssid = s;
    }

    public WifiScanResult(String s, int i, long l, String s1, int j)
    {
        super(i);
        timeDelta = -1L;
        ssid = "";
        signalStrength = -1;
        entries = null;
        bssid = s;
        timeDelta = l;
        ssid = s1;
        signalStrength = j;
    }

    public final void setTimeDelta(long l)
    {
        timeDelta = l;
    }

    /**
     * Keeps the caller's Vector reference; getNetworks returns that same reference.
     */
    public final void setEntries(Vector vector)
    {
        entries = vector;
    }

    @Override
    public final String getBssid()
    {
        return bssid;
    }

    @Override
    public final int getSignalLevel()
    {
        return signalStrength;
    }

    @Override
    public final Vector getNetworks()
    {
        return entries;
    }

    @Override
    public final String getSSID()
    {
        return ssid;
    }

    public final long getTimeDelta()
    {
        return timeDelta;
    }

    private String bssid;
    private long timeDelta;
    private String ssid;
    private int signalStrength;
    private Vector entries;
}
