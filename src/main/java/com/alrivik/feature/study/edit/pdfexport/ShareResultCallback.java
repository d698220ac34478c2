/*
 * Turns a file-share result into tracing on the ShareSink given at construction, which is cast to
 * ShareTracker and so must be one. A non-null result records its success and message as tags and
 * finishes both the share-out and the whole share process with that outcome. A null result
 * finishes both as failed with a fixed message.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import app.fileshare.FileShare;
import pdf.export.tracing.ShareSink;
import pdf.export.tracing.ShareTracker;

public final class ShareResultCallback implements ValueCallback {

    public final ShareSink shareCallback;

    public ShareResultCallback(ShareSink shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        FileShare.ShareResult shareResult = (FileShare.ShareResult) obj;
        ShareSink shareCallback = this.shareCallback;
        if (shareResult != null) {
            // success is stored as the string true or false.
            String s = String.valueOf(shareResult.success);
            ShareTracker shareTracker = (ShareTracker) shareCallback;
            shareTracker.putTag("share_result", s);
            shareTracker.putTag("share_rlt_msg", shareResult.message);
            shareTracker.finishShareOut(shareResult.success);
            shareTracker.finishShareProcess(shareResult.success, shareResult.message);
        } else {
            ShareTracker shareTracker2 = (ShareTracker) shareCallback;
            shareTracker2.finishShareOut(false);
            shareTracker2.finishShareProcess(false, "send file result is null");
        }
    }
}
