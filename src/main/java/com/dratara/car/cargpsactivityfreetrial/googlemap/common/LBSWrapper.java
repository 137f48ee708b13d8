package com.dratara.car.cargpsactivityfreetrial.googlemap.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.location.LocationConfig;
import com.alvatec.location.LocationProvider;
import com.dratara.car.cargpsactivityfreetrial.location.common.ErrorInformation;

import navbuilder.sdk.AppContext;

/**
 * The map screen's LBS (location based services) session: opened with the credential and carrier
 * at the server whose address is a setting (the values saved under "lbs_host" and "lbs_port" in
 * the default SharedPreferences; with none saved the session can't connect, which its listener
 * hears). The session stays the app's open one (LBSManager) until destroy() ends it.
 */
public class LBSWrapper {
	private static final String KEY_HOST = "lbs_host";
	private static final String KEY_PORT = "lbs_port";
	private NBIContext nbiContext;
	private LocationProvider locationProvider;

	public LBSWrapper(Context context, String credential, String carrier,
			LBSContextListener listener) {
		// Host and port are read from the default preferences each time a wrapper is built, so a
		// changed setting applies to the next session.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		nbiContext = new NBIContext(context, credential, carrier, prefs.getString(KEY_HOST, null),
				prefs.getInt(KEY_PORT, 0), listener);
		// LBSManager hears of the session as soon as it exists; destroy() reports its end.
		LBSManager.opened(nbiContext);
	}

	public NBIContext getNBIContext() {
		return nbiContext;
	}

	/**
	 * The session's source of location fixes, made on first use; null once the session ended.
	 */
	public LocationProvider getLocationProvider() {
		// Once destroy() has nulled the context, this stays null instead of creating a provider
		// for an ended session.
		if (locationProvider == null && nbiContext != null) {
			locationProvider = new LocationProvider(LocationConfig.createLocationConfig());
		}
		return locationProvider;
	}

	/**
	 * Ends the session, so the finished screen keeps no connection open.
	 */
	public void destroy() {
		if (nbiContext != null) {
			// LBSManager hears of the end while the context is still whole; nulling it afterwards
			// makes a second destroy() do nothing.
			LBSManager.ended(nbiContext);
			nbiContext.destroy();
			nbiContext = null;
		}
		locationProvider = null;
	}

	/**
	 * Acts on the session's errors for the screen (activity) that opened it: it shows what went
	 * wrong, and the screen goes on.
	 */
	public static class LBSContextListener implements AppContext.ErrorListener {
		private final Activity activity;

		public LBSContextListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(NBIException error) {
			// Errors that arrive while the screen is finishing show no message.
			if (!activity.isFinishing()) {
				Toast.makeText(activity, ErrorInformation.getErrorMessage(
						error.getInternalObject().getErrorCode(), activity), Toast.LENGTH_LONG).show();
			}
		}
	}
}
