package com.alrivik.brivanix.rxhelper;

/**
 * Error carrying only a message, raised as a Throwable rather than an Exception subclass.
 */
public class ModelDownloaderRxHelper$ModelDownloadError extends Throwable{
    public ModelDownloaderRxHelper$ModelDownloadError(String message) {
        super(message);
    }
}
