package databus;

import com.uc.sdk.ulog.ULog;

/** Logs each value put on the DataBus, under its key. */
public final class DataBusStat {
    private static final String TAG = "DataBus";

    private DataBusStat() {
    }

    public static void record(String key, Object value) {
        ULog.i(TAG, "put key=" + key + " value=" + value);
    }
}
