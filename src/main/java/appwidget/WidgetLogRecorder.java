/*
 * Appends a message to a persisted log list and drops the oldest entry once 1000 are held, so a
 * list written only here stays at most 1000 long. A null message is stored as an empty string, and
 * any failure is swallowed.
 */
package appwidget;

import app.context2.AppContextHolder;

import java.util.List;

public class WidgetLogRecorder {
    public static void recordLog(String message) {
        if(message == null) {
            message = "";
        }
        try {
            List<String> logs = WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).getStringList("app_widget_u_log_data");
            if(logs.size() >= 1000) {
                logs.remove(0);
            }
            logs.add(message);
            WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).putStringList("app_widget_u_log_data", logs);
        } catch (Throwable ignored) {
        }
    }
}
