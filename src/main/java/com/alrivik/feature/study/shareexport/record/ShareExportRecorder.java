/*
 * Keeps a process-wide, size-limited cache of export results per share key, split by result type,
 * so later shares can reuse an earlier task and see which export types were already done. Keys are
 * reduced to the int from ShareRecordKey.keyHash, and every RecordKey passed in is cast to
 * ShareRecordKey. Result types can be grouped so that saving a result or marking an export on one
 * type applies to every type in its group. Results must be saved before they can be marked,
 * because marking never creates records.
 */
package com.alrivik.feature.study.shareexport.record;

import androidx.annotation.Nullable;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareExportRecorder {

    /**
     * The outer key is the keyHash int and the inner map holds one ExportRecord per result type;
     * at most 10 outer keys are kept.
     */
    private final Map<Integer, Map<IExportManager.ExportResultType, ExportRecord>> records = new LRULinkedHashMap<>(10);

    /**
     * Each set is a group of result types that share results and export marks; groups are searched
     * in list order.
     */
    private final List<Set<IExportManager.ExportResultType>> typeGroups = new ArrayList<>();

    ShareExportRecorder(RecorderArgs args) {
    }

    private static class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {

        int capactiy;

        public LRULinkedHashMap(int capacity) {
            // The true flag orders entries by access, so get and put refresh a key and the least
            // recently used key is evicted first.
            super(capacity, 0.75f, true);
            this.capactiy = capacity;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Checked after each put; once size exceeds capacity the eldest entry is dropped, e.g.
            // adding an 11th key evicts the one not read or written for longest.
            return size() > capactiy;
        }

    }

    static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the constructor
         * ignores its argument, so null is passed.
         */
        static ShareExportRecorder instance = new ShareExportRecorder(null);
    }

    public static ShareExportRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only marks a record that already exists for this key and type; a missing key or type is
     * skipped without error.
     */
    private void markExportType(RecordKey recordKey, IExportManager.ExportResultType type, IExportManager.ExportType exportType) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            if (typeMap != null) {
                ExportRecord record = typeMap.get(type);
                if (record != null) {
                    record.markExportType(exportType);
                }
            }
        }
    }

    private void putResult(RecordKey recordKey, IExportManager.ExportResultType type, ExportDetectStrategy.ExportTask result) {
        // A null key or null result stores nothing.
        if (recordKey != null && result != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            // The inner map and record are created on first use; putting a new outer key may evict
            // the least recently used one.
            if (typeMap == null) {
                typeMap = new HashMap<>();
                records.put(keyHash, typeMap);
            }
            ExportRecord record = typeMap.get(type);
            if (record == null) {
                record = new ExportRecord();
                typeMap.put(type, record);
            }
            // An existing record keeps its export marks and file details, and only its result is
            // replaced.
            record.setResult(result);
        }
    }

    public boolean hasRecord(RecordKey recordKey, IExportManager.ExportResultType type) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            // The get here refreshes the key's place in the access order, which containsKey alone
            // does not.
            return records.containsKey(keyHash) && records.get(keyHash).containsKey(type);
        }
        return false;
    }

    public boolean hasRecords(RecordKey recordKey) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            // Returns true even when the inner map is empty, e.g. after clearRecords.
            return records.containsKey(keyHash);
        }
        return false;
    }

    /**
     * Merges the given types into one group. Example: with groups [{A,B}], groupTypes(B,C) removes
     * {A,B}, adds C and appends {A,B,C} to the end of the list; when no type matches, a new set is
     * appended.
     */
    public void groupTypes(IExportManager.ExportResultType... types) {
        if (types != null && types.length > 0) {
            Set<IExportManager.ExportResultType> typeSet = null;
            for (IExportManager.ExportResultType type : types) {
                // Stops at the first type already in some group, and only that group is extended.
                typeSet = findTypeGroup(type);
                if (typeSet != null) {
                    break;
                }
            }
            if (typeSet == null) {
                typeSet = new HashSet<>();
            } else {
                typeGroups.remove(typeSet);
            }
            typeSet.addAll(Arrays.asList(types));
            typeGroups.add(typeSet);
        }
    }

    /**
     * Returns the first group in list order that contains the type, or null.
     */
    private Set<IExportManager.ExportResultType> findTypeGroup(IExportManager.ExportResultType type) {
        for (int i = 0; i < typeGroups.size(); i++) {
            Set<IExportManager.ExportResultType> set = typeGroups.get(i);
            if (set.contains(type)) {
                return set;
            }
        }
        return null;
    }

    /**
     * Returns the SAVE_ASSET record, whose file details recordAsset set, or null when the key or
     * that record is absent.
     */
    @Nullable
    public ExportRecord getAssetRecord(RecordKey recordKey) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            if (typeMap != null) {
                ExportRecord record = typeMap.get(IExportManager.ExportResultType.SAVE_ASSET);
                if (record != null) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Returns only the stored task; file details and export marks stay in the ExportRecord.
     */
    @Nullable
    public ExportDetectStrategy.ExportTask getResult(RecordKey recordKey, IExportManager.ExportResultType type) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            if (typeMap != null) {
                ExportRecord record = typeMap.get(type);
                if (record != null) {
                    return record.getResult();
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the key, the record or the mark is missing.
     */
    public boolean hasExportType(RecordKey recordKey, IExportManager.ExportResultType type, IExportManager.ExportType exportType) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            if (typeMap != null) {
                ExportRecord record = typeMap.get(type);
                if (record != null) {
                    return record.isExported(exportType);
                }
            }
        }
        return false;
    }

    /**
     * Marks the export type on every type in the type's group, or on that type alone if it has no
     * group. Example: with group {A,B}, marking an export on A marks both records, provided
     * saveResult stored them first.
     */
    public void markExported(RecordKey recordKey, IExportManager.ExportResultType type, IExportManager.ExportType exportType) {
        Set<IExportManager.ExportResultType> typeGroup = findTypeGroup(type);
        if (typeGroup != null) {
            typeGroup.add(type);
            for (IExportManager.ExportResultType groupType : typeGroup) {
                markExportType(recordKey, groupType, exportType);
            }
        } else {
            markExportType(recordKey, type, exportType);
        }
    }

    /**
     * Stores the same task object under every type in the type's group. Example: with group {A,B},
     * saveResult(key, A, t) makes getResult(key, B) return t too.
     */
    public void saveResult(RecordKey recordKey, IExportManager.ExportResultType type, ExportDetectStrategy.ExportTask result) {
        Set<IExportManager.ExportResultType> typeGroup = findTypeGroup(type);
        if (typeGroup != null) {
            typeGroup.add(type);
            for (IExportManager.ExportResultType groupType : typeGroup) {
                putResult(recordKey, groupType, result);
            }
        } else {
            putResult(recordKey, type, result);
        }
    }

    public void recordAsset(RecordKey recordKey, AssetItem item) {
        if (recordKey == null || item == null) {
            return;
        }
        IExportManager.ExportResultType type = IExportManager.ExportResultType.SAVE_ASSET;
        // A task built from two nulls is stored so that a SAVE_ASSET record exists to hold the
        // file details.
        ExportDetectStrategy.ExportTask exportTask = new ExportDetectStrategy.ExportTask(null, null);
        saveResult(recordKey, type, exportTask);
        ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
        int keyHash = shareRecordKey.keyHash();
        // File details go only on the SAVE_ASSET record; other types in its group share just the
        // task.
        Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
        if (typeMap != null) {
            ExportRecord record = typeMap.get(type);
            if (record != null) {
                record.setFileId(item.getFid());
                record.setFileName(item.getFileName());
                record.setParentId(item.getParentId());
            }
        }
    }

    public void clearRecords(RecordKey recordKey) {
        if (recordKey != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash);
            if (typeMap != null) {
                // The key stays in the cache with an empty map, so hasRecords still returns true
                // while hasRecord returns false.
                typeMap.clear();
            }
        }
    }

    /**
     * 删除指定类型的记录缓存。
     * @param recordKey 该类型缓存的key
     * @param type 要被删除的缓存类型
     */
    public void removeRecord(RecordKey recordKey, IExportManager.ExportResultType type) {
        if (recordKey != null && type != null) {
            ShareRecordKey shareRecordKey = (ShareRecordKey) recordKey;
            int keyHash = shareRecordKey.keyHash();
            Map<IExportManager.ExportResultType, ExportRecord> typeMap = records.get(keyHash); // 获取保存的所有类型记录
            if (typeMap != null) {
                // The outer entry is kept even if this empties the map.
                typeMap.remove(type);
            }
        }
    }

}
