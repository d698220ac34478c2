/*
 * Single no-argument callback for the start of an upload.
 */
package com.alrivik.chat.upload.serivce;

public interface UploadStartListener {
    void onStart();
}
