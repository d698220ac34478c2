/*
 * Tracks one app-preload outcome under the "cpspreload" category, starting from result UNKNOWN,
 * hit 0 and an empty message. markResult commits at once. markHit defers its commit by three
 * seconds. beforeCommit posts a ClearPreloadStatTask. stash saves the assembled values as JSON in
 * the "uccompass_preload_stat" preferences group under the stat's key.
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;

import java.util.Map;

public class PreloadAppStat extends BaseBizStat {

    @interface Keys {
        String STAT_KEY_HIT     = "hit";
        String STAT_KEY_MSG     = "msg";
        String STAT_KEY_RESULT  = "res";
    }

    public PreloadAppStat() {
        record(Keys.STAT_KEY_RESULT, IBizStat.Result.UNKNOWN);
        record(Keys.STAT_KEY_HIT, 0);
        record(Keys.STAT_KEY_MSG, "");
    }

    @Override
    public String category() {
        return "cpspreload";
    }

    @Override
    public Map<String, String> assemble() {
        return getValues();
    }

    @Override
    public void beforeCommit() {
        TaskRunner.postTask(new ClearPreloadStatTask(this));
    }

    /**
     * A null or empty message keeps the previously recorded message.
     */
    public void markResult(@IBizStat.Result int result, String msg) {
        record(Keys.STAT_KEY_RESULT, result);
        if (!TextUtils.isEmpty(msg)) {
            record(Keys.STAT_KEY_MSG, msg);
        }
        commit();
    }

    public void markHit() {
        record(Keys.STAT_KEY_HIT, 1);
        // The commit runs 3000 ms later on the task runner, not immediately.
        TaskRunner.postDelayedTask(this::commit, 3000L);
    }

    public void stash() {
        try (TraceEvent ignore = TraceEvent.scoped("PreloadAppStat.stash")) {
            // Only stats whose url has an HTTP scheme are saved; the try-with-resources closes the
            // trace event however the block ends.
            if (HttpUtil.isHttpScheme(url)) {
                Map<String, String> map = assemble();
                PreferencesGroup group = getGroup();
                if (group != null) {
                    group.setValue(getKey(), JSON.toJSONString(map));
                }
            }
        }
    }

    public static PreferencesGroup getGroup() {
        return PreferencesManager.getInstance().get("uccompass_preload_stat");
    }
}
