/*
 * Receives a task's state code together with its current and total byte counts.
 */
package app.download3;

public interface TaskStateListener {
    void onStateChange(DownloadTask2 downloadTask2, int state, long currentBytes, long totalBytes);
}
