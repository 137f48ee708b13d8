package com.dratara.car.cargpsactivityfreetrial.googlemap.common;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * The credential the LBS (location based services) session of the map screens is opened with. It
 * is a setting: the value saved under "lbs_credential" in the default SharedPreferences, empty
 * when none is saved.
 */
public class Credentials {
	private static final String KEY_CREDENTIAL = "lbs_credential";
	private final String value;

	public Credentials(Activity activity) {
		// The value is read once, at construction. A credential saved later needs a new instance.
		value = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(KEY_CREDENTIAL, "");
	}

	public String getValue() {
		return value;
	}
}
