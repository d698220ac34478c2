/*
 * Persists ad event records to files under the app's files dir, one directory per slot id and one
 * file per placement id. Each record is appended as one JSON line. At most once per 5 minutes per
 * slot, saving also rewrites every file of that slot, keeping only records younger than expireMs
 * and, per file, the last maxCount of them. loadRecords applies the same filter when reading all
 * files of a slot. removeExpired trims in-memory lists, but only from their front.
 */
package com.elravo.sdk.ruleengine.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elravo.baseutil.CacheUtils;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.ruleengine.RuleEngineSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BidRecordStore {

    private static final String TAG = "rul-egb";

    /**
     * Read once when the class loads, so later changes in RuleEngineSettings don't affect
     * readRecords.
     */
    private static final int expireMs;
    private static final int maxCount;

    /**
     * Time of the last full rewrite per slot. A missing entry counts as -1, so the first save for
     * a slot always triggers a rewrite.
     */
    private static final Map<String, Long> lastFlushTimes;

    static {
        expireMs = RuleEngineSettings.getExpireMs();
        maxCount = RuleEngineSettings.getMaxRecordCount();
        lastFlushTimes = new HashMap<>();
    }

    // 不同广告位同广告位隔离存储
    private final String storageDir = AdContext.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/bidt";

    private static class InstanceHolder {
        private static final BidRecordStore instance = new BidRecordStore();
    }

    public static BidRecordStore getInstance() {
        return InstanceHolder.instance;
    }

    public void saveRecords(@NonNull List<AdEventRecord> records) {
        for (AdEventRecord record : records) {
            String slotKey = record.slotId;
            String recordKey = record.placementId;
            // Records with the same slot and placement accumulate in one file.
            File file = new File(storageDir + File.separator + slotKey + File.separator + recordKey);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Circular-reference detection is off, so fastjson writes repeated objects in full
            // instead of "$ref" links, and each line parses on its own.
            String content = JSON.toJSONString(record, SerializerFeature.DisableCircularReferenceDetect);

            // 以换行作为分隔，直接追加
            CacheUtils.writeFile(file, content + "\n", true);

            long flushStart = lastFlushTimes.get(slotKey) != null ? lastFlushTimes.get(slotKey) : -1;
            // 每 5 分钟全量刷一次
            if (System.currentTimeMillis() - flushStart > 5 * 60 * 1000) {
                flushRecords(slotKey);
                lastFlushTimes.put(slotKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * 全量刷文件
     */
    private void flushRecords(String slotKey) {
        // Overwrites each file (append false) with its filtered records. A file whose records have
        // all expired becomes empty and is not deleted.
        List<File> files = listRecordFiles(slotKey);
        for (File file : files) {
            List<AdEventRecord> validRecords = readRecords(file.getPath());
            StringBuilder builder = new StringBuilder();
            for (AdEventRecord record : validRecords) {
                builder.append(JSON.toJSONString(record, SerializerFeature.DisableCircularReferenceDetect));
                builder.append("\n");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            CacheUtils.writeFile(file, builder.toString(), false);
            String fileName = file.getName();
        }
    }

    /**
     * Concatenates the filtered records of every file in the slot directory. The cap applies per
     * file, so the total can reach the file count times maxCount.
     */
    public List<AdEventRecord> loadRecords(String slotKey) {
        List<AdEventRecord> events = new ArrayList<>();
        List<File> files = listRecordFiles(slotKey);
        
        for (File file : files) {
            if (StringUtils2.isNotEmpty(file.getName())) {
                List<AdEventRecord> eventRecords = readRecords(file.getPath());
                events.addAll(eventRecords);

                String fileName = file.getName();
            }
        }
        
        return events;
    }

    private List<File> listRecordFiles(String slotKey) {
        List<File> files = new ArrayList<>();
        File folder = new File(storageDir + File.separator + slotKey);
        File[] listFiles = folder.listFiles();
        if (listFiles == null) {
            return files;
        }
        Collections.addAll(files, listFiles);
        return files;
    }
    
    /**
     * Blank lines are skipped, and lines fastjson cannot parse are dropped silently. A record is
     * kept while its age is below expireMs. Then entries are removed from the front, the earliest
     * lines, until at most maxCount remain. For example, with maxCount 3 and 5 kept lines, the
     * first 2 go.
     */
    private List<AdEventRecord> readRecords(String filePath) {
        long cur = System.currentTimeMillis();
        List<AdEventRecord> localRecord = new ArrayList<>();
        List<String> contents = CacheUtils.readLines(filePath, "utf-8");
        for (String content : contents) {
            if (StringUtils2.isNotEmpty(content)) {
                try {
                    AdEventRecord eventRecord = JSON.parseObject(content, AdEventRecord.class);
                    // 只保留未过期的
                    if (cur - eventRecord.timestamp < expireMs) {
                        localRecord.add(eventRecord);
                    }
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        }
        while (localRecord.size() > maxCount) {
            localRecord.remove(0);
        }
        return localRecord;
    }

    /**
     * Walks from the front and stops at the first record that is non-null and unexpired. With
     * expireMs 1000 and ages [1500, 200, 1800], only the first is removed. A record counts as
     * expired at age == expireMs, and expireMs is read fresh here, unlike the static value used
     * when reading files.
     */
    public static void removeExpired(@Nullable List<AdEventRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        // 清除过期
        int expireMs = RuleEngineSettings.getExpireMs();
        int count = records.size();
        long cur = System.currentTimeMillis();
        Iterator<AdEventRecord> recordIterator = records.iterator();
        while (recordIterator.hasNext()) {
            AdEventRecord record = recordIterator.next();
            if (record == null || (cur - record.timestamp) >= expireMs) {
                recordIterator.remove();
            } else {
                break;
            }
        }
        count = records.size();
    }
    
}
