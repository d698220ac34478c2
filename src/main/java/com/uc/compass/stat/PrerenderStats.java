/*
 * Collects one prerender attempt's flags and values, then either stashes them to preferences or
 * uploads them once under the prerender event key. The record and mark methods set flags on the
 * caller's thread, while commit() posts commitStats to TaskRunner; recordPrerenderCommit also
 * schedules a commit three seconds later. stash() writes a JSON copy keyed by hashCode(), so
 * popStash, commitStats and the startup flush in StatInitTask all address that same entry.
 */
package com.uc.compass.stat;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.webview.export.WebResourceError;

import java.util.HashMap;
import java.util.Map;

public class PrerenderStats extends StatsData {

    public static final String STAT_PRERENDER_POLICY = "policy";
    public static final String STAT_PRERENDER_READY = "ready";
    public static final String STAT_PRERENDER_ERROR = "err";
    public static final String STAT_PRERENDER_COMMIT = "commit";
    public static final String STAT_PRERENDER_COMMIT_SUCCESS = "success";
    public static final String STAT_PRERENDER_OPTION = "option";
    public static final String STAT_PRERENDER_COMMIT_EVENT_SUCCESS = "evt";

    private boolean commitEventSuccess;
    private boolean commitSuccess;
    private boolean prerenderCommitted;
    private boolean prerenderReady;
    /**
     * Serializes posted commitStats runs for one instance, so assembling, resetting and uploading
     * happen as one step.
     */
    private Object lock = new Object();

    public static void commitStats(PrerenderStats pStat) {
        synchronized (pStat.lock) {
            Map<String, String> data = pStat.assemble();

            if (HttpUtil.isHttpScheme(data.get("url"))) {
                HashMap<String, String> stats = new HashMap<>();
                stats.putAll(data);
                pStat.prerenderReady = false;
                pStat.prerenderCommitted = false;
                pStat.commitSuccess = false;
                pStat.commitEventSuccess = false;
                // Resetting the flags and clearing both maps lets the instance be reused; the
                // stash entry is removed too, so the startup flush won't report this attempt
                // again.
                pStat.getValues().clear();
                pStat.getTimes().clear();
                BaseBizStat.removeStash(getGroup(), String.valueOf(pStat.hashCode()));

                StatsData.upload(StatKeys.PRERENDER_EV_AC, stats);
            }
        }
    }

    private Map<String, String> assemble() {
        // Writes the four flags into the values map as "1" or "0"; the returned map is the live
        // values map, not a copy.
        record(STAT_PRERENDER_READY, prerenderReady ? "1" : "0");
        record(STAT_PRERENDER_COMMIT, prerenderCommitted ? "1" : "0");
        record(STAT_PRERENDER_COMMIT_SUCCESS, commitSuccess ? "1" : "0");
        record(STAT_PRERENDER_COMMIT_EVENT_SUCCESS, commitEventSuccess ? "1" : "0");
        return getValues();
    }

    public static PreferencesGroup getGroup() {
        return PreferencesManager.getInstance().get("uccompass_prerender_stat");
    }

    public void commit() {
        TaskRunner.postTask(() -> commitStats(this));
    }

    public void commitError(WebResourceError error) {
        if (error != null) {
            // Records only the error code, then commits at once; a null error is ignored.
            record(STAT_PRERENDER_ERROR, error.getErrorCode());
            commit();
        }
    }

    public void markPrerenderCommitEventSuccess() {
        commitSuccess = true;
        // Also sets commitSuccess, so an event success always reports success=1, and commits now
        // instead of waiting for the delayed commit.
        commitEventSuccess = true;
        commit();
    }

    public void markPrerenderCommitSuccess() {
        commitSuccess = true;
    }

    public void popStash() {
        BaseBizStat.removeStash(getGroup(), String.valueOf(hashCode()));
    }

    public void recordPrerenderCommit() {
        prerenderCommitted = true;
        // The delayed commit runs 3000 ms later, so flags set by the success callbacks within that
        // window are included in the upload.
        TaskRunner.postDelayedTask(this::commit, 3 * 1000L);
    }

    public void recordPrerenderReady() {
        prerenderReady = true;
    }

    public void recordUrl(String url) {
        record("url", url);
    }

    public void stash() {
        try (TraceEvent ignored = TraceEvent.scoped("PrerenderStats.stash")) {
            Map<String, String> data = assemble();

            // Committed attempts are not stashed because recordPrerenderCommit already schedules
            // their commit; a null group skips the write.
            if (!prerenderCommitted && HttpUtil.isHttpScheme(data.get("url"))) {
                PreferencesGroup stashGroup = getGroup();
                if (stashGroup != null) {
                    stashGroup.setValue(String.valueOf(hashCode()), JSON.toJSONString(data));
                }
            }
        }
    }
}
