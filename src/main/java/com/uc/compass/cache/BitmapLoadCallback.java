/*
 * Receives a resolved resource, decodes the file at its path into a Bitmap and delivers it to the
 * caller's callback; when no bitmap results, it schedules a download of the url through the owning
 * ResourceLoader instead.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

import java.io.FileInputStream;

public final class BitmapLoadCallback implements ValueCallback {
    public final ResourceLoader loader;
    public final ValueCallback callback;
    public final String url;

    public BitmapLoadCallback(ResourceLoader resourceLoader, ValueCallback valueCallback, String url) {
        this.loader = resourceLoader;
        this.callback = valueCallback;
        this.url = url;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object resource) {
        IResourceService.IResource iResource = (IResourceService.IResource) resource;
        ResourceLoader resourceLoader = this.loader;
        Bitmap decodeFile = null;
        if (iResource != null) {
            String path = iResource.getPath();
            // Try-with-resources closes the stream on every path; any open or decode exception is
            // logged and leaves the bitmap null, which sends control to the download fallback.
            try (FileInputStream stream = new FileInputStream(path)) {
                decodeFile = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Log.e("ResourceLoader", "read file error", e);
            }
        }
        // A decoded bitmap ends the call here even when the callback is null, so the download runs
        // only when the resource was null or decoding produced nothing.
        if (decodeFile != null) {
            ValueCallback valueCallback = this.callback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(decodeFile);
                return;
            }
            return;
        }
        // Local resource unavailable: fall back to downloading the image
        resourceLoader.new DownloadImageTask(this.url, new NonNullBitmapCallback(new BitmapForwardCallback(this.callback))).schedule();
    }
}
