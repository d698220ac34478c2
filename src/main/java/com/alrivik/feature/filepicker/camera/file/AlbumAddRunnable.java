/*
 * Runs the last step of an album pick: it asks the manager to exit its window, then posts the
 * picked file list, which may be null, to the manager's callback.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;

public final class AlbumAddRunnable implements Runnable {
    public final QFilePickManager listener;
    public final List<CacheItem.FileCache> files;

    public AlbumAddRunnable(QFilePickManager adapter, List<CacheItem.FileCache> fileCaches) {
        this.listener = adapter;
        this.files = fileCaches;
    }
    @Override
    public final void run() {
        QFilePickManager qFilePickManager = listener;
        qFilePickManager.onWindowExitEvent(true);
        QFilePickManager.getCallback(qFilePickManager).post(files);
    }
}
