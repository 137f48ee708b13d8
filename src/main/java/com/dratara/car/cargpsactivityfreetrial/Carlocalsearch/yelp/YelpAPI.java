package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the business search web API. The API's base address is the setting
 * "yelp_api_base_url" (default SharedPreferences), by default the string resource of the same
 * name. The answer is returned as it came, JSON for YelpDataParser.
 */
public class YelpAPI {
    /**
     * Preference key of the web API's base address.
     */
    public static final String PREF_BASE_URL = "yelp_api_base_url";
    static CarLogger Log = new CarLogger(YelpAPI.class);
    private static YelpAPI instance;
    private Context context;

    private YelpAPI(Context context) {
        // Keeps the application context, since the singleton outlives whatever activity first asks
        // for it.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads asking at the same time do not build two instances. Context
     * arguments after the first call are ignored.
     */
    public static synchronized YelpAPI getInstance(Context context) {
        if (instance == null) {
            instance = new YelpAPI(context);
        }
        return instance;
    }

    /**
     * Searches businesses matching the term (null or empty for any) in the category (alias such
     * as "servicestations"; null or empty for any) around the given point, nearest first, at most
     * limit of them. Returns null while the location is not known yet (no point, or 0,0, the
     * value saved before any fix); a failed request throws.
     */
    public String queryAPIWithLatLng(Context context, String term, LatLng ll, String category, int limit) throws IOException {
        // Exactly 0,0 counts as unknown, so a real fix at that point also returns null.
        if (ll == null || (ll.latitude == 0 && ll.longitude == 0)) {
            return null;
        }
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_BASE_URL, context.getString(R.string.yelp_api_base_url));
        // Example: latitude 45.5, longitude -73.6 and limit 20 append
        // "/v2/search?ll=45.5,-73.6&limit=20" to the base.
        StringBuilder url = new StringBuilder(baseUrl).append("/v2/search?ll=")
                .append(ll.latitude).append(',').append(ll.longitude)
                .append("&limit=").append(limit);
        if (term != null && term.length() > 0) {
            url.append("&term=").append(URLEncoder.encode(term, "UTF-8"));
        }
        if (category != null && category.length() > 0) {
            url.append("&category_filter=").append(URLEncoder.encode(category, "UTF-8"));
        }
        Log.d("queryAPIWithLatLng", url.toString());

        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // Ten seconds to connect and ten for each read. A timeout reaches the caller as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 throws, without reading the error body.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("business search answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
