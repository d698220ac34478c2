package download.observer;

import videotask.DownloadTask2;
import videotask.VideoCacheTask;

/**
 * A video-cache task observer that takes the task under its DownloadTask2 name. Register it with
 * VideoCacheDatabaseManager.addListener like any videoobserver.DownloadTaskObserver.
 */
public interface DownloadTaskObserver extends videoobserver.DownloadTaskObserver {

    void onTaskChanged(DownloadTask2 task, String changeKey);

    /** Tasks read by VideoCacheTaskDao are DownloadTask2; those are passed on, as is a null task. */
    @Override
    default void onVideoTaskChange2(VideoCacheTask task, String changeKey) {
        if (task == null || task instanceof DownloadTask2) {
            onTaskChanged((DownloadTask2) task, changeKey);
        }
    }
}
