/*
 * Tracks whether mobile and Wi-Fi data are connected and tells one lifecycle listener when
 * connectivity changes. A single instance is created lazily from the first context given; it reads
 * the current state and registers a receiver for connectivity-change broadcasts. Each broadcast
 * optionally logs the new network, compares old and new flags to detect coverage returning, stores
 * the new flags and then notifies the listener. destroy unregisters the receiver and clears the
 * singleton, so the next getInstance starts over with fresh state.
 */
package navbuilder.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitor implements RouteSource
{
    private static ConnectivityMonitor instance;
    private Context mContext;
    private BroadcastReceiver receiver;
    private ConnectivityManager connectivityManager;
    private boolean mobileConnected;
    private boolean wifiConnected;
    private String connectivityAction;
    private LifecycleListener listener;
    
    ConnectivityMonitor() {
    }
    
    private ConnectivityMonitor(final Context context) {
        this.connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
        this.mContext = null;
        this.mContext = context;
        this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds the flags so the first broadcast is compared against the state at registration
        // rather than against false.
        this.mobileConnected = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        this.wifiConnected = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        final ConnectivityMonitor monitor = this;
        this.receiver = new BroadcastReceiver() {
            public final void onReceive(final Context context, final Intent intent) {
                // Logging only; the connection flags below are read whatever this flag says.
                if (SdkFlags.enableOption4) {
                    final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info == null) {
                        // When no active network is reported, falls back to the network info
                        // carried in the broadcast itself.
                        info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                    }
                    if (info == null) {
                        TrafficLog.logEventDetail("StatusChanged", "There is no network coverage.", "AndroidConnectivityManager.java", 55);
                    }
                    else {
                        final String type = info.getTypeName();
                        final String subType = info.getSubtypeName();
                        final String state = info.getState().name();
                        final StringBuilder detail = new StringBuilder(64);
                        detail.append(type).append(", ");
                        if (subType != null && subType.length() != 0) {
                            detail.append(subType).append(", ");
                        }
                        detail.append("state is ").append(state).append(".");
                        TrafficLog.logEventDetail("StatusChanged", detail.toString(), "AndroidConnectivityManager.java", 70);
                    }
                }
                final boolean bMobileConnected = monitor.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
                final boolean bWifiConnected = monitor.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                // onResume fires only on the step from no connection at all to at least one, for
                // example both flags false before and Wi-Fi connected now. A handover from mobile
                // to Wi-Fi does not fire it.
                if (!monitor.mobileConnected && !monitor.wifiConnected && (bMobileConnected || bWifiConnected) && monitor.listener != null) {
                    monitor.listener.onResume();
                }
                // The flags are stored before notifying so the next broadcast compares against
                // this one.
                monitor.wifiConnected = bWifiConnected;
                monitor.mobileConnected = bMobileConnected;
                // Runs on every broadcast, including one that has just called onResume.
                monitor.notifyListener();
            }
        };
        context.registerReceiver(this.receiver, new IntentFilter(this.connectivityAction));
    }
    
    public static ConnectivityMonitor getInstance(final Context context) {
        // The first context passed wins; later calls return the existing monitor and ignore their
        // context.
        if (ConnectivityMonitor.instance == null) {
            ConnectivityMonitor.instance = new ConnectivityMonitor(context);
        }
        return ConnectivityMonitor.instance;
    }
    
    private synchronized void notifyListener() {
        if (this.listener != null) {
            this.listener.onPause();
        }
    }
    
    @Override
    public final void setListener(final LifecycleListener locationListener) {
        this.listener = locationListener;
    }
    
    @Override
    public final void destroy() {
        if (this.listener != null) {
            this.listener = null;
        }
        if (this.mContext != null) {
            try {
                this.mContext.unregisterReceiver(this.receiver);
            }
            catch (Exception ex) {}
        }
        ConnectivityMonitor.instance = null;
    }
    
    @Override
    public final CouponDataMapper getNetworkStatus(final byte b) {
        int n = 0;
        switch (b) {
            case 0: {
                n = 1;
                break;
            }
            case 1: {
                n = 0;
                break;
            }
            default: {
                return null;
            }
        }
        final NetworkInfo mobile = this.connectivityManager.getNetworkInfo(n);
        final NetworkInfo active = this.connectivityManager.getActiveNetworkInfo();
        return new CouponDataMapper(b, mobile.isAvailable(), mobile.getState() == NetworkInfo.State.CONNECTING, mobile.isConnected(), active != null && active.getType() == n, mobile.isRoaming());
    }
}
