// Stand-in for the web engine's debug log (its fork of Chromium's base is not served by any registry): printf-style
// tagged logging, handed on to org.chromium.base.Log (and so to android.util.Log).
package org.chromium.base;

public class DebugLog2 {
    private DebugLog2() {}

    public static void i(String tag, String messageTemplate, Object... args) {
        Log.i(tag, messageTemplate, args);
    }

    public static void w(String tag, String messageTemplate, Object... args) {
        Log.w(tag, messageTemplate, args);
    }

    public static void debug(String tag, String messageTemplate, Object... args) {
        Log.d(tag, messageTemplate, args);
    }
}
