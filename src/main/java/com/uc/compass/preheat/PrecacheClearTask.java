/*
 * Clears the web view's precached resources for a set of URLs when run: it logs the set, copies it
 * into a String array and hands that array to the storage API.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.Log;
import com.uc.webview.export.extension.StorageUtils;

import java.util.HashSet;

public final class PrecacheClearTask implements Runnable {
    public final HashSet urls;

    public PrecacheClearTask(HashSet urlSet) {
        urls = urlSet;
    }

    @Override
    public final void run() {
        String[] urls = new String[0];
        urls = (String[])this.urls.toArray(urls);
        Log.w(PrecacheResourceCache.TAG, "clearPrecacheResources, urls=" + this.urls);
        StorageUtils.clearPrecacheResources(urls);
    }
}
