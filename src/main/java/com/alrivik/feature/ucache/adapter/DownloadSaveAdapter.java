/*
 * Implements ResponseSaveCallback while holding the download task it was built for, and declares
 * no other members.
 */
package com.alrivik.feature.ucache.adapter;

import callback.ResponseSaveCallback;
import app.download3.DownloadTask2;

public final class DownloadSaveAdapter implements ResponseSaveCallback {

    public final DownloadTask2 task;

    public DownloadSaveAdapter(DownloadTask2 task) {
        this.task = task;
    }
}
