/*
 * Resolves one file into an UploadItemResult future for CallbackToFutureAdapter. attachCompleter
 * either completes at once with an already known result url, or starts an upload on a
 * ThreadManager thread. In the upload case the callback hands the UploadResult and the completer
 * to ScanChatUploadWrapper.completeUpload, which then has to finish the future. The four fields
 * are fixed at construction and copied into locals before use.
 */
package com.alrivik.feature.study.chat;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.sdk.ulog.ULog;
import com.alrivik.chat.upload.serivce.UploadResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

public final class UploadToChatResolver implements CallbackToFutureAdapter.Resolver<UploadItemResult> {
    public final ScanChatUploadWrapper exporter;
    public final boolean useOss;
    public final String resultUrl;
    public final String filePath;
    public UploadToChatResolver(ScanChatUploadWrapper exporter, boolean useOss, String resultUrl, String filePath) {
        super();
        this.exporter = exporter;
        this.useOss = useOss;
        this.resultUrl = resultUrl;
        this.filePath = filePath;
    }

    /**
     * Completes directly with the existing result url when allowed, otherwise uploads the file first.
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer<UploadItemResult> completer) {
        boolean useOss = this.useOss;
        String resultUrl = this.resultUrl;
        String filePath = this.filePath;
        // The shortcut needs both conditions: for example, useOss true with an empty or blank
        // resultUrl still takes the upload branch.
        if (useOss && !StringUtils2.isBlank(resultUrl)) {
            ULog.i("sk_chat_export", "uploadToChat useOss resultUrl: " + resultUrl);
            // Completes synchronously, on the calling thread, with a null first argument and the
            // flag false.
            completer.set(new UploadItemResult(null, filePath, false, resultUrl));
        }
        else {
            ULog.i("sk_chat_export", "uploadToChat do upload, resultUrl: " + resultUrl);
            ValueCallback callback = (ValueCallback<UploadResult>) result -> ScanChatUploadWrapper.completeUpload(exporter, filePath, resultUrl, completer, result);
            // The upload runs off the calling thread, and the completer is completed later from
            // the callback, not in this method.
            ThreadManager.execute(() -> ScanChatUploadWrapper.upload(exporter, filePath, resultUrl, callback));
        }
        // The returned string is only the label CallbackToFutureAdapter uses when describing the
        // future.
        return "uploadToChat";
    }
}
