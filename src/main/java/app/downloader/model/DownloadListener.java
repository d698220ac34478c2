package app.downloader.model;

/**
 * Result of each item of a download request.
 */
public interface DownloadListener {

    void onSuccess(String id, String path);

    void onError(String url, int errorCode, String errorMsg);
}
