/*
 * Defines the category and action strings for statistics and UI analytics events and groups the
 * possible labels into nested types. Each nested enum implements this interface by returning one
 * fixed category and one fixed action string. For example, StatsCallCount.SIDESHARE_CALLS carries
 * both the category 'stats' and the action 'stats_call_count'. StatsDefaultMessagingApp does the
 * same for a free-form name passed at construction. Callers read getCategory and getAction from
 * whichever implementation they hold.
 */
package com.dratara.car.cargpsactivityfreetrial.analytics.event;

public interface AnalyticsStatEvent {
    /**
     * Fields declared in an interface are implicitly public, static and final; the string values,
     * not these names, are what getAction returns, so STATS_WIFI_CONNECTED yields
     * 'stats_wifi_connection'.
     */
    public static final String STATS_GENERAL = "stats_action_general";
    public static final String STATS_MULTITASKING = "stats_action_multitasking";
    public static final String STATS_WIRELESS_NETWORK_TYPE = "stats_action_wireless_network_type";
    public static final String STATS_SCREENLOCKED = "stats_action_screenlocked";
    public static final String STATS_WIFI_CONNECTED = "stats_wifi_connection";
    public static final String STATS_CALL_IN_CONTACTBOOK = "stats_call_in_contact_book";
    public static final String STATS_SENT_MESSAGES = "stats_sent_messages";
    public static final String STATS_RECEIVED_MESSAGES = "stats_received_messages";
    public static final String STATS_CALL_COUNT = "stats_call_count";
    public static final String STATS_CALL_DURATION = "stats_call_duration";
    public static final String STATS_DEFAULT_MESSAGING_APP = "stats_default_messaging_apps";
    public static final String STATS_WHITEBOARD = "stats_whiteboard";
    public static final String ACTION_SHARE = "ui_action_share";

    //Offline Stats
    public static final String STATS_OFFLINE = "stats_offline";
    /**
     * The EULA, list-view and detail-view actions are the ones the three offline enums below pair
     * with STATS_OFFLINE.
     */
    public static final String STATS_EULA_BUTTON_PRESS = "stats_eula_button_press";
    public static final String STATS_CONTACT_LIST_VIEW = "stats_contact_list_view";
    public static final String STATS_CONTACT_DETAIL_VIEW = "stats_contact_detail_view";
    public static final String STATS_OFFLINE_LIST_ACTIONS = "stats_list_action";

    /**
     * UI action strings used by the UIAction enums, which still report the general 'stats'
     * category rather than a UI one.
     */
    public static final String ACTION_CANCEL = "ui_action_cancel";
    public static final String ACTION_OTHER = "ui_action_other";
    public static final String ACTION_TAB = "ui_action_tab";

