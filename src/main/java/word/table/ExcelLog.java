/*
 * Logging helpers for the online table feature: messages go to ULog, and copies go to StatLogger
 * under "online_excel" when isDebugBuild returns true.
 */
package word.table;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import crash.log.StatLogger;

public class ExcelLog {

    /**
     * Writes nothing, not even to ULog, unless isDebugBuild returns true.
     */
    public static void logDebug(String tag, String log) {
        if (isDebugBuild()) {
            ULog.i(tag, log);
            StatLogger.getInstance().addLog("online_excel", System.currentTimeMillis(), tag + ":" + log);
        }
    }

    /**
     * Always writes to ULog; the StatLogger copy depends on isDebugBuild.
     */
    public static void logInfo(String tag, String log) {
        ULog.i(tag, log);
        if (isDebugBuild()) {
            StatLogger.getInstance().addLog("online_excel", System.currentTimeMillis(), tag + ":" + log);
        }
    }

    private static boolean isDebugBuild() {
        // The build type is fixed to "release" here, so this is always false.
        return !TextUtils.isEmpty("release") && !"release".toLowerCase().contains("release");
    }

    /**
     * The error-level ULog line is always written; the trace upload only runs when isDebugBuild
     * returns true, and then on a ThreadManager thread so the caller does not wait for it.
     */
    public static void uploadTrace(String trace) {
        ULog.e("RTWord", "upload trace " + trace);
        if (isDebugBuild()) {
            StatLogger logger = StatLogger.getInstance();
            ThreadManager.execute(() -> StatLogger.logTraceApi(logger, trace, true));
        }
    }
}
