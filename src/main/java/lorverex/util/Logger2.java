/*
 * Debug-only logging helpers that do nothing unless DebugSwitch is enabled; logError writes
 * messages at error level under one fixed tag.
 */
package lorverex.util;

import android.util.Log;

import debug.DebugSwitch;

public class Logger2 {
    public static void logError(String format, Object... args) {
        if (!DebugSwitch.isEnabled()) {
            return;
        }

        final String tag = "LorveRex.Log";
        // With no arguments the format string is logged as it is, so a literal % in it is never
        // parsed as a format specifier.
        String message = (args == null || args.length == 0) ? format : String.format(format, args);
        Log.e(tag, message);
    }

    public static void debugFormat(String format, Object... args) {
        if (!DebugSwitch.isEnabled()) {
            return;
        }

        if (args == null || args.length == 0) {
            return;
        }

        String formatted = String.format(format, args);
    }
}
