/*
 * Callbacks for a download's states: idle, progress, pause, completion and failure, with byte
 * counts, URL and file path where each state has them.
 */
package app.reward;

public interface DownloadListener2 {
    /**
     * 空闲方法.
     */
    void onIdle();

    /**
     * 下载完成.
     */
    void onDownloadFinished(long length, String url, String path);

    /**
     * 下载未完成暂停.
     */
    void onDownloadPaused(long length, long done, String path, String contentDisposition);

    /**
     * 下载失败.
     */
    void onDownloadFailed(String url, int finishState, long fileLength, long done,
                          String path, String contentDisposition);

    /**
     * 下载进度.
     */
    void onDownloadActive(long speed, long percent, String downloadUrl, String path);

}
