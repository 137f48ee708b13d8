package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

/**
 * Utility methods related to the device the application runs on.
 */
public class CarDeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";
    static CarLogger Log = new CarLogger(CarDeviceInfoUtils.class);

    /**
     * From Lollipop on, the in-call screen of the phone app, or of an over-the-top (VoIP) calling
     * app, stays in front during a call. While a call is going on this brings the activity's own
     * task to the front, so the in-call screen goes behind it. The options are passed on to
     * ActivityManager.moveTaskToFront and may be null. Needs the REORDER_TASKS permission.
     */
    public static void minizeIncallForLollipopOttPhone(Activity activity, Bundle options) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Other modes, such as MODE_NORMAL or MODE_RINGTONE, leave the tasks as they are, so a
        // call that is still ringing does not bring this task forward.
        int mode = audioManager.getMode();
        // MODE_IN_CALL for a phone call, MODE_IN_COMMUNICATION for a VoIP call.
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            Log.d(TAG, "call in progress, moving task " + activity.getTaskId() + " to the front");
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Flags 0 asks for no extra behaviour such as MOVE_TASK_WITH_HOME, so only the order
            // of the tasks changes.
            activityManager.moveTaskToFront(activity.getTaskId(), 0, options);
        }
    }
}
