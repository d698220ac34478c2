/*
 * ValueCallback adapter for the resource service. It logs an error with the bundle and URL when
 * the delivered resource is null, then passes the resource on to the wrapped callback whether or
 * not it is null.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

public final class ResourceCallbackWrapper implements ValueCallback {
    public final String               bundle;
    public final String               url;
    public final ValueCallback        callback;

    public ResourceCallbackWrapper(String bundle, String url, ValueCallback callback) {
        this.bundle = bundle;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object aResource) {
        // A value that is not an IResource throws ClassCastException before the wrapped callback
        // is reached.
        IResourceService.IResource resource = (IResourceService.IResource) aResource;
        String tag = SnapshotInitializer.TAG;
        if (resource == null) {
            Log.e(SnapshotInitializer.TAG, "resourceService.getResourceAsync error, bundle=" + this.bundle + ", url=" + this.url);
        }
        this.callback.onReceiveValue(resource);
    }
}
