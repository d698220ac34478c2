/*
 * Logs a failed asynchronous resource lookup with its bundle name and url, then forwards the
 * result, null included, to the wrapped callback.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

public final class ResourceReceiveCallback implements ValueCallback {
    public final String bundleName;
    public final ValueCallback callback;
    public final String url;

    public ResourceReceiveCallback(String bundleName, String url, ValueCallback valueCallback) {
        this.bundleName = bundleName;
        this.url = url;
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object resource) {
        IResourceService.IResource iResource = (IResourceService.IResource) resource;
        if (iResource == null) {
            Log.e("ResourceLoader", "resourceService.getResourceAsync error, bundle=" + this.bundleName + ", url=" + this.url);
        }
        // Called without a null check, so the wrapped callback must be non-null; a null resource
        // is still passed on after logging.
        this.callback.onReceiveValue(iResource);
    }
}
