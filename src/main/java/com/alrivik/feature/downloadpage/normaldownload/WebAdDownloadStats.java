package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;

import app.download3.DownloadTask2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat for a download started from a web ad (NotificationIds.WEB_AD_DOWNLOAD): once the download
 * list is loaded, reports whether a task for the ad's URL exists and its status.
 */
public final class WebAdDownloadStats {

    public static final StatEvent webAdDownload = StatEvent.create("Page_download_manage", "web_ad_download",
            SpmUtils.withPrefixAndTwoParts("9101821", "web_ad", "download"),
            "download_manage");

    private WebAdDownloadStats() {
    }

    /** Called on the main thread with QuarkDownloader's task list; a null or empty URL is ignored. */
    public static void onTasksLoaded(String url, List<DownloadTask2> tasks) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadTask2 match = null;
        if (tasks != null) {
            for (DownloadTask2 task : tasks) {
                if (task != null && TextUtils.equals(url, task.getUrl())) {
                    match = task;
                    break;
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("task_exist", match != null ? "1" : "0");
        if (match != null) {
            params.put("status", String.valueOf(match.getStatus()));
            params.put("file_name", match.getFileName() == null ? "" : match.getFileName());
        }
        StatAgent.trackEventWithMap(webAdDownload, params);
    }
}
