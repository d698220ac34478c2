/*
 * Carries the arguments of one download request through the storage permission prompt. When the
 * result is true, it points the global download cache directory option at the app's path. It then
 * synchronously asks for the current web window, passing a VideoDownloadEntranceProxy$1 that holds
 * the same arguments and continues the checks. A false result drops the request without feedback.
 */
package com.alrivik.feature.video.cache.download;

import android.webkit.ValueCallback;

import com.uc.apollo.Settings;
import message.EventDispatcher;
import message.MessageIds;
import app.task.AppPaths;

public final class PermissionGrantedCallback implements ValueCallback {

    public final VideoDownloadManager manager;

    public final String url;

    public final String title;

    public final String referer;

    public final String pageUrl;

    public final String resolution;

    public final int cloudFastSave;

    public final boolean noToast;

    public final boolean showDownloadPage;

    @Override
    public final void onReceiveValue(Object obj) {
        // The callback value is cast to Boolean, so a null or non-Boolean value throws here.
        boolean flag = ((Boolean) obj).booleanValue();
        if (flag) {
            // Set before any download starts so the downloader writes into the app's download
            // cache directory.
            Settings.setGlobalOption("rw.global.download_cache_dir", AppPaths.getDownloadCacheDir());
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WEB_WINDOW, 0, 0, new VideoDownloadEntranceProxy$1(manager, pageUrl, url, title, referer, resolution, cloudFastSave, noToast, showDownloadPage));
        }
    }

    public PermissionGrantedCallback(VideoDownloadManager manager, final String url, final String title, final String referer, final String pageUrl, final String resolution, final int cloudFastSave, final boolean noToast, final boolean showDownloadPage) {
        this.manager = manager;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.resolution = resolution;
        this.cloudFastSave = cloudFastSave;
        this.noToast = noToast;
        this.showDownloadPage = showDownloadPage;
    }
}
