/*
 * Part of the device stand-in (see Device): the phone's network. Robolectric's phone has its Wi-Fi
 * disconnected and no mobile data; this one is on a connected Wi-Fi network, as a phone in a car
 * on a hotspot is, so the features that check for a network (CarGpsNetworkUtils) go ahead.
 */
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

public class Network {

    public static void install(Context app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
