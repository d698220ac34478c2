package downloadcallback;

/**
 * Told when the download dialog flow ends without a download, so the caller can go on with what
 * it was doing.
 */
public interface DownloadExitCallback {
    void onExit();
}
