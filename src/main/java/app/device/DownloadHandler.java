package app.device;

/**
 * Downloads one file to a target path and reports the result.
 */
public interface DownloadHandler {

    /** Starts the download and returns its task id, or a negative code when it is rejected. */
    int download(String url, String targetFile, Callback callback);

    interface Callback {
        /**
         * @param success whether the file was fetched
         * @param e       the failure, null on success
         * @param path    the local path of the fetched file
         */
        void onResult(boolean success, Exception e, String path);
    }
}
