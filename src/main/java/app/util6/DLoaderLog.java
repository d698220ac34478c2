/*
 * Writes error-level Android log lines under the tag "DLoader." plus the module name.
 */
package app.util6;

import android.util.Log;

public class DLoaderLog {

    /**
     * Builds " action k1:v1 k2:v2" from alternating key/value params, printing null entries as
     * empty and appending an odd last param alone. For example, ("mvFile", "rename fail", "a.txt")
     * gives " mvFile rename fail:a.txt", and a null action with null params gives "".
     */
    private static String buildMessage(String action, final Object... params) {
        if (action == null && params == null) {
            return "";
        }
        StringBuilder msg = new StringBuilder();
        if (action != null) {
            msg.append(" ").append(action);
        }
        int i = 0;
        if (params != null) {
            for (i = 0; i + 1 < params.length; i += 2) {
                msg.append(" ")
                    .append(params[i] == null ? "" : params[i])
                    .append(":")
                    .append(params[i + 1] == null ? "" : params[i + 1]);
            }
            if (i == params.length - 1) {
                msg.append(" ").append(params[i]);
            }
        }
        return msg.toString();
    }

    public static void logThrowable(String module, String message, Throwable th,
        Object... addInfo) {
        Log.e("DLoader." + module, message, th);
    }

    public static void logMessage(String module, String action, Object... addInfo) {
        Log.e("DLoader." + module, buildMessage(action, addInfo));
    }

}
