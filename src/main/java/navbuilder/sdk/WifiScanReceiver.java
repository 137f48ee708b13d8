package navbuilder.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

//--------------------------------------------------------------------------
// This subclass handles receiving the WIFI_SCAN_RESULTS intent. Besides
// giving access to WiFi scanning and state, this class serves as an event
// sink that forwards the cached scan results to the registered listener.
// In the emulator it returns a fixed set of fake scan results.
//--------------------------------------------------------------------------
public final class WifiScanReceiver extends BroadcastReceiver implements LocationTracker
{
    //----------------------------------------------------------------------
    // Private Data
    //----------------------------------------------------------------------
    private WifiManager wifiManager;
    private ResultHandler3 listener = null;
    private Context mContext = null;
    private long lastScanTime = 0;
    private boolean emulated = false;


    //----------------------------------------------------------------------
    // Parse the list of scan info into WifiAccessPoints
    //----------------------------------------------------------------------
    private Vector<WifiScanInfo> parseScanResults(List<ScanResult> scanResults)
    {
        // Never returns null: null or empty input gives an empty vector.
        Vector<WifiScanInfo> result = new Vector<WifiScanInfo>();

        if ( scanResults != null  &&
            !scanResults.isEmpty() )
        {
            Iterator<ScanResult> iter = scanResults.iterator();

            while ( iter.hasNext() )
            {
                ScanResult sr = iter.next();
                // Ad-hoc networks are dropped before any capability parsing, so they never appear
                // in the returned vector.
                if ( sr.capabilities.contains("[IBSS]") )
                {
                    // skip ad-hoc (IBSS) networks
                    continue;
                }

                // The signal level is stored as its absolute value, so a reading of -61 dBm is
                // passed on as 61; the third argument is always 0 here.
                WifiAccessPoint wap = new WifiAccessPoint( sr.BSSID,
                                                           Math.abs(sr.level),
                                                           0,
                                                           sr.SSID,
                                                           sr.frequency );


                // build the capabilities vector; the same key may appear
                // more than once.
                Vector<KeyValuePair> scans = new Vector<KeyValuePair>();

                // Parse out the capabilities string
                String sm = sr.capabilities;
                // An empty capabilities string is the only case tagged OPEN; any non-empty string
                // that matches none of the tokens yields an empty capabilities vector.
                if ( sm.length() == 0 )
                {
                    // open network
                    addCapability( scans, "authentication", "OPEN" );
                    wap.setScanResults( scans );
                }
                else
                {
                    if ( sm.contains("WEP") )
                    {
                        addCapability( scans, "authentication", "WEP" );
                    }

                    // Checks use contains, so a string such as "[WPA-PSK-CCMP][WPA2-PSK-CCMP]"
                    // produces both WPA_PSK and WPA2_PSK plus one CCMP entry.
                    if ( sm.contains("WPA-EAP") )
                    {
                        addCapability( scans, "authentication", "WPA_ENTERPRISE" );
                    }

                    if ( sm.contains("WPA2-EAP") )
                    {
                        addCapability( scans, "authentication", "WPA2_ENTERPRISE" );
                    }

                    if ( sm.contains("WPA-PSK") )
                    {
                        addCapability( scans, "authentication", "WPA_PSK" );
                    }

                    if ( sm.contains("WPA2-PSK") )
                    {
                        addCapability( scans, "authentication", "WPA2_PSK" );
                    }

                    if ( sm.contains("CCMP") )
                    {
                        addCapability( scans, "cipher", "CCMP" );
                    }

                    if ( sm.contains("TKIP") )
                    {
                        addCapability( scans, "cipher", "TKIP" );
                    }
                }
                // Runs for both branches; for open networks it repeats the call already made above
                // with the same vector.
                wap.setScanResults( scans );
                result.add( wap );
            }
        }

        return result;
    }

    //----------------------------------------------------------------------
    // Just a convenience method to shorten the code
    //----------------------------------------------------------------------
    private static void addCapability( Vector<KeyValuePair> scans,
                                       String               key,
                                       String               val )
    {
        // A null vector is silently ignored rather than raising.
        if ( scans != null )
        {
            scans.addElement( new KeyValuePair( key, val ) );
        }
    }

    //----------------------------------------------------------------------
    // Testing method to allow us to test the non-WIFI data in the shell
    // emulator
    //----------------------------------------------------------------------
    private static Vector<WifiScanInfo> fakeScanResults()
    {
        // Fixed emulator data; entries 1 and 3 share a BSSID, and the last argument is passed in
        // the slot where parsed results carry a frequency.
        Vector<WifiScanInfo> result = new Vector<WifiScanInfo>();
        WifiAccessPoint wap = new WifiAccessPoint("00:13:5f:55:95:21",
                                                  -61,
                                                  0,
                                                  "fake wifi 1",
                                                  -1111 );
        result.add( wap );

        wap = new WifiAccessPoint("00:13:5f:55:95:20",
                                  -62,
                                  0,
                                  "fake wifi 2",
                                  -2222 );
        result.add( wap );

        wap = new WifiAccessPoint("00:13:5f:55:95:21",
                                  -63,
                                  0,
                                  "fake wifi 3",
                                  -3333 );
        result.add( wap );

        wap = new WifiAccessPoint("00:21:55:ac:6b:61",
                                  -64,
                                  0,
                                  "fake wifi 4",
                                  -4444 );
        result.add( wap );

        wap = new WifiAccessPoint("00:21:55:ac:6b:60",
                                  -65,
                                  0,
                                  "fake wifi 5",
                                  -5555 );
        result.add( wap );

        wap = new WifiAccessPoint("00:13:5f:55:9c:d0",
                                  -62,
                                  0,
                                  "fake wifi 6",
                                  -2222 );
        result.add( wap );

        wap = new WifiAccessPoint("00:11:50:2f:3b:68",
                                  -62,
                                  0,
                                  "fake wifi 7",
                                  -2222 );
        result.add( wap );

        return result;
    }

