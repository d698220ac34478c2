/*
 * Background job scheduled by DataPrefetchManager.startEarlyPrefetch. It turns one page's prefetch
 * resources into a DataPrefetch and registers the resulting items with the manager under the page
 * URL, and getName supplies the task name used when scheduling.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.perf.PrefetchResource;

import java.util.ArrayList;
import java.util.List;

public class DataPrefetchRunnable implements Runnable {
    private String url;
    private String bundleName;
    private List<PrefetchResource> resources;
    public DataPrefetchRunnable(String target, List<PrefetchResource> resources, String bundleName) {
        url = target;
        this.bundleName = bundleName;
        this.resources = resources;
        CommonUtil.getPathUrl(url);
        if (this.resources != null) {
            this.resources.size();
        }
    }
    public String getName() {
        return "DataPrefetchRunnable";
    }
    @Override
    public void run() {
        // An empty page URL or a missing resource list ends the run without registering the page.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (resources == null) {
            return;
        }

        // register the page before its items are prefetched
        DataPrefetchManager.getInstance().addDataPrefetch(url, new ArrayList<>());

        // The items returned by getPrefetchList go to the manager, which indexes them by page, key
        // and URL path.
        DataPrefetch prefetch = new DataPrefetch(url, resources, bundleName);
        DataPrefetchManager.getInstance().addDataPrefetch(url, prefetch.getPrefetchList());

        CommonUtil.getPathUrl(url);
        if (resources != null) {
            resources.size();
        }
    }
}
