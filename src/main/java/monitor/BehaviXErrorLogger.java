package monitor;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

import java.util.Map;

import logging.VelsaRoErrorLogger;
import tracking.params.ParamsBuilder;

/**
 * Error log of the behaviour-tracking store and its tasks (BehaviX): the failures go to the
 * user-behaviour error log (VelsaRoErrorLogger); task failures whose error is on the configured
 * white list are not reported.
 */
public final class BehaviXErrorLogger {

    private static final String TAG = "VelsaRo";

    private BehaviXErrorLogger() {
    }

    public static void logError(String point, String scene, Map<String, String> args, Throwable throwable) {
        VelsaRoErrorLogger.logError(point, scene, args, throwable);
    }

    public static void logError(String point, String scene, String actionType, String actionName, Map<String, String> args,
            String errorCode, String errorMessage) {
        VelsaRoErrorLogger.logError(point, scene, actionType, actionName, args, errorCode, errorMessage);
    }

    public static void logException(String point, String scene, Map<String, String> args, Throwable throwable) {
        VelsaRoErrorLogger.logException(point, scene, args, throwable);
    }

    public static void logSaveError(String point, String scene, String actionType, String actionName, Map result, Map data) {
        VelsaRoErrorLogger.logSaveFailure(point, scene, actionType, actionName, result, data);
    }

    public static void logSceneError(String scene, String point, String errorCode, String errorMessage, ParamsBuilder params) {
        VelsaRoErrorLogger.logError(scene, point, errorCode, errorMessage, params);
    }

    /** A failed task: where, its biz type, extra arguments, the error code and message. */
    public static void logTaskError(String point, String bizType, Map<String, String> args, String errorCode,
            String errorMessage) {
        Log.e(TAG, "task point=" + point + " bizType=" + bizType + (args != null ? " args=" + args : "") + " code="
                + errorCode + " msg=" + errorMessage);
    }

    /**
     * Whether a task error is on the white list of errors not reported as task failures (switch
     * "taskErrorWhiteList", comma separated).
     */
    public static boolean isWhitelisted(String error) {
        if (TextUtils.isEmpty(error)) {
            return false;
        }
        String whiteList = BehaviXSwitch.getString("taskErrorWhiteList", "");
        if (TextUtils.isEmpty(whiteList)) {
            return false;
        }
        for (String item : whiteList.split(",")) {
            if (TextUtils.equals(item.trim(), error)) {
                return true;
            }
        }
        return false;
    }
}
