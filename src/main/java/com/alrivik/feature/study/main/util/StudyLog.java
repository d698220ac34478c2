/*
 * Formats messages with String.format and sends them to the stat logger under a "Study." tag
 * prefix. logError also writes to Logcat, and logDevFormat logs only when the release
 * configuration allows it. Formatting or logging failures are caught and reported through Logger2
 * with the message.
 */
package com.alrivik.feature.study.main.util;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import app.context2.Logger2;
import crash.log.StatLogger;

public class StudyLog {
    public static void logError(String tag, String message, Object... args) {
        try {
            // A call with no varargs passes an empty array, not null, so the message is still
            // formatted; a literal % must then be written as %%.
            if (args != null) message = String.format(message, args);
            Log.e(tag, message);
            // e.g. tag Camera is logged as Study.Camera with the current time in ms.
            StatLogger.getInstance().log("Study." + tag, System.currentTimeMillis(), message);
        } catch (Exception e) {
            Logger2.error(message, e);
        }
    }

    public static void logInfo(String tag, String message, Object... args) {
        try {
            if (args != null) message = String.format(message, args);
            StatLogger.getInstance().log("Study." + tag, System.currentTimeMillis(), message);
        } catch (Exception e) {
            Logger2.error(message, e);
        }
    }

    public static void logDevFormat(String tag, String message, Object... args) {
        try {
            // The two literal checks are both false, so this returns without logging unless the
            // release configuration reports a dev build.
            if (!ReleaseConfig.isDevRelease() && !"release".toLowerCase().contains("beta") && !"release".toLowerCase().contains("rc")) return;
            if (args != null) message = String.format(message, args);
            StatLogger.getInstance().log("Study." + tag, System.currentTimeMillis(), message);
        } catch (Exception e) {
            Logger2.error(message, e);
        }
    }
}
