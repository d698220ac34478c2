package download;

/**
 * Fetches one resource by URL under the given file name and reports the local path it was saved to.
 */
public interface ResourceDownloader {

    void download(String url, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        /**
         * @param ret       whether the file was fetched
         * @param exception the failure, null on success
         * @param path      the local path of the fetched file
         */
        void onFinished(boolean ret, Exception exception, String path);
    }
}
