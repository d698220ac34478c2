/*
 * Starts a DownloadTask2; the config item and the listener that receives the DownloadResult may
 * both be null.
 */
package com.alrivik.chat.config.download;

import com.alrivik.chat.config.ChatConfigItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloaderDelegate {

    void download(@NotNull DownloadTask2 downloadTask2, @Nullable ChatConfigItem chatConfigItem, @Nullable DownloadListener2 downloadListener2);
}
