// Stand-in for the ad SDK's run logger (not served by any registry): formats the message with its
// arguments, as String.format does, and writes it to the platform error log.
package com.elravo.logger.util;

import android.util.Log;

import java.util.IllegalFormatException;

public final class RunLog {

    private RunLog() {
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message == null ? "" : message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message == null ? "" : message, throwable);
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void e(String tag, String message, Throwable throwable, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }
}
