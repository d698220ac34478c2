package app.walle;

/**
 * Downloads the files (models, resources) the walle runtime asks for.
 */
public interface WalleDownloader {

    /** Told once per download: on success with the local path, on failure with the error and its message. */
    interface DownloadCallback {
        void onResult(boolean success, Throwable error, String pathOrMessage);
    }

    /** Starts downloading url (checked against md5); returns the download id, 0 when nothing was started. */
    int startDownload(String url, String md5, DownloadCallback callback);
}
