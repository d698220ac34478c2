/*
 * Handles the result of an album-picking JS API call. On an OK status it parses the result into
 * file caches, tags each one with the extension "ALBUM", and hands the list to the manager on the
 * UI thread through AlbumAddRunnable. Any other status does nothing.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.CameraOpenAdapter;
import app.jssdk.ResultCallback;

import java.util.List;

public final class AlbumLoadCallback implements ResultCallback {
    public final QFilePickManager listener;

    public AlbumLoadCallback(QFilePickManager adapter) {
        this.listener = adapter;
    }

    @Override
    public final void onResult(JSApiResult result) {
        QFilePickManager adapter = this.listener;
        JSApiResult.JsResultStatus code = result.getStatus();
        if (code == JSApiResult.JsResultStatus.OK) {
            List<CacheItem.FileCache> newFiles = CameraOpenAdapter.parseImageList(result.getResult());
            // parseImageList may return null; a null list skips tagging but is still passed on, so
            // the window still exits.
            if (newFiles != null) {
                for (CacheItem.FileCache file : newFiles) {
                    file.setExtension("ALBUM");
                }
            }
            AlbumAddRunnable runnable = new AlbumAddRunnable(adapter, newFiles);
            ThreadManager.runOnUiThread(runnable);
        }
    }
}
