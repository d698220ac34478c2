package com.alrivik.feature.study.main.util;

import app.sniffer.SnifferStat;

/**
 * Reports, off the main thread, that the recent photo found by the sniffer is dropped because
 * its name or path is not allowed (status "not_allowed").
 */
final class ShowToastAction implements Runnable {
    private final String path;
    private final String title;
    private final long sniffElapsed;
    private final long diff;

    ShowToastAction(String path, String title, long sniffElapsed, long diff) {
        this.path = path;
        this.title = title;
        this.sniffElapsed = sniffElapsed;
        this.diff = diff;
    }

    @Override
    public void run() {
        SnifferStat.reportRecentPhotoEnd(path, title, sniffElapsed, diff, "not_allowed");
    }
}
