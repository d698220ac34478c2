/*
 * Reports one data-prefetch item under the "cmpprefetch" category. commit posts commitAndUpload to
 * the task runner. That method, under the instance lock, copies the item's fields into the values
 * and uploads a copy if the url is set and the category is sampled. It then clears the times and
 * values.
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.preheat.DataPrefetch;

import java.util.HashMap;
import java.util.Map;

public class PrefetchStats extends StatsData {

    private Object lock;
    private DataPrefetch.PrefetchItem item;

    public PrefetchStats(DataPrefetch.PrefetchItem item) {
        lock = new Object();
        this.item = item;
    }

    public static void commitAndUpload(PrefetchStats prefetchStats) {

        synchronized (prefetchStats.lock) {
            Map<String, String> stats = prefetchStats.assemble();
            // With no url, nothing is uploaded and the values are left in place.
            if (!TextUtils.isEmpty(stats.get("url"))) {
                HashMap<String, String> mapCostime = new HashMap<>();
                mapCostime.putAll(stats);
                if (prefetchStats.shouldSample("cmpprefetch")) {
                    upload("cmpprefetch", mapCostime);
                }
                // The times and values are cleared even when sampling skipped the upload.
                prefetchStats.getTimes().clear();
                prefetchStats.getValues().clear();
            }
        }

    }

    /**
     * Re-records every field on each call, so the item's current state overwrites earlier values;
     * hit and success become "1" or "0", and the referer is reduced by CommonUtil.getPathUrl.
     */
    private Map<String, String> assemble() {
        if (null != item) {
            record("url", item.getKey());
            record("n", item.bundleName);
            record("success", (!item.success ? "0" : "1"));
            record("hit", (!item.hit ? "0" : "1"));
            record("t0", item.t0);
            record("tpre", item.preTime());
            record("msg", item.msg);
            record("type", item.type);
            record("referer", CommonUtil.getPathUrl(item.referer));
        }
        return getValues();
    }

    public void commit() {
        // Without an item nothing is posted.
        if (null != item) {
            TaskRunner.postTask(() -> PrefetchStats.commitAndUpload(this));
        }
    }

    public boolean shouldSample(String category) {
        return StatSampling.getInstance().shouldSample(category);
    }
}
