/*
 * Value holder whose context, key, config and enabled state are set once by the constructor and
 * read back through getters; it has no setters.
 */
package app.report;

import android.content.Context;

import app.http3.ReportConfig;

public class ReportRecord {
    private Context context;
    private boolean enabled;
    private String key;
    private ReportConfig reportConfig;

    public ReportRecord(Context context, int prio, String reportKey, boolean enable, ReportConfig config) {
        this.context = context;
        this.key = reportKey;
        this.reportConfig = config;
        this.enabled = enable;
    }

    public Context getContext() {
        return this.context;
    }

    public ReportConfig getConfig() {
        return this.reportConfig;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getKey() {
        return this.key;
    }
}
