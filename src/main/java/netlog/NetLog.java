package netlog;

import com.uc.sdk.ulog.ULog;

/**
 * Debug logging switch of the editor's network setup (the asset downloader's client): while on,
 * network steps are written to the log.
 */
public final class NetLog {
    private static volatile boolean debug;

    private NetLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            ULog.d(tag, msg);
        }
    }
}
