/*
 * Task-based form of DataPrefetchRunnable: execute builds a DataPrefetch for one page from its
 * resources, then registers the page and its items with DataPrefetchManager in the same order.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.base.task.Task;
import com.uc.compass.export.perf.PrefetchResource;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DataPrefetchTask extends Task {

    private String url;
    private String bundleName;
    private List<PrefetchResource> resources;
    public DataPrefetchTask(String target, List<PrefetchResource> resources, String bundleName) {
        url = target;
        this.bundleName = bundleName;
        this.resources = resources;
        if (resources != null) {
            resources.size();
        }
    }

    @Override
    public void execute() {
        // Returns without touching the manager when the page URL is empty or no resource list was
        // given.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (resources == null) {
            return;
        }

        // register the page before its items are prefetched
        DataPrefetchManager.getInstance().addDataPrefetch(url, new ArrayList<>());

        DataPrefetch prefetch = new DataPrefetch(url, resources, bundleName);
        DataPrefetchManager.getInstance().addDataPrefetch(url, prefetch.getPrefetchList());
    }

    @Override
    public String getName() {
        return "DataPrefetchTask";
    }
}
