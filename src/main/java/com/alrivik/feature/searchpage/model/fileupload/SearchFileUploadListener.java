/*
 * Callbacks that one file upload reports, each given the item it concerns. SearchAiFileUploader
 * reports progress from 5 to 100, calls onFinished with zero cost and size on a cache hit, and on
 * cancellation calls onCancel and then onSuccess.
 */
package com.alrivik.feature.searchpage.model.fileupload;

import app.velvavio.SearchFileItem;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchFileUploadListener {
    void onProgress(@NotNull SearchFileItem task, int curProgress);
    void onFinished(
            @NotNull SearchFileItem task,
            long costMs,
            long fileSize,
            boolean hasUpload,
            @Nullable Map<String, String> extraInfo
    );

    void onSuccess(@NotNull SearchFileItem task);
    void onError(@NotNull SearchFileItem task, @NotNull String errorCode, @NotNull String errorMsg, @NotNull Map<String, String> extraInfo );
    void onRetryableError(@NotNull SearchFileItem task, @NotNull String errorCode, @NotNull String errorMsg, @NotNull Map<String, String> extraInfo);
    void onCancel(@NotNull SearchFileItem task);
}
