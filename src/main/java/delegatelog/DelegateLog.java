package delegatelog;

import com.uc.sdk.ulog.ULog;

/**
 * Log channel for delegate windows (windows a page opens on behalf of another and updates by id).
 */
public final class DelegateLog {

    private static final String TAG = "DelegateWindow";

    private DelegateLog() {
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
