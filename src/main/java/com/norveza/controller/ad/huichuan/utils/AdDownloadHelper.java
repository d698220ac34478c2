package com.norveza.controller.ad.huichuan.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdConfig2;
import download.Downloader;
import app.reward.DownloadListener2;
import com.norveza.controller.ad.huichuan.data.HCAdContent;

/**
 * Starts downloads for hc ad content and reports status to the provided download callback.
 */
public class AdDownloadHelper {

    /**
     * Read once when the class loads, so later changes to AdConfig2.personalizedAds are not seen.
     */
    static final boolean debug = AdConfig2.personalizedAds;

    /**
     * Start to download for hc ad content.
     *
     * @param currentActivity current activity.
     * @param url url to download.
     * @param content hc ad content
     * @param callback download callback to startDownload and handle download status.
     */
    public static void startDownload(@NonNull Activity currentActivity,
                                     @NonNull String url, @NonNull HCAdContent content, @Nullable DownloadListener2 callback) {
        String appName = content.app_name;
        // With a null app_name no download starts and callback is never called.
        if (appName != null) {
            Downloader.startDownload(currentActivity, url, new DownloadTaskListener(callback, appName));
        }
    }
}
