package com.dratara.car.cargpsactivityfreetrial.Carutils;

import java.util.TimeZone;

public class CarTimeUtils {
	private static final long ONE_DAY = 86400000;//one day = 24*3600*1000 millisecond
	private static final long TWO_DAY = 172800000;//two day

	/**
	 * Day numbers come from whole local days since the epoch, so "today" changes at local
	 * midnight. The division is already integral before the Float wrap.
	 */
	public static boolean isToday(long checkTime) {
		boolean isToday = false;
		long currentTime = System.currentTimeMillis();
		Float floatDay = new Float((currentTime + TimeZone.getDefault().getOffset(currentTime)) / ONE_DAY);
		long currentDayValue = floatDay.longValue();
		Float checkFloatDay = new Float((checkTime + TimeZone.getDefault().getOffset(checkTime)) / ONE_DAY);
		long checkDayValue = checkFloatDay.longValue();
		if (currentDayValue == checkDayValue) {
			isToday = true;
		}

		return isToday;
	}

	/**
	 * True only when the day numbers differ by exactly 1, using the same local day boundaries as
	 * isToday.
	 */
	public static boolean isYesterday(long checkTime) {
		boolean isYesterday = false;
		long currentTime = System.currentTimeMillis();
		Float floatDay = new Float((currentTime + TimeZone.getDefault().getOffset(currentTime)) / ONE_DAY);
		long currentDayValue = floatDay.longValue();
		Float checkFloatDay = new Float((checkTime + TimeZone.getDefault().getOffset(checkTime)) / ONE_DAY);
		long checkDayValue = checkFloatDay.longValue();
		if (currentDayValue - checkDayValue == 1) {
			isYesterday = true;
		}

		return isYesterday;
	}
}
