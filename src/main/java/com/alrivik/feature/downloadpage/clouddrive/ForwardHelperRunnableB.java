/*
 * Deferred call with the same fields and behaviour as ForwardHelperRunnableA: it captures every
 * argument for the cloud drive download dialog in final fields and, when run, forwards them
 * unchanged to CloudDriveVideoHelper.showDownloadDialog. The owner's this$0 field is passed as the
 * first argument, and the dialog always opens with the values captured at construction.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;

import clouddownload2.DownloadConfig;

public final class ForwardHelperRunnableB implements Runnable {
    public final ReqCountConfig owner;
    public final Context context;
    public final String url;
    public final String referer;
    public final String pageUrl;
    public final String title;
    public final String extra;
    public final DownloadConfig callback;
    public final boolean isVideo;
    public final long startTime;
    public final long endTime;

    public ForwardHelperRunnableB(
            ReqCountConfig owner,
            final Context context,
            final String url,
            final String referer,
            final String pageUrl,
            final String title,
            final String extra,
            final DownloadConfig callback,
            final boolean isVideo,
            final long startTime,
            final long endTime) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.title = title;
        this.extra = extra;
        this.callback = callback;
        this.isVideo = isVideo;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String url = this.url;
        String referer = this.referer;
        String pageUrl = this.pageUrl;
        String title = this.title;
        String extra = this.extra;
        DownloadConfig callback = this.callback;
        boolean isVideo = this.isVideo;
        long startTime = this.startTime;
        long endTime = this.endTime;
        // Nothing is checked here: null values for context, url, callback or the other strings are
        // passed straight through to showDownloadDialog.
        CloudDriveVideoHelper.showDownloadDialog(owner.this$0, context, url, referer, pageUrl, title, extra, callback, isVideo, startTime, endTime);
    }

}
