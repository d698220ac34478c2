/*
 * Receives progress as completed and total counts, plus a separate remote task progress value.
 */
package app.paper.result;

public interface ProgressListener {
    void onProgress(int completedCount, int totalCount, int remoteTaskProgress);
}
