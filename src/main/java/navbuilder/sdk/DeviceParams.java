package navbuilder.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

public final class DeviceParams implements FeatureSource {
    private String phoneNumber;
    private ServiceConfig params;

    /**
     * A carrier that is null or empty is found from the device.
     */
    public DeviceParams(Context context, String mapAuth, String carrier) {
        String number = TrafficFlowSet.digitsOnly(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
        boolean emulator = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
        if (emulator) {
            number = "9991119100";
        }
        phoneNumber = (number == null || number.length() != 0) ? number : null;
        params = new ServiceConfig(0);
        params.setAuthToken(mapAuth);
        params.setUserId(phoneNumber);
        params.setDevice(Build.MODEL);
        params.setCarrier(carrier == null || carrier.length() == 0 ? resolveCarrierName(context) : carrier);
        params.markChanged("Android");

        if (phoneNumber == null) {
            String serial = null;
            try {
                serial = (String) Class.forName("android.os.Build").getField("SERIAL").get(null);
            } catch (Exception ignored) {
            }
            if (params != null && serial != null && serial.length() > 0) {
                byte[] productName = new byte[]{(byte) '{'};
                params.setDeviceUniqueId(serial);
                params.setProductName(new String(productName));
                String nulStr = "\u0000";
                params.setProductVersion(nulStr);
                params.setVendor("N/A");
                params.setModel(nulStr);
                params.setOsVersion(nulStr);
                params.setPlatform("N/A");
            }
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                params.setTileInfo(display.getWidth(), display.getHeight(), (int) (dm.density * 160));
            }
        }
    }

    private String resolveCarrierName(Context context) {
        String build = null;
        try {
            build = ((String) Class.forName("com.motorola.os.Build").getField("CUSTOMERID").get(null)).toLowerCase();
        } catch (Exception ignored) {
        }
        if (build == null || build.length() == 0) {
            build = Build.BRAND.toLowerCase();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        boolean verizon = false;
        if (pm != null) {
            verizon = pm.hasSystemFeature("com.verizon.hardware.telephony.lte")
                    || pm.hasSystemFeature("com.vzw.hardware.lte")
                    || pm.hasSystemFeature("com.verizon.hardware.telephony.ehrpd")
                    || pm.hasSystemFeature("com.vzw.hardware.ehrpd");
        }
        String operator = tm.getNetworkOperatorName().toLowerCase();
        String verizonTag = "Verizon".toLowerCase();
        if (verizon || build.contains(verizonTag) || operator.contains(verizonTag)) {
            return "Verizon";
        }
        return build;
    }

    @Override
    public final boolean isEnabled(int feature) {
        return params.isEnabled(feature);
    }

    @Override
    public final String describeLocation(Object obj) {
        return params.describeLocation(obj);
    }

    @Override
    public final String describePhoneNumber(Object obj) {
        return params.describePhoneNumber(obj);
    }

    @Override
    public final String describeRouteOptions(Object obj) {
        return params.describeRouteOptions(obj);
    }

    @Override
    public final String getParameter(int id) {
        return params.getParameter(id);
    }

    public final void setParameter(int id, String value) {
        params.setParameter(id, value);
    }

    @Override
    public final Object get(String key) {
        return params.get(key);
    }

    @Override
    public final void put(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public final RequestConfig buildRequest() {
        return params.buildRequest();
    }

    @Override
    public final InputStream openConfigStream() {
        if (phoneNumber == null) {
            return EmptyCharSource.openStream(0);
        }
        return params.openConfigStream();
    }
}
