package logging;

import android.util.Log;

import java.util.Map;

import tracking.params.ParamsBuilder;

/**
 * Error log of the user-behaviour (VelsaRo) tracking: each caught failure or logic error goes to the
 * platform log under the point where it happened, with its scene and extra arguments.
 */
public final class VelsaRoErrorLogger {

    private static final String TAG = "VelsaRo";

    private VelsaRoErrorLogger() {
    }

    public static void logError(String point, String scene, Map<String, String> args, Throwable throwable) {
        Log.e(TAG, describe(point, scene, args), throwable);
    }

    public static void logError(String point, String scene, Map<String, String> args, String errorCode,
            String errorMessage) {
        Log.e(TAG, describe(point, scene, args) + " code=" + errorCode + " msg=" + errorMessage);
    }

    public static void logException(String point, String scene, Map<String, String> args, Throwable throwable) {
        Log.e(TAG, describe(point, scene, args), throwable);
    }

    public static void logEvent(String type, String scene, Map<String, String> args, String code, String message) {
        Log.w(TAG, describe(type, scene, args) + " code=" + code + " msg=" + message);
    }

    /** A failure at a point of a scene, with its code, message and the parameters collected for it. */
    public static void logError(String scene, String point, String errorCode, String errorMessage, ParamsBuilder params) {
        Log.e(TAG, "point=" + point + " scene=" + scene + (params != null ? " args=" + params.build() : "") + " code="
                + errorCode + " msg=" + errorMessage);
    }

    /** A tracked action whose row could not be written: the store's result and the values it got. */
    public static void logError(String point, String scene, String actionType, String actionName, Map<String, String> args,
            String errorCode, String errorMessage) {
        Log.e(TAG, describe(point, scene, args) + " action=" + actionType + "." + actionName + " code=" + errorCode
                + " msg=" + errorMessage);
    }

    public static void logSaveFailure(String point, String scene, String actionType, String actionName, Map result,
            Map data) {
        Log.e(TAG, "point=" + point + " scene=" + scene + " action=" + actionType + "." + actionName + " result=" + result
                + " data=" + data);
    }

    private static String describe(String point, String scene, Map<String, String> args) {
        return "point=" + point + " scene=" + scene + (args != null ? " args=" + args : "");
    }
}
