/*
 * Runnable that CoreDevtools.removeHttpCache posts to the UI thread. It asks the storage layer to
 * drop one URL from the HTTP cache and passes a SuccessNotifyTask to report completion.
 */
package com.uc.compass.devtools.extension;

import com.uc.compass.jsbridge.IDataCallback;
import com.uc.webview.export.extension.StorageUtils;

public final class RemoveHttpCacheTask implements Runnable {
    public final String url;
    public final IDataCallback callback;

    public RemoveHttpCacheTask(String url, IDataCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        StorageUtils.removeResourcesFromHttpCache(new String[]{url}, new SuccessNotifyTask(callback));
    }
}
