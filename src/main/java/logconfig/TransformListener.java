package logconfig;

/**
 * Log routing switch of the network library, set together with the push SDK's ALog.setUseTlog:
 * false writes its log to logcat instead of the tlog file.
 */
public final class TransformListener {

    private static volatile boolean useTlog;

    private TransformListener() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