    /**
     * Category returned by every implementation here apart from the three offline enums.
     */
    public static final String STATS = "stats";
    /**
     * Nested enums and classes in an interface are implicitly static, so their constants exist
     * without any instance of AnalyticsStatEvent; every enum here overrides both methods with
     * fixed strings.
     */
    public static enum StatsGeneral implements AnalyticsStatEvent {
        SIDESHARE_SEND_TEXT_LENGTH,
        CONTACT_BOOK_SIZE,
        TOTAL_CALLS,
        TOTAL_UNIQUE_CALLS,
        TOTAL_UNIQUE_MESSAGES,
        TOTAL_CALLED_AND_MESSAGED_CONTACTS,
        TOTAL_CALLS_SPEAKER_ON,
        TOTAL_CALLS_HEADSET_ATTACHED,
        TOTAL_MESSAGES,
        CONTACT_WITH_PHONE_NUMBER,
        QUICK_OTHER_NUMBERS,
        TOTAL_NOTES,
        TOTAL_NOTES_LENGTH,
        TOTAL_CONTACT_WITH_NOTES;

        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_GENERAL;
        }
    }

    /**
     * Two-state enums like this one report both states under one action, so only the constant
     * itself tells them apart.
     */
    public static enum StatsScreenLocked implements AnalyticsStatEvent {
        SCREEN_LOCKED,SCREEN_UNLOCKED;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_SCREENLOCKED;
        }
    }

    public static enum StatsMultiTasking implements AnalyticsStatEvent {
        MULTI_TASKING_ON,MULTI_TASKING_OFF;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_MULTITASKING;
        }
    }


    public static enum StatsWirelessNetworkType implements AnalyticsStatEvent {
        LTE,EHRPD,UNKNOWN;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_WIRELESS_NETWORK_TYPE;
        }
    }

    public static enum StatsWifiConnected implements AnalyticsStatEvent {
        WIFI_CONNECTED,WIFI_DISCONNECTED;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_WIFI_CONNECTED;
        }
    }

    public static enum StatsCallCount implements AnalyticsStatEvent {
        SIDESHARE_CALLS, NON_SIDESHARE_CALLS;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_CALL_COUNT;
        }
    }

    public static enum StatsCallDuration implements AnalyticsStatEvent {
        SIDESHARE_CALLDURATION,NON_SIDESHARE_CALLDURATION;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_CALL_DURATION;
        }
    }

    /**
     * Unlike the enums, this type carries a caller-supplied name; as a member of an interface it
     * is implicitly public and static, so it is created with a plain new
     * StatsDefaultMessagingApp(name).
     */
    public class StatsDefaultMessagingApp implements AnalyticsStatEvent{
        String defaultMessageAppName;

        public StatsDefaultMessagingApp(String defaultMessageAppName) {
            this.defaultMessageAppName = defaultMessageAppName;
        }

        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_DEFAULT_MESSAGING_APP;
        }

        /**
         * Returns the stored name, which is null if null was passed in; the enums instead return
         * their constant names from Enum.toString.
         */
        @Override
        public String toString() {
            return this.defaultMessageAppName;
        }
    }

    public static enum StatsSentMessages implements AnalyticsStatEvent {
        SENT_TEXT,SENT_MAP,SENT_PICTURE,SENT_CONTACT;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_SENT_MESSAGES;
        }
    }
    /**
     * The RECEIVED_* constants mirror the SENT_* ones by content type but report a different
     * action, so sent and received counts stay apart.
     */
    public static enum StatsReceivedMessages implements AnalyticsStatEvent {
        RECEIVED_TEXT,RECEIVED_MAP,RECEIVED_PICTURE,RECEIVED_CONTACT;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_RECEIVED_MESSAGES;
        }
    }
    public static enum StatsCallsInContactBook implements AnalyticsStatEvent {
        CALLS_IN_CONTACT_BOOK,CALLS_OUTSIDE_CONTACT_BOOK;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return STATS_CALL_IN_CONTACTBOOK;
        }
    }

    /**
     * Shares constant names such as CALL_PRESSED with StatsOfflineDetailActionItems; the two
     * differ only in action, list view versus detail view, so the enum type decides which is
     * reported.
     */
    public static enum StatsOfflineActionItems implements AnalyticsStatEvent{
        CALL_PRESSED,DETAIL_PRESSED,MESSAGE_PRESSED,NOTE_PRESSED,SETTINGS_PRESSED,EXPAND_RECENT_CONTACT, EXPAND_OTHER_CONTACT;
        @Override
        public String getCategory() {
            return STATS_OFFLINE;
        }

        @Override
        public String getAction() {
            return STATS_CONTACT_LIST_VIEW;
        }
    }

    public static enum StatsOfflineDetailActionItems implements AnalyticsStatEvent{
        CALL_PRESSED,MESSAGE_PRESSED,NOTE_PRESSED, NOTE_EDIT,NOTE_DELETE,NOTE_SEND_BY_EMAIL,NOTE_SEND_BY_SMS;
        @Override
        public String getCategory() {
            return STATS_OFFLINE;
        }

        @Override
        public String getAction() {
            return STATS_CONTACT_DETAIL_VIEW;
        }
    }

    /**
     * Single-constant enum whose only role is to pair STATS_OFFLINE with the EULA button action.
     */
    public static enum StatsOfflineEULAActionItems implements AnalyticsStatEvent{
        EULA_ACCEPT;
        @Override
        public String getCategory() {
            return STATS_OFFLINE;
        }

        @Override
        public String getAction() {
            return STATS_EULA_BUTTON_PRESS;
        }
    }

    /**
     * tab select
     */
    public static enum UIActionTab implements AnalyticsStatEvent {
        /**
         * Each tab constant reports category 'stats' and action 'ui_action_tab'.
         */
        TAB_SHARE, TAB_NOTES, TAB_APPS;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return ACTION_TAB;
        }
    }

    /**
     * share actions
     */
    public static enum UIActionShare implements AnalyticsStatEvent {
        SHARE_QUICKTEXT, SHARE_GALLERY, SHARE_CONTACT, SHARE_CAMERA, SHARE_LOCATION, SHARE_EMOJICON;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return ACTION_SHARE;
        }
    }

    /**
     * Catch-all for UI actions without their own enum; every constant reports the same
     * 'ui_action_other' action.
     */
    public static enum UIActionOther implements AnalyticsStatEvent{
        HISTORY_TRAIN_ITEM,APPS_ITEM,SAVE_CONTACT,SAVE_PICTURE,REPLY_TO_QUICK_TEXT,
        REPLY_TO_PICTURE,REPLY_TO_MAP,REPLY_TO_CONTACT,NAVIGATION,MINIMIZE_WINDOW,MAXIMIZE_WINDOW,ENABLE_SIDESHARE,DISABLE_SIDESHARE,IMAGE_OPENED;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return ACTION_OTHER;
        }
    }

    /**
     * cancel actions
     */
    public static enum  UIActionCancel implements AnalyticsStatEvent {
        /**
         * All five constants report category 'stats' and action 'ui_action_cancel'.
         */
        CANCEL_TEXT, CANCEL_MAP, CANCEL_CONTACT, CANCEL_PICTURE, CANCEL_GALLERY;
        @Override
        public String getCategory() {
            return STATS;
        }

        @Override
        public String getAction() {
            return ACTION_CANCEL;
        }
    }
    /**
     * get category
     */
    String getCategory();

    /**
     * get action
     */
    String getAction();
}
