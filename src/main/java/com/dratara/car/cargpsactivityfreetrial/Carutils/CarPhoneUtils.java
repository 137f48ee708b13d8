/*
 * Static helpers for an Android app that draw on three sources: telephony and audio system
 * services (call state, the device's own line number, speakerphone, headset, Bluetooth, network),
 * the libphonenumber parser (validity checks and US-centred formatting), and the platform Geocoder
 * (reverse lookup of one address for a Location). Dialled numbers are normalised by removePrefix
 * inside getRawPhoneNumber, which getMyPhoneNO also applies to the device's own number so that
 * isSpecialDialNumber can compare the two. Static state includes the parser instance, the code
 * sets filled in the static block, and isServiceFound, which isRestaurantSelectPopUpRunning
 * overwrites on every call. The five Geocoder methods share one lookup pattern and return message
 * text in place of an address on failure.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CarPhoneUtils {

	/**
	 * One shared parser instance; every parse and format call in this class goes through it.
	 */
	public static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();


	/**
	 * isPrivateNumber tests this as a prefix, so any number beginning with it counts, not only an
	 * exact match.
	 */
	public static String PRIVATE_NUMBER = "PRIVATE";

	private static CarLogger logger = new CarLogger(CarPhoneUtils.class);

	/**
	 * getHeadsetState and getSpeakerState return these four flags; with their current values each
	 * of those methods passes the platform's boolean through unchanged.
	 */
	private static boolean isHeadsetOn = true;
	private static boolean isHeadsetOff = false;
	private static boolean isSpeakerOn = true;
	private static boolean isSpeakerOff = false;
	/**
	 * getNetworkType returns this when the reported network type is below 1.
	 */
	private static boolean isNetwork = false;
	/**
	 * Prefixes that isSpecialDialNumber treats as special; filled once in the static block below.
	 */
	private static Set<String> specialDialNumbers = new HashSet<String>();
	private static Set<String> specialServiceNumbers = new HashSet<String>();
	/**
	 * Reset to false and then set by isRestaurantSelectPopUpRunning, so after that call returns it
	 * holds the result of the latest scan.
	 */
	public static boolean isServiceFound = false;

	private boolean isValidNumber = true;

	static {
		specialDialNumbers.add("*71");
		specialDialNumbers.add("*72");
		specialDialNumbers.add("*73");
		specialDialNumbers.add("*86");


		specialServiceNumbers.add("8005142001");
		specialServiceNumbers.add("8006142001");
		specialServiceNumbers.add("8887829687");
	}
	/**
	 * Compares each running task's top activity, as a ComponentInfo string, case-insensitively
	 * with one fixed component of this package. The loop visits every task without stopping at the
	 * first match, and an empty task list leaves the result false.
	 */
	public static boolean isRestaurantSelectPopUpRunning(Context mContext) {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> services = manager.getRunningTasks(Integer.MAX_VALUE);
		// Reset first so a match from an earlier call never carries over.
		isServiceFound = false;
		for (int i = 0; i < services.size(); i++) {

			if (services.get(i).topActivity.toString()
					.equalsIgnoreCase("ComponentInfo{com.dratara.car.cargpsactivityfreetrial/com.dratara.car.cargpsactivityfreetrial.fragment.RestaurantSearchDialogActivity}")) {
				isServiceFound = true;
			}
		}

		return isServiceFound;
	}

	/**
	 * Remove the prefix and separators from the number
	 */
	public static String getRawPhoneNumber(String number) {
		// A null number is returned as null; otherwise prefixes are removed first, then
		// separators. Example: "+1 (555) 123-4567" loses "+1" and stripSeparators then gives
		// "5551234567". Because of this order, "1-555-123-4567" is 14 characters when removePrefix
		// sees it, so its leading 1 stays and the result is "15551234567".
		String newNumber = number;

		if (number != null) {
			newNumber = PhoneNumberUtils.stripSeparators(removePrefix(newNumber));
		}

		return newNumber;
	}

	/**
	 * Toggles a leading US 1: a 10-digit number not starting with 1 gains one, and an 11-digit
	 * number starting with 1 loses it, so "5551234567" and "15551234567" map to each other. Other
	 * lengths come back unchanged. Both checks test the original number, so the second can never
	 * undo the first.
	 */
	public static String getAlternativeNumber(String number) {
		String newNumber = number;

		if (number != null) {
			// add 1
			if (number.length() == 10 && '1' != number.charAt(0)) {
				newNumber = "1" + number;
			}

			// remove 1
			if (number.length() == 11 && '1' == number.charAt(0)) {
				newNumber = newNumber.substring(1);
			}
		}

		return newNumber;
	}

	public static boolean isPrivateNumber(String phoneNumber) {
		return phoneNumber != null && phoneNumber.startsWith(PRIVATE_NUMBER);
	}

	/**
	 * Remove *67 and a leading 1 or +1
	 */
	public static String removePrefix(String number) {
		// strip codes that might mess up a matching
		if (number.startsWith("*67")) {
			// remove the substring of just the first 3 characters
			number = number.substring(3);
		}

		// Remove the leading 1, or +1
		if ((number.length() == 11) && '1' == number.charAt(0)) {
			// Precondition: number is non-null, since startsWith above dereferences it;
			// getRawPhoneNumber checks this first. The length test keeps shorter numbers that
			// start with 1 intact, and *67 is already gone, so "*6715551234567" becomes
			// "15551234567" and then "5551234567".
			number = number.substring(1);
		} else if (number.startsWith("+1")) {
			// Reached only when the 11-digit rule did not apply, so "+15551234567" (12 characters)
			// loses both "+1" characters.
			number = number.substring(2);
		}
		return number;
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, and needs the
	 * CALL_PHONE permission. Uri.encode keeps characters such as # from being read as a URI
	 * fragment.
	 */
	public static void makePhoneCalls(Context context, String phoneNumber) {

		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
		context.startActivity(callIntent);
	}

	/**
	 * A number is special when it starts with one of the set's codes, or starts with "#" and is
	 * under 10 characters long. A null number is never special, since every test checks for null.
	 */
	public static boolean isSpecialDialNumber(Context context, String phoneNumber) {
		boolean isSpecial = false;

		// The own number comes back through getRawPhoneNumber, so phoneNumber matches it only if
		// the caller normalised it the same way; a match is replaced by "*86", one of the set's
		// codes, which makes it special.
		String mdn = getMyPhoneNO(context);

		if (mdn != null && mdn.equals(phoneNumber)) {
			phoneNumber = "*86";
		}

		for (String code : specialDialNumbers) {
			if (phoneNumber != null && phoneNumber.startsWith(code)) {
				isSpecial = true;
				break;
			}
		}

		if (phoneNumber != null && phoneNumber.startsWith("#") && phoneNumber.length() < 10) {
			isSpecial = true;
		}

		return isSpecial;
	}

	/**
	 * OFFHOOK means a call is dialling, active or on hold, so this is false while a call only
	 * rings.
	 */
	public static boolean isPhoneOffHook(Context context) {
		TelephonyManager teleManager;
		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (teleManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
	}

	/**
	 * True while a call is active or an incoming call rings; the state is fetched afresh for each
	 * of the two comparisons.
	 */
	public static boolean isPhoneOffHookOrRinging(Context context) {
		TelephonyManager teleManager;
		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		boolean onCallState;

		teleManager.getCallState();

		onCallState = (teleManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
				|| (teleManager.getCallState() == TelephonyManager.CALL_STATE_RINGING);

		logger.d("PhoneUtils", "oncallstate ========" + onCallState);
		return onCallState;
	}

	public static boolean isPhoneIdle(Context context) {
		TelephonyManager teleManager;
		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (teleManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
	}

	/**
	 * The method checks if a phone number is a valid mobile number using Google's LibPhoneNumber
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		// Starts false, so a null number or a parse failure returns false. Numbers without a
		// country code are parsed as US.
		boolean isNumberValid = false;
		if (phoneNumber != null) {
			try {
				Phonenumber.PhoneNumber number = phoneUtil.parseAndKeepRawInput(phoneNumber, "US");
				isNumberValid = phoneUtil.isValidNumber(number);
				PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(number);
				// This type test runs even when isValidNumber returned false; it can only lower
				// the result, never raise it.
				if (type != PhoneNumberUtil.PhoneNumberType.MOBILE && type != PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) {
					isNumberValid = false;
				}
			} catch (NumberParseException e) {
				e.printStackTrace();
			}
		}
		return isNumberValid;
	}

	/**
	 * getLine1Number can return null when the number is not available, and getRawPhoneNumber
	 * passes null through unchanged.
	 */
	public static String getMyPhoneNO(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String yourNumber = mTelephonyMgr.getLine1Number();
		return getRawPhoneNumber(yourNumber);
	}

	/**
	 * Unlike getValidPhoneNumber, this does no validity check and lets NumberParseException reach
	 * the caller; "2125551234" comes back in national form as "(212) 555-1234".
	 */
	public static String getFormatedPhoneNumber(String phoneNumber) throws NumberParseException {
		String fNumber = "";

		Phonenumber.PhoneNumber number = phoneUtil.parseAndKeepRawInput(phoneNumber, "US");
		fNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

		return fNumber;
	}

	/**
	 * The method checks phone number by Google's LibPhoneNumber.
	 * Return an empty string if the phone number is invalid.
	 *
	 * @param phoneNumber
	 * @param allowPossibleNumber if the phone number is invalid, check whether it is a possible phone number or not.
	 * @return Return empty sting when the phone number is invalid
	 */
	public static String getValidPhoneNumber(String phoneNumber, boolean allowPossibleNumber) {
		// Starts empty, so null input and parse failures both return "".
		String newNumber = "";
		if (phoneNumber != null) {
			try {
				Phonenumber.PhoneNumber number = phoneUtil.parseAndKeepRawInput(phoneNumber, "US");
				boolean isNumberValid = phoneUtil.isValidNumber(number);
				if (isNumberValid) {
					PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(number);
					// A valid number of any other type, such as VOIP or PAGER, keeps the empty
					// result; allowPossibleNumber does not change this, since that branch runs
					// only for invalid numbers.
					if (type == PhoneNumberUtil.PhoneNumberType.MOBILE
							|| type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE
							|| type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
							|| type == PhoneNumberUtil.PhoneNumberType.TOLL_FREE
							|| type == PhoneNumberUtil.PhoneNumberType.PREMIUM_RATE) {
						// US and Canadian numbers come back in national form such as "(212)
						// 555-1234"; others come back in the form dialled from the US, with the
						// international prefix and country code in front.
						String region = phoneUtil.getRegionCodeForNumber(number);
						if ("US".equals(region) || "CA".equals(region)) {
							newNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
						} else {
							newNumber = phoneUtil.formatOutOfCountryCallingNumber(number, "US");
						}
					}
				} else if (allowPossibleNumber && phoneUtil.isPossibleNumber(number)) {
					// Reached only for numbers libphonenumber rejects as invalid; isPossibleNumber
					// mainly checks length, so a number of plausible length still gets national
					// formatting.
					newNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				}
			} catch (NumberParseException e) {
				e.printStackTrace();
			}
		}
		return newNumber;
	}

	/**
	 * data10 wins only when it is exactly one character, otherwise data2 is used. Empty, null or
	 * non-numeric input fails parseInt and keeps the default 7, which maps to "Other". Examples:
	 * ("2", null) gives "Mobile"; ("3", "12") ignores "12" and gives "Work"; ("2", "x") uses "x"
	 * and gives "Other".
	 */
	public static String getPhoneType(String data2, String data10) {
		String rawValue = "";

		// depending on size you might have to pick one or the other
		if (data10 != null && data10.length() == 1) {
			rawValue = data10;
		} else if (data2 != null) {
			rawValue = data2;
		}

		int phoneTypeInt = 7;
		try {
			phoneTypeInt = Integer.parseInt(rawValue);
		} catch (Exception e) {
		}

		String phoneType = "";
		switch (phoneTypeInt) {
			case 1:
				phoneType = "Home";
				break;
			case 2:
				phoneType = "Mobile";
				break;
			case 3:
				phoneType = "Work";
				break;
			default:
				phoneType = "Other";
				break;
		}
		return phoneType;
	}

	/**
	 * Returns the text from the first "http" up to three characters before the first character
	 * whose code is 22. Precondition: both markers exist in that order with enough room, otherwise
	 * indexOf gives -1 or the end precedes the start and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getHttpUrl(String mmsMsg) {
		int index = mmsMsg.indexOf("http");
		int nextIndex = mmsMsg.indexOf(22);
		String subString = mmsMsg.substring(index, nextIndex - 3);
		if (subString == null)
			subString = "";
		return subString;
	}

	/**
	 * Takes the ten characters just before the first "/TYPE", e.g. "...5551234567/TYPE=PLMN" gives
	 * "5551234567". Precondition: "/TYPE" occurs at index 10 or later, otherwise substring throws.
	 */
	public static String getMdn(String mmsMsg) {
		int index = mmsMsg.indexOf("/TYPE");
		String subString = mmsMsg.substring(index - 10, index);
		if (subString == null)
			subString = "";
		return subString;
	}

	/**
	 * Takes everything after the first "message-id=" and drops its final character, e.g.
	 * "...?message-id=abc123&" gives "abc123". If the key is absent, indexOf gives -1 and the
	 * start index becomes 10, so the result is unrelated text.
	 */
	public static String getMessageid(String url) {
		String messageId  = "message-id=";
		int index = url.indexOf(messageId);
		String subString = url.substring(index + messageId.length());
		if (subString != null) {
			subString = subString.substring(0, subString.length() - 1);
		} else {
			subString = "";
		}
		return subString;
	}

	/**
	 * Splits the milliseconds into whole hours, minutes left after those hours, and seconds left
	 * after whole minutes; hours are left out below one hour and unpadded below ten. Example:
	 * 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so "1:02:05"; 125,000 ms
	 * gives "02:05"; 36,000,000 ms gives "10:00:00". Values of minus one hour or less match no
	 * branch and return null.
	 */
	public static String getDuration(long millisec) {
		String hms = null;
		if (TimeUnit.MILLISECONDS.toHours(millisec) == 0) {
			hms = String.format("%02d:%02d",

					TimeUnit.MILLISECONDS.toMinutes(millisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisec)),
					TimeUnit.MILLISECONDS.toSeconds(millisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisec)));
		} else if (TimeUnit.MILLISECONDS.toHours(millisec) > 0 && TimeUnit.MILLISECONDS.toHours(millisec) < 10) {
			hms = String.format("%01d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millisec),
					TimeUnit.MILLISECONDS.toMinutes(millisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisec)),
					TimeUnit.MILLISECONDS.toSeconds(millisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisec)));
		} else if (TimeUnit.MILLISECONDS.toHours(millisec) >= 10) {
			hms = String.format("%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millisec),
					TimeUnit.MILLISECONDS.toMinutes(millisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisec)),
					TimeUnit.MILLISECONDS.toSeconds(millisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisec)));
		}

		return hms;
	}

	public static boolean getSpeakerState(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		return (am.isSpeakerphoneOn()) ? isSpeakerOn : isSpeakerOff;
	}

	public static boolean getHeadsetState(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		return (am.isWiredHeadsetOn()) ? isHeadsetOn : isHeadsetOff;
	}


	/**
	 * True only when the SCO voice link is on and A2DP media output is off; with both on the
	 * result is false.
	 */
	public static boolean getBluetoothState(Context context) {

		AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (aManager.isBluetoothScoOn() && !aManager.isBluetoothA2dpOn()) {

			return true;

		} else {
			return false;
		}
	}

	/**
	 * NETWORK_TYPE_UNKNOWN is 0, so a type below 1 returns isNetwork (false) and any known radio
	 * type returns true.
	 */
	public static boolean getNetworkType(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tm.getNetworkType();
		return (type < 1) ? isNetwork : true;
	}

	/**
	 * True only when Wi-Fi is connected, not merely available or connecting.
	 */
	public static boolean getWifiState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * Returns the mobile subtype name, such as "LTE", or "" when there is no mobile NetworkInfo.
	 */
	public static String getNetworkName(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String networkType = mobileInfo != null ? mobileInfo.getSubtypeName() : "";
		return networkType;
	}

	/**
	 * Uses the audio mode rather than the telephony call state, so only MODE_IN_CALL counts; a
	 * ringing phone or a call in MODE_IN_COMMUNICATION gives false.
	 */
	public static boolean isCallActive(Context context) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return manager.getMode() == AudioManager.MODE_IN_CALL;
	}

	/**
	 * Each error path returns a message text in place of an address, so callers cannot tell an
	 * error from a result by type. Line 0 is used whenever the max line index is 0 or above. A
	 * null locality or admin area is printed as "null".
	 */
	public static String GetWholeAddressNameFromLocation(Location mLocation, Context mContext) {


		String wholeStreetName1;
		Address address;
		// Built with the default locale, so place names follow the device language; at most one
		// result is requested and only the first is read.
		Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
		List<Address> addresses = null;
		Location loc = mLocation;
		String errorString;
		try {
			// getFromLocation runs synchronously and can wait on a network lookup before
			// returning.
			addresses = gcd.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			Log.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			// Out-of-range coordinates raise IllegalArgumentException, and the message echoes both
			// values, e.g. "Illegal arguments 91.0 , 0.0 passed to address service".
			errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			Log.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
			// The pattern puts a space before the first comma, e.g. "1 Main St ,Springfield, IL".
			wholeStreetName1 = String.format(
					"%s ,%s, %s",
					// If there's a street address, add it

					address.getMaxAddressLineIndex() >= 0 ? address
							.getAddressLine(0) : "",
					// Locality is usually a city

					address.getLocality(),
					// Admin area is usually a state
					address.getAdminArea());


		} else {
			wholeStreetName1 = "No address found";
		}
		//Set Location to string
		return wholeStreetName1;
	}
	public static String GetStreetNameFromLocation(Location mLocation, Context mContext) {


		String wholeStreetName1;
		Address address;
		Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
		List<Address> addresses = null;
		Location loc = mLocation;
		String errorString;
		try {
			addresses = gcd.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			logger.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			logger.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
			// If there's a street address, add it
			wholeStreetName1 = address.getMaxAddressLineIndex() >= 0 ? address
					.getAddressLine(0) : "";


		} else {
			wholeStreetName1 = "No address found";
		}
		//Set Location to string
		return wholeStreetName1;
	}
	/**
	 * Falls back from locality to sub-locality; when both are null it returns the same "No address
	 * found" text as an empty result list, so callers cannot tell those cases apart.
	 */
	public static String GetCityNameFromLocation(Location mLocation, Context mContext) {


		String wholeStreetName1;
		Address address;
		Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
		List<Address> addresses = null;
		Location loc = mLocation;
		String errorString;
		try {
			addresses = gcd.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			logger.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			logger.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
			if (address.getLocality() != null) {
				//If there's city name
				wholeStreetName1 = address.getLocality();

			} else if (address.getSubLocality() != null) {
				//If there's sub locality name
				wholeStreetName1 = address.getSubLocality();
			} else {
				wholeStreetName1 = "No address found";
			}


		} else {
			wholeStreetName1 = "No address found";
		}
		//Set Location to string
		return wholeStreetName1;
	}
	/**
	 * Returns getAdminArea() as is, so a found address without an admin area yields null, while an
	 * empty result list yields "No address found".
	 */
	public static String GetStateNameFromLocation(Location mLocation, Context mContext) {


		String wholeStreetName1;
		Address address;
		Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
		List<Address> addresses = null;
		Location loc = mLocation;
		String errorString;
		try {
			addresses = gcd.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			logger.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			logger.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
			//If there's state name
			wholeStreetName1 = address.getAdminArea();


		} else {
			wholeStreetName1 = "No address found";
		}
		//Set Location to string
		return wholeStreetName1;
	}
	/**
	 * Returns getPostalCode() as is, so a found address without a postal code yields null rather
	 * than the "No address found" text.
	 */
	public static String GetPostalCodeNameFromLocation(Location mLocation, Context mContext) {


		String wholeStreetName1;
		Address address;
		Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
		List<Address> addresses = null;
		Location loc = mLocation;
		String errorString;
		try {
			addresses = gcd.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
		} catch (IOException e1) {
			logger.e("LocationSampleActivity",
					"IO Exception in getFromLocation()");
			e1.printStackTrace();
			return ("IO Exception trying to get address");
		} catch (IllegalArgumentException e2) {
			errorString = "Illegal arguments "
					+ Double.toString(loc.getLatitude()) + " , "
					+ Double.toString(loc.getLongitude())
					+ " passed to address service";
			logger.e("LocationSampleActivity", errorString);
			e2.printStackTrace();
			return errorString;
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
			//If there's post code
			wholeStreetName1 = address.getPostalCode();


		} else {
			wholeStreetName1 = "No address found";
		}
		//Set Location to string
		return wholeStreetName1;
	}
}
