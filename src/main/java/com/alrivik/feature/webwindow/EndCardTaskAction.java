package com.alrivik.feature.webwindow;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the fast-download (LordeRa) dialog and of the sniff float ball's cloud save
 * (ZenvaDexTask.reportStats). Page, event names and spm are not shown by the callers (GUESS), each
 * event has its own; the dialog's two events share one spm, as the download list's fast download
 * button events do (DownloadManageStats).
 */
public final class EndCardTaskAction {
    public static final StatEvent EVENT_FAST_DOWNLOAD_SHOW = StatEvent.create("Page_download_manage", "fast_download_dialog_click",
            SpmUtils.withPrefixAndTwoParts("9101821", "fast_download_dialog", "button"), "download");
    public static final StatEvent EVENT_FAST_DOWNLOAD_REPORT = StatEvent.create("Page_download_manage", "fast_download_dialog_display",
            SpmUtils.withPrefixAndTwoParts("9101821", "fast_download_dialog", "button"), "download");
    public static final StatEvent STAT_EVENT = StatEvent.create("Page_quark_web", "sniff_float_save_to",
            SpmUtils.withPrefixAndTwoParts("12674040", "sniff_float", "save_to"));

    private EndCardTaskAction() {
    }
}
