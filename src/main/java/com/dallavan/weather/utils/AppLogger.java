/*
 * Thin static wrappers over the debug and info calls of android.util.Log; the private constructor
 * prevents instances.
 */
package com.dallavan.weather.utils;

import android.util.Log;

public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
