/*
 * Turns phone numbers and timestamps into display strings. Numbers are formatted through
 * CarPhoneUtils.getValidPhoneNumber, falling back to the input when that returns ""; timestamps
 * are labelled today, yesterday or month and day via CarTimeUtils, followed by a 12-hour clock
 * time.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CarStringUtils {
	/**
	 * Gives text such as "May 15" in the default locale, without a year.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd");

	public static String formatNumber(String number) {
		// Separators are stripped first; allowPossibleNumber is true, so even an invalid number of
		// plausible length gets national formatting.
		String formatedNumber = CarPhoneUtils.getValidPhoneNumber(PhoneNumberUtils.stripSeparators(number), true);
		if (!"".equals(formatedNumber)) {
			return formatedNumber;
		} else {
			return number;
		}
	}

	public static String stripFormatFromNumber(String number) {
		if (number != null)
			return PhoneNumberUtils.stripSeparators(number);
		return number;
	}


	//This method will return with date format as following
	//if today "Today 9:34 PM"
	//if yesterday "Yesterday 9:34 PM"
	//otherwise "May 15, 9:34 PM"
	public static String getLabledDate(long time) {
		String date;
		if (CarTimeUtils.isToday(time)) {
			date = "Today ";
		} else if (CarTimeUtils.isYesterday(time)) {
			date = "Yesterday ";
		} else {
			date = (dateFormatter.format(new Date(time)) + ", ");
		}

		return date + getHourTime(time);
	}

	public static String getHourTime(long time) {
		// Format the time of day
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		String date = sdf.format(cal.getTime());
		return date;
	}

	public static String getDate(long time) {
		return dateFormatter.format(new Date(time));
	}

	/**
	 * DateUtils.formatElapsedTime takes seconds, not milliseconds; 125 gives "02:05".
	 */
	public static String getTime(long time) {
		return DateUtils.formatElapsedTime(time);
	}

	/**
	 * Joins formatted numbers two per line: a newline after each odd index, ", " after each even
	 * index except the last. Four items give "A, B\nC, D\n"; three give "A, B\nC".
	 */
	public static String formatStringsTwoColumns(List<CarProperties> items) {


		StringBuilder formatResults = new StringBuilder();
		for (int x = 0; x < items.size(); x++) {
			formatResults.append(formatNumber(items.get(x).getPhoneNumber()));
			if (x % 2 != 0) {
				formatResults.append("\n");
			} else if (x != items.size() - 1) {
				formatResults.append(", ");
			}
		}

		return formatResults.toString();
	}

	/**
	 * Precondition: text is non-null. Longer text keeps only its first letter capital, so "hELLO"
	 * becomes "Hello".
	 */
	public static String capitalizeFirstLetter(String text) {
		String result;
		if (text.length() <= 1) {
			result = text.toUpperCase();
		} else {
			char firstCharUpper = Character.toUpperCase(text.charAt(0));
			result = firstCharUpper + text.substring(1).toLowerCase();
		}
		return result;
	}
}
