package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

import java.util.HashMap;
import java.util.UUID;

import oss.upload2.OssUploader;

/**
 * Uploads the exported file to be shared (paths[0]) and completes the share's pending result with
 * its url (PDFExportPreviewPresenter.shareExportFiles, when the share needs a remote file): the
 * upload's (url, path) pair goes through UrlValidationCallback into ShareResultCallback2; a failed
 * upload completes it with the error message. The object key is time plus a random UUID with the
 * file's extension, as the send-to-PC upload does. GUESS: the upload dir "pdf_share".
 */
final class PathResolver implements CallbackToFutureAdapter.Resolver {

    final PDFExportPreviewPresenter presenter;
    final AbsShareExportHandler.ShareParams shareParams;
    final String[] paths;

    PathResolver(PDFExportPreviewPresenter presenter, AbsShareExportHandler.ShareParams shareParams, String[] paths) {
        this.presenter = presenter;
        this.shareParams = shareParams;
        this.paths = paths;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ShareResultCallback2 callback = new ShareResultCallback2(null, shareParams, completer);
        String path = paths[0];
        int dot = path.lastIndexOf('.');
        String fileKey = System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + (dot >= 0 ? path.substring(dot) : "");
        try {
            OssUploader.upload(new HashMap<>(), fileKey, "pdf_share", path, null)
                    .subscribe(new UrlValidationCallback(callback), throwable -> callback.onReceiveValue(new Pair<>(false, throwable.getMessage())));
        } catch (Throwable throwable) {
            callback.onReceiveValue(new Pair<>(false, throwable.getMessage()));
        }
        return "share upload";
    }
}
