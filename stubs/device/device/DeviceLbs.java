/*
 * Sets up the console phone for the bundled SDK's location-services session: starts the SDK
 * server stand-in (navserver.NavServer) on a free port of 127.0.0.1 and points the app's
 * "lbs_host" and "lbs_port" settings at it, with the credential of the server's settings file as
 * the app's "lbs_credential".
 */
package device;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import navserver.NavServer;

public class DeviceLbs {

    public static void install(Context app) throws IOException {
        int port = NavServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lbs_host", "127.0.0.1")
                .putInt("lbs_port", port).putString("lbs_credential", NavServer.credential()).commit();
    }
}
