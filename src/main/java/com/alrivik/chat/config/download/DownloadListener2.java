/*
 * Callback interface that is handed a non-null DownloadResult.
 */
package com.alrivik.chat.config.download;

import org.jetbrains.annotations.NotNull;

public interface DownloadListener2 {
    void onResult(@NotNull DownloadResult downloadResult);
}
