/*
 * Answers connectivity questions from Android system services: SIM and cell presence, airplane
 * mode, whether the current radio technology is in an accepted set, mobile-data and Wi-Fi
 * connection, and the operator name. Each public method fetches TelephonyManager,
 * ConnectivityManager or Settings afresh from the given Context, and the class keeps no state
 * besides its logger and tag. hasNoSimOrSignal is the composite path: it checks the SIM state
 * first and only then calls checkSignalStrength. That method falls back to getAllCellInfo on API
 * 19 and up, or to neighbouring-cell info below that.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * All utility methods related to application's network.
 * 
 */
public class CarGpsNetworkUtils {

    private static final String TAG = "NetworkUtils";
    static CarLogger Log = new CarLogger(CarGpsNetworkUtils.class);

    /**
     * Returns true when no cell was found, the inverse of isCellLocation. Both branches try
     * getCellLocation first. Only when that is null does API 19+ consult getAllCellInfo, and older
     * versions getNeighboringCellInfo, where a non-null, non-empty list counts as a cell.
     */
    private static boolean checkSignalStrength(Context context) {
        boolean isCellLocation = false;
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= 19) {
            CellLocation location = tel.getCellLocation();
            if (location != null) {
                isCellLocation = true;
            }
            else {
                // Check for Cell Info
                isCellLocation = getAllCellInfo(tel);
            }
        }
        else {
            // check for getCellLocation
            CellLocation location = tel.getCellLocation();
            if (location != null) {
                isCellLocation = true;
            }
            else {
                // The empty list is replaced by the call result at once; a null result is handled
                // by the check below.
                List<NeighboringCellInfo> infoList = new ArrayList<NeighboringCellInfo>();
                infoList = tel.getNeighboringCellInfo();
                if (infoList != null && infoList.size() > 0) {
                    isCellLocation = true;
                }

            }
        }

        return !isCellLocation;
    }

    @SuppressLint("NewApi")
    private static boolean getAllCellInfo(TelephonyManager tel) {
        List<CellInfo> infoList = new ArrayList<CellInfo>();
        boolean isSignal = false;
        if (Build.VERSION.SDK_INT >= 19) {

            infoList = tel.getAllCellInfo();

            if (infoList != null && infoList.size() > 0) {
                isSignal = true;
            }
        }

        return isSignal;
    }

    /**
     * A nonzero setting means on, and a missing setting reads as 0 (off). API 17+ uses the Global
     * key name, older versions the System one.
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean isAirplane = false;
        if (Build.VERSION.SDK_INT >= 17) {

            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                isAirplane = true;
            }
            else {
                isAirplane = false;
            }

        }
        else {
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
                isAirplane = true;
            }
            else {
                isAirplane = false;
            }

        }
        Log.d(TAG, "isAirplane==" + isAirplane);
        return isAirplane;
    }

    /**
     * True only for LTE, GPRS, EDGE, HSDPA, HSUPA, HSPA, HSPA+ and UMTS. Any other type, such as
     * CDMA, EVDO, EHRPD or NETWORK_TYPE_UNKNOWN, has no case and leaves the initial false.
     */
    public static boolean isIcAllowedNetwork(Context context) {
        boolean isIcAllowed = false;
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tel.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                isIcAllowed = true;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                isIcAllowed = true;
                break;
        }
        return isIcAllowed;
    }

    /**
     * Returns the operator name exactly as TelephonyManager reports it at call time; nothing is
     * cached.
     */
    public static String getCarrierName(Context context) {
        String carrierName = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = manager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * Any SIM state other than READY (absent, locked, unknown and so on) returns true without
     * running the cell checks. With a ready SIM the answer comes from checkSignalStrength, where
     * true means no cell was found.
     */
    public static boolean hasNoSimOrSignal(Context context) {
        boolean returnValue = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();

        if (simState != TelephonyManager.SIM_STATE_READY)
            returnValue = true;
        else
            returnValue = checkSignalStrength(context);

        return returnValue;
    }

    /**
     * Only DATA_CONNECTED maps to true. DATA_CONNECTING, DATA_SUSPENDED and DATA_DISCONNECTED all
     * fall to the default branch.
     */
    public static boolean isDataConnected(Context context) {
        boolean isDataConnected = false;
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int dataState = tel.getDataState();
        switch (dataState) {
            case TelephonyManager.DATA_CONNECTED:
                isDataConnected = true;
                break;

            default:
                isDataConnected = false;
                break;
        }
        return isDataConnected;
    }

    /**
     * Any connected network gives true, as does a TYPE_MOBILE_MMS network that is available;
     * tel is not used.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

            if (netInfo != null) {
                // Returns at the first match, so a connected network anywhere in the array gives
                // true. A null manager or a null array gives false.
                for (int i = 0; i < netInfo.length; i++) {
                    int networkType = netInfo[i].getType();

                    if (netInfo[i].isConnected()) {
                        return true;
                    }
                    if (ConnectivityManager.TYPE_MOBILE_MMS == networkType) {
                        if (netInfo[i].isAvailable()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks only at the TYPE_WIFI entry, so other connected networks such as mobile data do not
     * count.
     */
    public static boolean isWifiConnected(Context context) {
        boolean connected = false;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // get Wifi info
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        connected = info.isConnected();

        return connected;
    }
}
