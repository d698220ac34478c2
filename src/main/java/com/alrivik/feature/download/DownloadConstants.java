package com.alrivik.feature.download;

/**
 * Holds the app's download service. Every accessor returns the same {@link QuarkTaskManager};
 * the several names are the ones callers use for it.
 */
public final class DownloadConstants {

    private static final DownloadConstants INSTANCE = new DownloadConstants();

    private final QuarkTaskManager taskManager = new QuarkTaskManager();

    private DownloadConstants() {
    }

    public static DownloadConstants getInstance() {
        return INSTANCE;
    }

    /** The same as getInstance(). */
    public static DownloadConstants getHolder() {
        return INSTANCE;
    }

    /** The same as getInstance(). */
    public static DownloadConstants getManager() {
        return INSTANCE;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /** The same as getTaskManager(). */
    public TaskManager getDownloader() {
        return taskManager;
    }

    /** The same as getTaskManager(). */
    public TaskManager getQueue() {
        return taskManager;
    }

    /** The same as getTaskManager(). */
    public TaskManager getScheduler() {
        return taskManager;
    }

    /** The same as getTaskManager(). */
    public TaskManager getDownloadService() {
        return taskManager;
    }
}
