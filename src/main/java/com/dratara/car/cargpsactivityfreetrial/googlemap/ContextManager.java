package com.dratara.car.cargpsactivityfreetrial.googlemap;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Settings of the LBS (location based services) session of the map screens.
 */
public class ContextManager {
	private static final String KEY_CARRIER = "carrier";

	/**
	 * The carrier saved under "carrier" in the default SharedPreferences; while none is saved, the
	 * name of the network operator the phone is on.
	 */
	public static String getSavedCarrier(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name is read on every call, even when a carrier is saved. It is the value a
		// device with nothing saved gets.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(
				KEY_CARRIER, telephonyManager.getNetworkOperatorName());
	}
}