    //----------------------------------------------------------------------
    // Method to specify a callback method to return the results.
    //----------------------------------------------------------------------
    @Override
    public final void setListener(ResultHandler3 listener)
    {
        this.listener = listener;
    }


    //----------------------------------------------------------------------
    // Handle unregistering this event sink to avoid a dangling receiver.
    //----------------------------------------------------------------------
    @Override
    protected final void finalize()
    {
        // Only unregisters when the constructor got as far as storing the context; once the
        // services have unregistered it on destroy, this second call fails and is ignored.
        if ( mContext != null )
        {
            mContext.unregisterReceiver(this);
        }
    }


    //======================================================================
    // Interface Implementation
    //======================================================================
    //----------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------
    public WifiScanReceiver(Context context)
    {
        // Any failure during setup is swallowed, leaving wifiManager possibly null; every accessor
        // checks for that before use.
        try
        {
            // It is here that we check whether we should prepare to return
            // faked responses over what the WifiManager would otherwise
            // return
            if ( "google_sdk".equals(Build.PRODUCT)  ||
                 "sdk".equals(Build.PRODUCT)         )
            {
                // calling into the emulator environment
                this.emulated = true;
            }

            // Stored before registering so finalize can unregister; if registration then fails,
            // finalize will still try to unregister.
            mContext = context;

            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            IntentFilter filter = new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION );
            context.registerReceiver( this, filter );
        }
        catch (Exception e)
        {
        }
    }


    // ======================== LocationTracker =================

    //----------------------------------------------------------------------
    // Get the time of the last scan in milliseconds. In the emulator the
    // time is refreshed to the current time.
    //----------------------------------------------------------------------
    @Override
    public final long refreshScanTime()
    {
        // In the emulator no broadcast arrives, so the time is faked as now on each call;
        // otherwise this is the time set by onReceive.
        if (emulated)
        {
            lastScanTime = System.currentTimeMillis();
        }

        return lastScanTime;
    }

    //----------------------------------------------------------------------
    // return scan results
    //----------------------------------------------------------------------
    @Override
    public final Vector<WifiScanInfo> scanNetworks()
    {
        // Returns null when not emulated and no WifiManager was obtained.
        Vector<WifiScanInfo> response = null;

        if ( emulated )
        {
            response = fakeScanResults();
        }
        else if ( wifiManager != null )
        {
            List<ScanResult> results = wifiManager.getScanResults();

            // First - get the scan info
            response = parseScanResults(results);
        }

        return response;
    }

    //----------------------------------------------------------------------
    // Get the wifi state: 0 disabled, 1 disabling, 2 enabled, 3 enabling,
    // 4 unknown or no WifiManager available. The emulator reports 2.
    //----------------------------------------------------------------------
    @Override
    public final int getWifiState()
    {
        // 4 is the fallback for no WifiManager and for any platform state not mapped below.
        int response = 4;

        if ( emulated )
        {
            response = 2;
        }
        else if ( wifiManager != null )
        {
            // return value will be either WifiManager.WIFI_STATE_DISABLED,
            // WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_ENABLED,
            // WifiManager.WIFI_STATE_ENABLING, or WifiManager.WIFI_STATE_UNKNOWN.
            // Any other value is left as unknown.
            switch ( wifiManager.getWifiState() )
            {
                case WifiManager.WIFI_STATE_DISABLED:
                {
                    response = 0;
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLING:
                {
                    response = 1;
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLED:
                {
                    response = 2;
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLING:
                {
                    response = 3;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        return response;
    } // end getWifiState


    //======================================================================
    // Scanning
    //======================================================================
    @Override
    public final boolean startScan()
    {
        // Scanning is only requested while WiFi is enabled; false means no scan was started.
        return (wifiManager!=null && wifiManager.isWifiEnabled())
             ? wifiManager.startScan()
             : false;
    }

    @Override
    public final long getLastScanTime()
    {
        // The time of the last scan is updated when a broadcast of the
        // scan results has been received.
        return lastScanTime;
    }

    /**
     * Return the last cached scan results retrieved from the internal wifi Manager
     */
    @Override
    public final Vector<WifiScanInfo> getCachedNetworks()
    {
        // Same result as scanNetworks; null only when there is no WifiManager outside the
        // emulator.
        Vector<WifiScanInfo> response = null;

        if ( emulated )
        {
            response = fakeScanResults();
        }
        else if ( wifiManager != null )
        {
            List<ScanResult> results = wifiManager.getScanResults();

            // First - get the scan info
            response = parseScanResults(results);
        }

        return response;
    }

    /**
     * Checks to see if WiFi is enabled for the user. In the Android emulator
     * this method always returns true.
     */
    @Override
    public final boolean isWifiEnabled()
    {
        // The emulator always reports enabled; without a WifiManager this reports disabled.
        return emulated ? true : wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }

    //----------------------------------------------------------------------
    // Receive the results intent from the platform.
    //----------------------------------------------------------------------
    @Override
    public final void onReceive(Context c, Intent intent)
    {
        // The timestamp is recorded for every broadcast, even when no listener is set.
        lastScanTime = System.currentTimeMillis();
        // The listener is only called when a real WifiManager exists, so in the emulator a
        // broadcast never forwards the fake results.
        if (listener != null && wifiManager != null)
        {
            Vector<WifiScanInfo> osResults = getCachedNetworks();
            listener.handleResults(osResults);
        }
    }

}
