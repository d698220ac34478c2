package app.downloader;

import com.taobao.downloader.adpater.impl.SimpleTaskManager;

import app.context2.AppContextHolder;
import app.downloader.model.DownloadConfig;

/**
 * Initializes the downloader once per process: its context, default settings and task manager.
 */
public class DownloaderInitializer {

    private static volatile DownloaderInitializer instance;

    private DownloaderInitializer() {
    }

    /** Fills in what is still missing; the default settings only once a context is known. */
    private synchronized void init() {
        if (DownloaderContext.context == null && AppContextHolder.context != null) {
            DownloaderContext.context = AppContextHolder.context.getApplicationContext();
        }
        if (DownloaderContext.initConfig == null && DownloaderContext.context != null) {
            DownloaderContext.initConfig = new DownloadConfig();
        }
        if (DownloaderContext.taskManager == null) {
            DownloaderContext.taskManager = new SimpleTaskManager();
        }
    }

    public static DownloaderInitializer getInstance() {
        if (instance == null) {
            synchronized (DownloaderInitializer.class) {
                if (instance == null) {
                    instance = new DownloaderInitializer();
                }
            }
        }
        instance.init();
        return instance;
    }
}
