/*
 * Starts a video download through CloudDriveDownloadManager.requestPermissionAndLordeRa with
 * source "videodown". It gives the request a CacheFailureTask, built from the same captured
 * values, as the action for the failure path. fileSize, duration, cookie and options are used only
 * by that fallback, not by the request itself. Each run builds a fresh fallback.
 */
package clouddownload2;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

public final class CacheVideoTask implements Runnable {
    public final Context context;
    public final long duration;
    public final boolean fullScreen;
    public final long fileSize;
    public final CloudDriveDownloadManager downloader;
    public final String fileName;
    public final String downloadUrl;
    public final String referrer;
    public final String title;
    public final String cookie;
    public final DownloadConfig options;

    public CacheVideoTask(CloudDriveDownloadManager downloader, Context context, String fileName, String downloadUrl, String referrer, String title, boolean fullScreen, String cookie, long fileSize, long duration, DownloadConfig options) {
        this.downloader = downloader;
        this.context = context;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.referrer = referrer;
        this.title = title;
        this.fullScreen = fullScreen;
        this.cookie = cookie;
        this.fileSize = fileSize;
        this.duration = duration;
        this.options = options;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String fileName = this.fileName;
        String downloadUrl = this.downloadUrl;
        String referrer = this.referrer;
        String title = this.title;
        boolean fullScreen = this.fullScreen;
        String cookie = this.cookie;
        long fileSize = this.fileSize;
        long duration = this.duration;
        DownloadConfig options = this.options;
        CloudDriveDownloadManager downloader = this.downloader;
        // A null downloader throws NullPointerException here, before the request, even though the
        // request is a static call that does not use the instance.
        downloader.getClass();
        // The fallback gets downloader and context unchanged, and fullScreen is not passed to it.
        CloudDriveDownloadManager.requestPermissionAndLordeRa(context, fileName, downloadUrl, referrer, title, fullScreen, "videodown", null, new CacheFailureTask(downloader, context, downloadUrl, fileName, referrer, title, cookie, fileSize, duration, options));
    }
}
