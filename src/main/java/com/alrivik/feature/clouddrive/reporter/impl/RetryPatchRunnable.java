/*
 * Deferred job that builds a "retry" PatchTask from the captured resource id, URLs, referer and
 * download id, attaches the patch callback and resource info, and starts it.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

public final class RetryPatchRunnable implements Runnable {
    public final String resourceId;
    public final String playUrl;
    public final String referer;
    public final String pageUrl;
    public final String downloadId;
    public final String retryCount;
    public final ZenleViaPatchHandler.PatchCallback patchHandler;
    public final ZenleViaDefines.ResourceInfo resultInfo;

    public RetryPatchRunnable(String resourceId, String playUrl, String referer, String pageUrl, String downloadId, String retryCount, ZenleViaPatchHandler.PatchCallback patchHandler, ZenleViaDefines.ResourceInfo resultInfo) {
        this.resourceId = resourceId;
        this.playUrl = playUrl;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.downloadId = downloadId;
        this.retryCount = retryCount;
        this.patchHandler = patchHandler;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        String resourceId = this.resourceId;
        String playUrl = this.playUrl;
        String referer = this.referer;
        String pageUrl = this.pageUrl;
        String downloadId = this.downloadId;
        // The sixth argument is the literal "1", where ParsePatchRunnable passes a file name.
        // retryCount is already a String, so String.valueOf returns it unchanged, or "null" when
        // it is null.
        ZenleViaPatchHandler.PatchTask task = new ZenleViaPatchHandler.PatchTask(resourceId, playUrl, referer, pageUrl, downloadId, "1", String.valueOf(retryCount), "retry");
        task.setCallback(patchHandler);
        // Unlike the parse and play_after jobs, this one sets no source path and no entry param.
        task.setParseMode(resultInfo);
        task.start();
    }
}
