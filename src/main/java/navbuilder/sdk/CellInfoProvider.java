/*
 * Tracks the phone's serving cell and signal strength through a single shared instance. Creating
 * it registers PhoneSignalListener with the TelephonyManager. Signal callbacks, at most about one
 * per second, re-read the cell location and store the latest strength in the shared fields.
 * getConfig and getTracker return the CDMA or GSM identifiers, re-reading them once the last
 * refresh is 15 seconds old or older, and getStatus decides which of the two applies. destroy
 * unregisters the listener and clears the instance, so the next getInstance builds a fresh one.
 */
package navbuilder.sdk;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.LinkedList;

public final class CellInfoProvider implements Lifecycle {
    static final class PhoneSignalListener extends PhoneStateListener {
        /**
         * Cleared by destroy; if a callback still runs afterwards, the resulting
         * NullPointerException is swallowed by the catch below.
         */
        CellInfoProvider owner;

        public PhoneSignalListener(CellInfoProvider cellInfoProvider) {
            owner = cellInfoProvider;
        }

        @Override
        public final void onServiceStateChanged(ServiceState serviceState) {
            serviceState.getState();
        }

        @Override
        public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // With lastSignalTime 10000, a callback at 10800 is ignored and one at 11001
                // refreshes, since only gaps over 1000 ms pass.
                if (currentTimeMillis - owner.lastSignalTime > 1000) {
                    owner.lastSignalTime = currentTimeMillis;
                    owner.refreshCellLocation();
                    super.onSignalStrengthsChanged(signalStrength);
                    // The stored strength depends on network type: CDMA dBm for status 2, the GSM
                    // signal value for status 1, and -1 when neither applies.
                    if (owner.getStatus() == 2) {
                        owner.signalStrength = signalStrength.getCdmaDbm();
                    } else if (owner.getStatus() == 1) {
                        owner.signalStrength = signalStrength.getGsmSignalStrength();
                    } else {
                        owner.signalStrength = -1;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Caches the model lookup in isActive: UNINITIALIZE until the first check on a matching
     * carrier, then YES or NO for the life of this instance.
     */
    private enum VzwState {
        UNINITIALIZE,
        YES,
        NO
    }

    private static CellInfoProvider instance = null;
    /**
     * Lowercased substring that isActive looks for in the SIM operator name, the network operator
     * name and the device brand.
     */
    private static String carrierName = "verizon";
    private Context context = null;
    private PhoneSignalListener phoneListener = new PhoneSignalListener(this);
    private TelephonyManager telephonyManager = null;
    private int cellId = 0;
    private int lac = 0;
    private int mcc = 0;
    private int mnc = 0;
    private int baseStationId;
    private int networkId;
    private int systemId;
    private int signalStrength = 0;

    /**
     * Time of the last refreshCellLocation run, compared against 15000 ms in getConfig and
     * getTracker.
     */
    private long lastRefreshTime = 0;
    private boolean isEmulator = false;
    private long lastSignalTime = 0;

    private VzwState vzwState = VzwState.UNINITIALIZE;

    private CellInfoProvider(Context context2) {
        new LinkedList();
        this.context = context2;
        try {

            // On an emulator product, refreshes are skipped and getStatus and getConfig report
            // fixed CDMA values.
            if (("google_sdk".equals(Build.PRODUCT)) || ("sdk".equals(Build.PRODUCT))) {
                this.isEmulator = true;
            }
            if (this.telephonyManager == null) {
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
                if (this.telephonyManager != null) {
                    // 257 is LISTEN_SERVICE_STATE (1) plus LISTEN_SIGNAL_STRENGTHS (256), the two
                    // events PhoneSignalListener overrides.
                    this.telephonyManager.listen(this.phoneListener, 257);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes model names comparable: " SCH-I545 " and "SCHI545" both become "schi545".
     */
    private static String normalizeModel(String paramString) {
        return paramString.trim().replaceAll("-", "").replaceAll(" ", "").toLowerCase();
    }

    /**
     * The context is used only when the instance is created; later calls return the existing
     * instance whatever is passed, including null.
     */
    public static CellInfoProvider getInstance(Context paramContext) {
        if (instance == null) {
            instance = new CellInfoProvider(paramContext);
        }
        return instance;
    }

    /**
     * Re-reads the identifiers for the current network type; for status 0 only lastRefreshTime
     * changes.
     */
    private void refreshCellLocation() {
        if (this.telephonyManager == null || this.isEmulator) {
            return;
        }
        switch (getStatus()) {
            case 1:
                GsmCellLocation localGsmCellLocation = (GsmCellLocation) this.telephonyManager.getCellLocation();
                if (localGsmCellLocation != null) {
                    this.cellId = localGsmCellLocation.getCid();
                    this.lac = localGsmCellLocation.getLac();
                    // The operator string is split after three digits, so "310260" gives mcc 310
                    // and mnc 260; a parse failure keeps the previous values.
                    String str = this.telephonyManager.getNetworkOperator();
                    if ((str != null) && (str.length() > 0)) {
                        try {
                            this.mcc = Integer.parseInt(str.substring(0, 3));
                            this.mnc = Integer.parseInt(str.substring(3));
                        } catch (NumberFormatException localNumberFormatException) {
                        }
                    }
                } else {
                    // -1 marks a missing location, which differs from the initial zeros that
                    // getTracker treats as no data.
                    this.cellId = -1;
                    this.lac = -1;
                    this.mcc = -1;
                    this.mnc = -1;
                }
                break;
            case 2:
                CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) this.telephonyManager.getCellLocation();
                if (localCdmaCellLocation != null) {
                    this.baseStationId = localCdmaCellLocation.getBaseStationId();
                    this.systemId = localCdmaCellLocation.getSystemId();
                    this.networkId = localCdmaCellLocation.getNetworkId();
                } else {
                    this.baseStationId = -1;
                    this.systemId = -1;
                    this.networkId = -1;
                }
                break;
            default:
                break;
        }
        this.lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public final void destroy() {
        if ((this.telephonyManager != null) && (this.phoneListener != null)) {
            this.telephonyManager.listen(this.phoneListener, 0);
            this.phoneListener.owner = null;
        }
        this.phoneListener = null;
        this.telephonyManager = null;
        instance = null;
    }

    @Override
    public final int getStatus() {
        if (this.isEmulator) {
            return 2;
        }
        if (this.telephonyManager != null) {
            CellLocation localCellLocation = this.telephonyManager.getCellLocation();
            if (localCellLocation != null) {
                if (GsmCellLocation.class.isInstance(localCellLocation)) {
                    return 1;
                }
                if (CdmaCellLocation.class.isInstance(localCellLocation)) {
                    return 2;
                }
            }
        }
        return 0;
    }

    @Override
    public final CdmaCellId getConfig() {
        if (this.isEmulator) {
            return new CdmaCellId(2, 55, 5777, -87);
        }
        if (getStatus() != 2) {
            return null;
        }
        if (System.currentTimeMillis() - this.lastRefreshTime >= 15000) {
            refreshCellLocation();
        }
        // All three fields still zero means no refresh has stored values, so null is returned;
        // after a missing location they are -1, and a CdmaCellId holding those -1 values is
        // returned.
        if ((this.systemId == 0) && (this.networkId == 0) && (this.baseStationId == 0)) {
            return null;
        }
        CellInfoProvider localCellInfoProvider = getInstance(null);
        if (localCellInfoProvider != null) {
            this.signalStrength = localCellInfoProvider.signalStrength;
        }
        return new CdmaCellId(this.systemId, this.networkId, this.baseStationId, this.signalStrength);
    }

    @Override
    public final TileIndex getTracker() {
        if (getStatus() != 1) {
            return null;
        }
        if (System.currentTimeMillis() - this.lastRefreshTime >= 15000) {
            refreshCellLocation();
        }
        // Same rule as getConfig, applied to the four GSM fields.
        if ((this.mcc == 0) && (this.mnc == 0) && (this.lac == 0) && (this.cellId == 0)) {
            return null;
        }
        CellInfoProvider localCellInfoProvider = getInstance(null);
        if (localCellInfoProvider != null) {
            this.signalStrength = localCellInfoProvider.signalStrength;
        }
        return new TileIndex(this.mcc, this.mnc, this.lac, this.cellId, this.signalStrength);
    }

    @Override
    public final boolean isActive() {
        boolean bool;
        String brand = Build.BRAND.toLowerCase();
        TelephonyManager localTelephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String str1 = localTelephonyManager.getSimOperatorName();
        String str2 = localTelephonyManager.getNetworkOperatorName();
        str1 = str1.toLowerCase();
        str2 = str2.toLowerCase();
        String str3 = carrierName.toLowerCase();
        // A device whose SIM operator, network operator and brand all lack the carrier name always
        // reports true.
        if (((str1.contains(str3)) || (brand.contains(str3)) || (str2.contains(str3))) && (this.context != null)) {
            if (this.vzwState == VzwState.UNINITIALIZE) {
                String model = normalizeModel(Build.MODEL);
                // After the split, entries keep a leading space, which normalizeModel trims before
                // comparing.
                String[] models = "ADR6400L, ADR6410LVW, ADR6425LVW, ADR8995, ADR910L, ADR930L, C8114G, DROID4, DROIDBIONIC, DROIDRAZR, DROIDRAZRHD, HTC6435LVW, SCHI200, SCHI405, SCHI415, SCHI510, SCHI535, SCHI545, SCHI605, VS8404G, VS8704G, VS9104G, VS9204G, VS9304G, VS9504G, XT907, V66, V68, SCHI815, SCHI705, SCHI915, SCHI925, ADR6300, ADR6325, ADR6350, ADR6330VW, C771, DROID2, Droid2Global, Droid3, DroidPro, DROIDX, DROIDX2, enVTouch2, LGVS700, R800x, SCHI110, SCHI400, SCHI500, SCHI800, WX445".split(",");
                for (int i = 0; i < models.length; i++) {
                    if (model.equals(normalizeModel(models[i]))) {
                        this.vzwState = VzwState.YES;
                        break;
                    }
                }
                if (this.vzwState == VzwState.UNINITIALIZE) {
                    this.vzwState = VzwState.NO;
                }
            }
            // Listed carrier models report through the carrier location provider instead of GPS
            if (this.vzwState == VzwState.YES) {
                bool = Settings.Secure.getString(this.context.getContentResolver(), "location_providers_allowed").toLowerCase().contains("vzw_lbs");
            } else {
                // Other models on the carrier report whether the GPS provider is enabled.
                bool = ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

        } else {
            bool = true;
        }

        return bool;
    }
}
