/*
 * Sets up the console phone for the business and contact searches: starts the business search
 * web API stand-in (server.YelpServer) on a free port of 127.0.0.1 and points the app's
 * "yelp_api_base_url" setting at it, and installs the phone's contacts (DeviceContacts).
 * The geocoder is the shadow DeviceGeocoder, registered through @Config.
 */
package device;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp.YelpAPI;

import java.io.IOException;

import server.YelpServer;

public class DeviceSearch {

    public static void install(Context app) throws IOException {
        String url = YelpServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(YelpAPI.PREF_BASE_URL, url).commit();
        DeviceContacts.install();
    }
}
