/*
 * Holds app-wide constants and static helpers that keep per-action usage counters in the default
 * SharedPreferences. The constants are an alarm period, preference keys for contact-list,
 * contact-detail, note and settings actions, tracker ids and network-type labels.
 * incrementOfflineCallAnalytics raises a counter, getOfflineAnalyticsValue reads one back, and
 * clearAllKeys sets the fourteen action keys to zero, after which each of them reads as 0. The
 * alarm helpers give a one-week interval, and a first trigger time one interval from now.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

/**
 * Define generic App constants.
 *
 */
public class CarAppConstants {
    /**
     * One hour in milliseconds: 3600 * 1000 = 3,600,000.
     */
    public static final long ALARM_SCHEDULING_PERIOD_DEBUG = 3600 * 1000;
    /**
     * The product is computed in int arithmetic before it is widened to long. 604,800,000 is below
     * Integer.MAX_VALUE (2,147,483,647), so it does not wrap.
     */
    public static final long ALARM_SCHEDULING_PERIOD_RELEASE = 7 * 24 * 3600 * 1000; // alarm triggers every week
    public static final String PREF_KEY_ANALYTICS_FREQUENCY = "pref_key_analytics_frequency";
    /**
     * Each action key from here down names an int counter in the default SharedPreferences, and
     * clearAllKeys resets every one of them.
     */
    public static final String CONTACT_LIST_CALL_PRESSED = "contact_list_call_pressed";
    public static final String CONTACT_LIST_MESSAGE_PRESSED = "contact_list_message_pressed";
    public static final String CONTACT_LIST_NOTE_PRESSED = "contact_list_note_pressed";
    public static final String CONTACT_LIST_DETAIL_PRESSED = "contact_list_detail_pressed";
    public static final String EXPAND_OTHER_CONTACT = "expand_other_contact";
    public static final String EXPAND_RECENT_CONTACT = "expand_recent_contact";
    public static final String CONTACT_DETAIL_CALL_PRESSED = "contact_detail_call_pressed";
    public static final String CONTACT_DETAIL_MESSAGE_PRESSED = "contact_detail_message_pressed";
    public static final String CONTACT_DETAIL_NOTE_PRESSED = "contact_detail_note_pressed";
    public static final String SETTINGS_PRESSED = "settings_pressed";
    public static final String NOTE_EDIT = "note_edit";
    public static final String NOTE_DELETE = "note_delete";
    public static final String NOTE_SEND_EMAIL = "note_send_email";
    public static final String NOTE_SEND_SMS = "note_send_sms";

    public static final String GOOGLE_ANALYTICS_TRACKER_RELEASE = "UA-XXXXXXXX-3";
    public static final String GOOGLE_ANALYTICS_TRACKER_DEBUG = "UA-XXXXXXXX-2";

    public static final String NETWORK_TYPE_LTE = "LTE";
    public static final String NETWORK_TYPE_EHRPD = "EHRPD";

    /**
     * Logger shared by all static methods here; TAG prefixes their debug messages.
     */
    static CarLogger Log = new CarLogger(CarAppConstants.class);
    private static String TAG = "AppConstants";


    /**
     * The context argument is not read. The result is fixed at the weekly period, and the hourly
     * constant is not consulted.
     */
    public static final long getAlarmSchedulingPeriod(Context context) {
        return ALARM_SCHEDULING_PERIOD_RELEASE; // 604800000 milliseconds -> 1 week.
    }

    /**
     * Adds the weekly period to the current wall-clock time. For example, now = 1,000,000 ms gives
     * 605,800,000 ms.
     */
    public static final long getAlarmStartTime(Context context) {
        return System.currentTimeMillis() + ALARM_SCHEDULING_PERIOD_RELEASE; // 604800000 milliseconds -> 1 week.
    }

    /**
     * Reads the counter, adds one and writes it back with a synchronous commit(). A key never
     * written reads as 1, so the first call stores 2 and each later call adds 1. After
     * clearAllKeys has stored 0, the next call stores 1.
     */
    public static final void incrementOfflineCallAnalytics(Context context, String key) {
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
        Log.d(TAG, " key " + key + "value " + value);
        value = value + 1;
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(key, value).commit();
    }

    /**
     * Each key gets its own editor and commit, so these are fourteen separate synchronous writes
     * rather than one batch. Keys outside this list keep their values.
     */
    public static final void clearAllKeys(Context context) {
        Log.d(TAG, "clearAllKeys");
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_LIST_CALL_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_LIST_MESSAGE_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_LIST_NOTE_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_LIST_DETAIL_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(EXPAND_OTHER_CONTACT, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(EXPAND_RECENT_CONTACT, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_DETAIL_CALL_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_DETAIL_MESSAGE_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(CONTACT_DETAIL_NOTE_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(SETTINGS_PRESSED, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(NOTE_EDIT, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(NOTE_DELETE, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(NOTE_SEND_EMAIL, 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                                                                                                        .edit().putInt(NOTE_SEND_SMS, 0).commit();
    }

    /**
     * An absent key reads as 0 here, unlike the default of 1 used when incrementing.
     */
    public static final int getOfflineAnalyticsValue(Context context, String key) {
        int value = 0;
        value =PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
        return value;

    }
}
