/*
 * Deferred job that builds a PatchTask of kind "parse" from the captured resource id, URLs,
 * referer, download id, file name and retry count. It adds an entry param and the patch callback,
 * then starts the task. All inputs are stored at construction, so the task uses those values when
 * the job later runs.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

public final class ParsePatchRunnable implements Runnable {
    public final String resourceId;
    public final String playUrl;
    public final String referer;
    public final String pageUrl;
    public final String downloadId;
    public final String fileName;
    public final int retryCount;
    public final String entry;
    public final ZenleViaPatchHandler.PatchCallback patchHandler;
    public final String parseMode;
    public final ZenleViaDefines.ResourceInfo resultInfo;

    public ParsePatchRunnable(String resourceId, String playUrl, String referer, String pageUrl, String downloadId, String fileName, int retryCount, String entry, ZenleViaPatchHandler.PatchCallback patchHandler, String parseMode, ZenleViaDefines.ResourceInfo resultInfo) {
        this.resourceId = resourceId;
        this.playUrl = playUrl;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.downloadId = downloadId;
        this.fileName = fileName;
        this.retryCount = retryCount;
        this.entry = entry;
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
        String fileName = this.fileName;
        // retryCount is passed as its decimal string. The final "parse" argument sets this task
        // apart from the "play_after" and "retry" tasks that the sibling runnables build.
        ZenleViaPatchHandler.PatchTask task = new ZenleViaPatchHandler.PatchTask(resourceId, playUrl, referer, pageUrl, downloadId, fileName, String.valueOf(retryCount), "parse");
        task.putParam("entry", entry);
        task.setCallback(patchHandler);
        // parseMode goes to setSourceM3u8Path and resultInfo goes to setParseMode, the same
        // pairing that PatchCreateRunnable uses.
        task.setSourceM3u8Path(parseMode);
        task.setParseMode(resultInfo);
        // The callback and both modes are applied before start is called.
        task.start();
    }
}
