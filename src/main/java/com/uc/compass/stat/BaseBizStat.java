/*
 * Base for business stat records built on StatsData. It tracks a URL, delegates sampling to
 * StatSampling, and on commit runs beforeCommit and then queues a BizStatUploadTask on TaskRunner.
 * Static helpers either queue a flush of stashed stats from a preferences group or delete one
 * stash key.
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;

public abstract class BaseBizStat extends StatsData implements IBizStat {
    String url;

    static void commitStash(PreferencesGroup stashGroup, String stashKey) {
        // The trace event is closed in finally, so it also ends on the early return for a null
        // group.
        TraceEvent event = TraceEvent.scoped("StatsData.commitStash");
        try {
            if (stashGroup == null) {
                return;
            }

            TaskRunner.postTask(new StashedStatsFlushTask(stashGroup, stashKey));
        } finally {
            if (event != null) {
                event.close();
            }
        }
    }

    static void removeStash(PreferencesGroup stashGroup, String stashKey) {
        if (!TextUtils.isEmpty(stashKey) && stashGroup != null) {
            stashGroup.removeKey(stashKey);
        }
    }

    @Override
    public boolean shouldSample(String type) {
        return StatSampling.getInstance().shouldSample(type);
    }

    @Override
    public void clear() {
        // 重置所有统计数据
        getTimes().clear();
        getValues().clear();
        // url is reset along with the maps, so a reused record starts with no URL.
        url = null;
    }

    public void recordUrl(String targetUrl) {
        this.url = targetUrl;
        record("url", targetUrl);
    }

    @Override
    public void commit() {
        beforeCommit();
        TaskRunner.postTask(new BizStatUploadTask(this));
    }

    @Override
    public String getKey() {
        // The key is the decimal form of hashCode, so two records with equal hash codes get the
        // same key.
        return String.valueOf(hashCode());
    }
}
