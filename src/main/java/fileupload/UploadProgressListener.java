/*
 * Per-file callback that turns uploader events into FileUploadManager reports, using the config
 * and file info captured at creation. Progress maps to status 1 with the raw percentage,
 * completion to status 2 at 100, and errors to status 3 at -100 with the error type and message.
 * Success, retryable errors and cancel report nothing.
 */
package fileupload;

import app.velvavio.SearchFileItem;

import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploadListener;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UploadProgressListener implements SearchFileUploadListener {
    final FileUploadManager owner;
    final FileUploadManager.UploadConfig config;
    final FileUploadManager.UploadFileInfo fileInfo;

    UploadProgressListener(FileUploadManager owner, FileUploadManager.UploadConfig config, FileUploadManager.UploadFileInfo fileInfo) {
        this.owner = owner;
        this.config = config;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onSuccess(@NotNull SearchFileItem it) {
    }

    @Override
    public void onError(@NotNull SearchFileItem it, @NotNull String exceptionType, @NotNull String errorMsg, @NotNull Map<String, String> map) {
        FileUploadManager.reportProgress(owner, config, fileInfo, it, -100.0F, 3, exceptionType, errorMsg, map);
    }

    @Override
    public void onRetryableError(@NotNull SearchFileItem it, @NotNull String exceptionType, @NotNull String errorMsg, @NotNull Map<String, String> map) {
    }

    @Override
    public void onCancel(@NotNull SearchFileItem it) {
    }

    @Override
    public void onFinished(@NotNull SearchFileItem it, long cost, long length, boolean isSuccess, @Nullable Map<String, String> map) {
        // Reports finished whatever isSuccess says, which makes the manager read the upload
        // response and cancel the item.
        FileUploadManager.reportStatus(owner, config, fileInfo, it, 100.0F, 2, (Map)null);
    }

    @Override
    public void onProgress(@NotNull SearchFileItem it, int progress) {
        // A progress of 37 is sent as 37.0 and appears as 0.37 in the report.
        FileUploadManager.reportStatus(owner, config, fileInfo, it, (float)progress, 1, (Map)null);
    }
}
