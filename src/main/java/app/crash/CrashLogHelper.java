package app.crash;

import android.text.TextUtils;

import com.uc.crashsdk.export.CrashApi;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.StatEvent;
import window.switchlog.CrashLogBuilder;

/**
 * Forwards custom events to the crash SDK as custom logs, and routes a few well-known
 * business events to stat.
 */
public class CrashLogHelper {

    private static CrashReporter reporter;

    public static void setReporter(CrashReporter r) {
        reporter = r;
    }

    /**
     * Forwards a custom event to the crash SDK (business events are routed to stat instead).
     * Nothing is reported until a reporter has been set.
     */
    public static void logCustomEvent(String eventType,
                                      Map<String, String> properties,
                                      String message,
                                      String stackTrace,
                                      String customField) {
        // Without a reporter, even the stat-routed events are dropped.
        if (reporter == null) {
            return;
        }

        // Draw-thread errors are business stat events, not crash reports.
        if (eventType.equals("draw_thread_err")) {
            // 19999 is the event id these business events are tracked under.
            StatAgent.track(
                    19999,
                    StatEvent.create("", "draw_thread_err", null),
                    properties);
            return;
        }

        // IO issues are business stat events, not crash reports.
        if (eventType.equals("io_issue")) {
            StatAgent.track(
                    19999,
                    StatEvent.create("", "io_issue", null),
                    properties);
            return;
        }

        CrashApi crashApi = CrashSDKWrapper.getCrashApiNullable();
        // Skips quietly when the crash SDK is not available.
        if (crashApi == null) {
            return;
        }

        CrashLogBuilder crashLogBuilder = new CrashLogBuilder(eventType);

        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                crashLogBuilder.putProperty(entry.getKey(), entry.getValue());
            }
        }

        // Message and stack trace are attached only as a pair; if either is empty, both are left
        // out.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(stackTrace)) {
            crashLogBuilder.setMessage(message);
            crashLogBuilder.setStackTrace(stackTrace);
        }

        crashLogBuilder.setCustomField(customField);
        crashLogBuilder.setEnabled(true);
        crashApi.generateCustomLog(crashLogBuilder.build());
    }
}
