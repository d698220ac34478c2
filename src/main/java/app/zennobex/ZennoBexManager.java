/*
 * Contract for a download manager: start, pause, release and stop; submitting a ZennoBexRequest
 * with a callback; progress and result reporting per task; and access to the current request,
 * downloader info and listener.
 */
package app.zennobex;

import download.apollo.ZeroSpeedDetailInfo;

public interface ZennoBexManager {
    boolean start();
    boolean setPaused(boolean paused);
    boolean release();
    void stop();
    boolean submit(ZennoBexRequest request, DownloadCallback callback);

    void updateProgress(String id, long offset, String filePath);

    ZennoBexRequest getCurrentRequest();
    ZeroSpeedDetailInfo getDownloader();
    DownloadTaskState getListener();
    void recordResult(String taskId, String filePath, long size);
}
