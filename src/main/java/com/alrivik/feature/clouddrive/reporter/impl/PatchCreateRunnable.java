/*
 * Deferred job that builds and starts a "play_after" PatchTask with entry "unknown", using the
 * captured resource id, URLs, referer, download id and retry count together with the patch
 * callback and modes.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

public final class PatchCreateRunnable implements Runnable {
    public final String resourceId;
    public final String playUrl;
    public final String referer;
    public final String pageUrl;
    public final String downloadId;
    public final int retryCount;
    public final ZenleViaPatchHandler.PatchCallback patchHandler;
    public final String parseMode;
    public final ZenleViaDefines.ResourceInfo resultInfo;

    public PatchCreateRunnable(String resourceId, String playUrl, String referer, String pageUrl, String downloadId, int retryCount, ZenleViaPatchHandler.PatchCallback patchHandler, String parseMode, ZenleViaDefines.ResourceInfo resultInfo) {
        this.resourceId = resourceId;
        this.playUrl = playUrl;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.downloadId = downloadId;
        this.retryCount = retryCount;
        this.patchHandler = patchHandler;
        this.parseMode = parseMode;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        String resourceId = this.resourceId;
        String playUrl = this.playUrl;
        String referer = this.referer;
        String pageUrl = this.pageUrl;
        String downloadId = this.downloadId;
        // The argument order differs from ParsePatchRunnable: an empty string comes first and
        // there is no file name, so resourceId through downloadId each sit one position later than
        // they do there.
        ZenleViaPatchHandler.PatchTask task = new ZenleViaPatchHandler.PatchTask("", resourceId, playUrl, referer, pageUrl, downloadId, String.valueOf(retryCount), "play_after");
        task.putParam("entry", "unknown");
        task.setCallback(patchHandler);
        // parseMode goes to setSourceM3u8Path and resultInfo goes to setParseMode, matching
        // ParsePatchRunnable.
        task.setSourceM3u8Path(parseMode);
        task.setParseMode(resultInfo);
        task.start();
    }
}
