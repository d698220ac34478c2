package org.chromium.base.wpkbridge;

/**
 * One custom log entry a page or the embedder reports (see {@link WPKStatsUtil#commitCustomFile}
 * and {@link WPKStatsUtil#commitCustomRecord}); an entry without a positive category is not sent.
 */
public class AppWidgetRegistry {
    public String bid;
    public String url;
    public String frmid;
    public int category;
    public String msg;
    public String custom1;
    public String custom2;
    public String custom3;
}
