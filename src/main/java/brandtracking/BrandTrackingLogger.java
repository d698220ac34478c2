package brandtracking;

import com.uc.sdk.ulog.ULog;

/** Log of the home page brand area (logo, doodle) steps. */
public class BrandTrackingLogger {

    private static final String TAG = "BrandTracking";

    public static void log(String msg) {
        ULog.i(TAG, msg);
    }
}
