package app.downloader;

import android.content.Context;

import app.downloader.model.DownloadConfig;

/**
 * Process-wide state of the downloader, filled in by {@link DownloaderInitializer}.
 */
public class DownloaderContext {

    /** Application context. */
    public static volatile Context context;

    /** Default settings; null until the downloader is initialized. */
    public static volatile DownloadConfig initConfig;

    /** Queues the download tasks. */
    public static volatile Object taskManager;
}
