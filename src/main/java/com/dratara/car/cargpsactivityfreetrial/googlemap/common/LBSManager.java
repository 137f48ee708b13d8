package com.dratara.car.cargpsactivityfreetrial.googlemap.common;

import com.alvatec.common.NBIContext;

/**
 * Knows the LBS (location based services) session open in the app, which the search boxes and
 * image views send their requests in. LBSWrapper opens the session and ends it.
 */
public class LBSManager {
	/**
	 * All access goes through the static synchronized methods, which share the class lock.
	 */
	private static NBIContext nbiContext;

	/**
	 * The NBIContext of the open session; null while none is open.
	 */
	public static synchronized NBIContext getNBIContext() {
		return nbiContext;
	}

	/**
	 * A new session replaces any session still recorded, without ending it.
	 */
	static synchronized void opened(NBIContext context) {
		nbiContext = context;
	}

	/**
	 * The session has ended; a later session opened meanwhile stays the open one.
	 */
	static synchronized void ended(NBIContext context) {
		if (nbiContext == context) {
			nbiContext = null;
		}
	}
}
