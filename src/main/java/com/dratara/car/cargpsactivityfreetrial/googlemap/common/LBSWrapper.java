package com.dratara.car.cargpsactivityfreetrial.googlemap.common;

import android.app.Activity;
import android.content.Context;

/**
 * The map screen's handle on its LBS (location based services) session: the application context,
 * credential and carrier the session is opened with, and the listener that acts on the session's
 * errors for the screen. The session itself comes with the bundled SDK, which is not in the build
 * yet (see README); destroy() lets go of what the handle holds when the screen goes away.
 */
public class LBSWrapper {
	private Context context;
	private String credential;
	private String carrier;
	private LBSContextListener listener;

	public LBSWrapper(Context context, String credential, String carrier,
			LBSContextListener listener) {
		this.context = context;
		this.credential = credential;
		this.carrier = carrier;
		this.listener = listener;
	}

	/**
	 * Lets go of the context and the listener, so the finished screen is not kept alive by them.
	 */
	public void destroy() {
		context = null;
		credential = null;
		carrier = null;
		listener = null;
	}

	/**
	 * Acts on the session's errors for the screen (activity) that opened it.
	 */
	public static class LBSContextListener {
		private final Activity activity;

		public LBSContextListener(Activity activity) {
			this.activity = activity;
		}
	}
}
