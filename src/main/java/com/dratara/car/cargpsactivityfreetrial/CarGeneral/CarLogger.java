package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that tags every line with the simple name of the class it
 * was made for.
 */
public class CarLogger {

    private final String tag;

    public CarLogger(Class<?> cls) {
        // The simple name drops the package, e.g. a logger for CarGpsActivity tags its lines
        // "CarGpsActivity".
        tag = cls.getSimpleName();
    }

    public void d(String method, String message) {
        // Lines read as "method: message".
        Log.d(tag, method + ": " + message);
    }

    public void w(String method, String message) {
        Log.w(tag, method + ": " + message);
    }

    public void e(String method, String message) {
        Log.e(tag, method + ": " + message);
    }

    public void e(String method, Throwable throwable) {
        Log.e(tag, method, throwable);
    }
}
