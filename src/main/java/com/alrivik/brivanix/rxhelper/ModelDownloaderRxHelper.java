package com.alrivik.brivanix.rxhelper;

/**
 * Groups the nested types that callers name as ModelDownloaderRxHelper.*.
 */
public final class ModelDownloaderRxHelper {

    /**
     * Error carrying only a message, raised as a Throwable rather than an Exception subclass.
     */
    public static class ModelDownloadError extends Throwable{
        public ModelDownloadError(String message) {
            super(message);
        }
    }
}
