package cardstat;

import com.uc.sdk.ulog.ULog;

/** Log of the home page integrate card steps. */
public class IntegrateCardLog {

    private static final String TAG = "IntegrateCard";

    public static void log(String msg) {
        ULog.i(TAG, msg);
    }
}
