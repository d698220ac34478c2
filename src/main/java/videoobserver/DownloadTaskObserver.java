package videoobserver;

import videotask.VideoCacheTask;

/**
 * Told by VideoCacheDatabaseManager when a stored video-cache task changes, with a key string for the change
 * (null when the writer gave none).
 */
public interface DownloadTaskObserver {
    void onVideoTaskChange2(VideoCacheTask task, String changeKey);
}
