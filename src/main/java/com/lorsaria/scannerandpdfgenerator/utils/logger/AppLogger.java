/*
 * Maps log, debug and logError to the info, debug and error levels of android.util.Log.
 */
package com.lorsaria.scannerandpdfgenerator.utils.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class AppLogger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
