/*
 * Part of the device stand-in (see Device): the phone's radio, from the data file radio.txt beside
 * this file. Robolectric's phone has no SIM, no serving cell and no Wi-Fi scan results; this one
 * has a carrier, is served by a GSM cell and sees a few Wi-Fi access points, which is what the
 * bundled SDK's network location reports to its server.
 */
package device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class DeviceRadio {

    public static void install(Context app) throws IOException {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/device/device/radio.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "carrier":
                    shadowOf(tm).setSimOperatorName(f[1]);
                    shadowOf(tm).setNetworkOperatorName(f[1]);
                    shadowOf(tm).setNetworkOperator(f[2]);
                    break;
                case "cell": {
                    GsmCellLocation cell = new GsmCellLocation();
                    cell.setLacAndCid(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
                    shadowOf(tm).setCellLocation(cell);
                    break;
                }
                case "wifi": {
                    ScanResult ap = new ScanResult();
                    ap.BSSID = f[1];
                    ap.SSID = f[2];
                    ap.level = Integer.parseInt(f[3]);
                    ap.frequency = Integer.parseInt(f[4]);
                    // Every access point reports the same fixed security here, where a real scan
                    // gives each network its own.
                    ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
                    scan.add(ap);
                    break;
                }
            }
        }
        wm.setWifiEnabled(true);
        shadowOf(wm).setScanResults(scan);
    }
}
