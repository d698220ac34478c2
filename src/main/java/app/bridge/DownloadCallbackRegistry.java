package app.bridge;

/**
 * A downloader that keeps the callbacks of repeated requests for one url, handed to its download
 * listeners so they can find them (see {@link WalleDownloadService#takeCallback}).
 */
public interface DownloadCallbackRegistry {
}
