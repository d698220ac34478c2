/*
 * Reports every stat stashed in a preferences group under one category, then removes each entry.
 * Each value is parsed as a JSON object, copied into a HashMap and passed to StatsData.upload.
 */
package com.uc.compass.stat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.preferences.PreferencesGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 【异步执行】将暂存的统计数据按照类目信息上报，并清空本地暂存数据.
 */
public final class StashedStatsFlushTask implements Runnable {

    /**
     * 暂存数据集合
     */
    public final PreferencesGroup group;

    /**
     * 用于统计的键值
     */
    public final String category;

    public StashedStatsFlushTask(PreferencesGroup group, String category) {
        this.group = group;
        this.category = category;
    }

    @Override
    public final void run() {
        String category = this.category;
        PreferencesGroup group = this.group;
        Map allStatsJSON = group.getAll();
        // A null or empty group ends the task with nothing to upload.
        if (allStatsJSON == null || allStatsJSON.isEmpty()) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) allStatsJSON.entrySet()) {
            Object json = entry.getValue();
            if (json != null && json instanceof String) {
                try {
                    JSONObject jsonObject = JSON.parseObject((String) json);
                    HashMap data = new HashMap<>();
                    data.putAll(jsonObject);
                    StatsData.upload(category, data);
                } catch (Exception e) {
                    // 数据解析失败，直接清空
                }
            }
            // Removal runs for every key, whether the value was not a string, was parsed, or
            // failed to parse, so bad entries don't survive to the next flush.
            BaseBizStat.removeStash(group, (String) entry.getKey());
        }
    }
}
