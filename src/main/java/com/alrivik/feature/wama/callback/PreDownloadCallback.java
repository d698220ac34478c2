/*
 * Reports completion through one method carrying a success flag and a message.
 */
package com.alrivik.feature.wama.callback;

public interface PreDownloadCallback {
    void onComplete(boolean success, String message);
}
