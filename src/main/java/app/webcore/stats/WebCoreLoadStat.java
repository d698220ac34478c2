/*
 * Reports web core load events through a reporter that must be a StatEventBuffer, since every
 * method casts to it and any other type fails with ClassCastException. Load results go to category
 * "uc_webcore" as flat arrays that alternate names and values. The load time is the end time minus
 * the start time from WebCoreManager's stat bean.
 */
package app.webcore.stats;

import com.alrivik.webcore.StatEventBuffer;
import com.alrivik.webcore.WebCoreManager;

import java.util.HashMap;

public class WebCoreLoadStat {
    private WelleVex2CloseClickListener reporter;

    public WebCoreLoadStat(WelleVex2CloseClickListener reporter) {
        this.reporter = reporter;
    }

    public void reportLoadStart() {
        // The start event carries no parameters.
        String[] kv = {};
        ((StatEventBuffer) this.reporter).recordEventWithParams("uc_webcore", "start_load", kv);
    }

    public void reportLoadSuccess() {
        // For example, start 1000 and end 1350 give load_time "350".
        long loadTime = WebCoreManager.getInstance().getStatBean().getLoadEndTime()
                - WebCoreManager.getInstance().getStatBean().getLoadStartTime();
        String[] kv = {
            "load_result", "success",
            "new_install", String.valueOf(WebCoreManager.getInstance().getStatBean().getNewInstall()),
            "load_time", String.valueOf(loadTime)
        };
        ((StatEventBuffer) this.reporter).recordEventWithParams("uc_webcore", "load", kv);
    }

    /**
     * A null cause or message becomes an empty string, so the array never holds null values.
     */
    public void reportLoadError(int errorCode, String errorCause, String errorMessage) {
        long loadTime = WebCoreManager.getInstance().getStatBean().getLoadEndTime()
                - WebCoreManager.getInstance().getStatBean().getLoadStartTime();
        String[] kv = {
            "load_result", "error",
            "new_install", String.valueOf(WebCoreManager.getInstance().getStatBean().getNewInstall()),
            "load_time", String.valueOf(loadTime),
            "error_code", String.valueOf(errorCode),
            "error_cause", errorCause == null ? "" : errorCause,
            "error_message", errorMessage == null ? "" : errorMessage
        };
        ((StatEventBuffer) this.reporter).recordEventWithParams("uc_webcore", "load", kv);
    }

    /**
     * Passes dims unchanged to recordEvent; flush asks the same buffer to flush its recorded
     * events.
     */
    public void reportEvent(String category, String event, HashMap<String, String> dims) {
        ((StatEventBuffer) this.reporter).recordEvent(category, event, dims);
    }

    public void flush() {
        ((StatEventBuffer) this.reporter).flushEvents();
    }
}
