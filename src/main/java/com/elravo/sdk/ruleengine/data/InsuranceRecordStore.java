/*
 * Persists insurance counts per slot as text files named "<adnId>:<scene>" under the app's files
 * dir, one "timestamp:count" line per save. Saving appends a line, and at most once per 5 minutes
 * per slot rewrites every file of that slot, keeping only lines younger than expireMs and the last
 * maxCount per file. loadRecords rebuilds records from each file's name and lines, while
 * listRecordFiles deletes any file whose name fails the name checks. removeExpired trims in-memory
 * lists from their front only.
 */
package com.elravo.sdk.ruleengine.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CacheUtils;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.ruleengine.RuleEngineSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InsuranceRecordStore {

    private static final String TAG = "rul-isqr";
    private final String storageDir = AdContext.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/isqt";
    /**
     * Read once at class load, so later settings changes don't reach readRecords.
     */
    private static final int expireMs;
    private static final int maxCount;

    /**
     * Last full rewrite time per slot. A missing entry counts as -1, so the first save for a slot
     * always rewrites.
     */
    private static final Map<String, Long> lastFlushTimes;

    static {
        expireMs = RuleEngineSettings.getExpireMs();
        maxCount = RuleEngineSettings.getMaxRecordCount();
        lastFlushTimes = new HashMap<>();
    }

    private static class InstanceHolder {
        private static final InsuranceRecordStore instance = new InsuranceRecordStore();
    }

    public static InsuranceRecordStore getInstance() {
        return InstanceHolder.instance;
    }

    public void saveRecords(@NonNull List<InsuranceRecord> records) {
        for (InsuranceRecord record : records) {
            String slotKey = record.slotKey;
            String scene = record.sceneName;
            int adnId = record.adnId;
            File file = new File(storageDir + File.separator + slotKey + File.separator + adnId + ":" + scene);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The line gets the save time, not record.timestamp, so a loaded record's age is
            // measured from when it was written.
            CacheUtils.writeFile(file, System.currentTimeMillis() + ":" + record.count + "\n", true);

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
        // Directories and names that don't split into adn id and scene are skipped. Each remaining
        // file is overwritten with its filtered lines, so a file with only expired lines ends up
        // empty.
        List<File> files = listRecordFiles(slotKey);
        for (File file : files) {
            // The listing can contain directories, which cannot be read as record files.
            if (!file.isFile() || !file.exists()) {
                continue;
            }
            String scene;
            int adnId;
            String[] adnAndScenes = StringUtils2.split(file.getName(), ":");
            if (adnAndScenes.length == 2) {
                scene = adnAndScenes[1];
                adnId = StringUtils2.parseInt(adnAndScenes[0], -1);
            } else {
                continue;
            }
            List<InsuranceRecord> validRecords = readRecords(slotKey, adnId, scene, file.getPath());
            StringBuilder builder = new StringBuilder();
            for (InsuranceRecord record : validRecords) {
                builder.append(record.timestamp + ":" + record.count + "\n");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            CacheUtils.writeFile(file, builder.toString(), false);
            String fileName = file.getName();
        }
    }

    /**
     * Adn id and scene come from the file name, and each file contributes at most maxCount
     * unexpired records.
     */
    public List<InsuranceRecord> loadRecords(String slotKey) {
        List<InsuranceRecord> events = new ArrayList<>();
        List<File> files = listRecordFiles(slotKey);

        for (File file : files) {
            String scene;
            int adnId;
            String[] adnAndScenes = StringUtils2.split(file.getName(), ":");
            if (adnAndScenes.length == 2) {
                scene = adnAndScenes[1];
                adnId = StringUtils2.parseInt(adnAndScenes[0], -1);
            } else {
                continue;
            }
            List<InsuranceRecord> eventRecords = readRecords(slotKey, adnId, scene, file.getPath());
            events.addAll(eventRecords);

            String fileName = file.getName();
        }

        return events;
    }

    /**
     * Returns an empty list when the slot directory is missing. Otherwise it deletes and excludes
     * each entry whose name doesn't split into two parts, whose adn id part doesn't parse to a
     * positive int, or whose scene part is empty. For example, "0:home" is deleted, because 0 is
     * not positive.
     */
    private List<File> listRecordFiles(String slotKey) {
        List<File> files = new ArrayList<>();
        File folder = new File(storageDir + File.separator + slotKey);
        if (!folder.isDirectory()) {
            return files;
        }
        if (folder.isDirectory()) {
            File[] listFiles = folder.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    String fileName = file.getName();
                    String[] adnAndScenes = StringUtils2.split(fileName, ":");
                    if (adnAndScenes.length != 2) {
                        CacheUtils.deleteFile(file);
                        continue;
                    }
                    if (StringUtils2.parseInt(adnAndScenes[0], -1) <= 0) {
                        CacheUtils.deleteFile(file);
                        continue;
                    }
                    if (!StringUtils2.isNotEmpty(adnAndScenes[1])) {
                        CacheUtils.deleteFile(file);
                        continue;
                    }
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * A malformed line keeps timestamp -1, so cur - (-1) exceeds expireMs and the line is dropped
     * like an expired one. After filtering, entries are removed from the front until at most
     * maxCount remain.
     */
    private List<InsuranceRecord> readRecords(String slotKey, int adnId, String scene, String filePath) {
        long cur = System.currentTimeMillis();
        List<InsuranceRecord> events = new ArrayList<>();
        List<String> contents = CacheUtils.readLines(filePath, "utf-8");
        for (String content : contents) {
            if (StringUtils2.isNotEmpty(content)) {
                try {
                    InsuranceRecord record = new InsuranceRecord(slotKey, adnId, scene, content);
                    // 只保留未过期的
                    if (cur - record.timestamp < expireMs) {
                        events.add(record);
                    }
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        }
        while (events.size() > maxCount) {
            events.remove(0);
        }
        return events;
    }
    
    /**
     * Removes only the leading run of null or expired records, stopping at the first record
     * younger than expireMs. With expireMs 1000 and ages [1500, 200, 1800], only the first is
     * removed. Age equal to expireMs counts as expired, and expireMs is read fresh here.
     */
    public static void removeExpired(@Nullable List<InsuranceRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        // 清除过期
        int expireMs = RuleEngineSettings.getExpireMs();
        int count = records.size();
        long cur = System.currentTimeMillis();
        Iterator<InsuranceRecord> recordIterator = records.iterator();
        while (recordIterator.hasNext()) {
            InsuranceRecord record = recordIterator.next();
            if (record == null || (cur - record.timestamp) >= expireMs) {
                recordIterator.remove();
            } else {
                break;
            }
        }
        count = records.size();
    }

}
