/*
 * Counts local files of one category, and how many of them have I_CLOUD equal to 1 (counted as
 * backed up), then reports the figures. run() picks the query by sourceType. IMAGE, VIDEO and
 * AUDIO rows are grouped by parent folder, so their counts can also be split by the folders named
 * in the backup settings. QQ, WEIXIN, DOCUMENT and PACKAGE get only overall totals. Results go
 * into the caller's statsMap as decimal strings, and that map is then reported under
 * "clouddrive_perf_counting" whatever the type was.
 */
package com.alrivik.feature.clouddrive;

import android.text.TextUtils;

import com.alrivik.files.db.FileEnum;

import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import clouddrive.backup.BackupUtils;
import app.filedb.FileQueries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class CloudBackupCountTask implements Runnable {

    /**
     * Owned by the caller and changed by run(). It receives the count keys and is also the payload
     * of the final report, so any entries already in it are sent along.
     */
    public final HashMap statsMap;
    public final String sourceType;

    public CloudBackupCountTask(String sourceType, HashMap statsMap) {
        this.sourceType = sourceType;
        this.statsMap = statsMap;
    }

    @Override
    public final void run() {
        switch (sourceType) {
            case "IMAGE":
            case "VIDEO":
            case "AUDIO": {
                // Results collect in a local map and are merged with one putAll. When the backup
                // settings are invalid, nothing is added to statsMap, but the report still runs.
                HashMap map = new HashMap();
                BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
                if (BackupUtils.isValidConfig(backupSettings)) {
                    // Folders that the backup settings return for this type. A row counts toward
                    // the select totals only when its PARENT_PATH matches one of them exactly.
                    HashSet selectDirSet = new HashSet(backupSettings.getBackupDirs(sourceType));
                    String weixinSource = String.valueOf(FileEnum.SourceType.weixin.value);
                    String qqSource = String.valueOf(FileEnum.SourceType.qq.value);
                    String selection;
                    String[] selectionArgs;
                    if ("IMAGE".equals(sourceType)) {
                        // All three media queries skip zero-size files, rows without a parent
                        // folder, and files from the weixin and qq sources, which the QQ and
                        // WEIXIN cases count instead.
                        selectionArgs = new String[]{String.valueOf(FileEnum.FileType.image.value), weixinSource, qqSource};
                        selection = "SIZE > 0 AND PARENT_PATH IS NOT NULL AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ?";
                    } else if ("VIDEO".equals(sourceType)) {
                        // 排除 m3u8 播放列表文件
                        selectionArgs = new String[]{String.valueOf(FileEnum.FileType.video.value), weixinSource, qqSource, "%.m3u8"};
                        selection = "SIZE > 0 AND PARENT_PATH IS NOT NULL AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ? AND FILE_PATH NOT LIKE ?";
                    } else {
                        selectionArgs = new String[]{String.valueOf(FileEnum.FileType.audio.value), weixinSource, qqSource};
                        selection = "SIZE > 0 AND PARENT_PATH IS NOT NULL AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ?";
                    }
                    // Grouping by PARENT_PATH and I_CLOUD gives one row per folder and flag value,
                    // each carrying its file count.
                    List<Map<String, Object>> dirList = FileQueries.query(
                            new String[]{"PARENT_PATH", "I_CLOUD", "COUNT(1) AS count"},
                            selection, selectionArgs, "PARENT_PATH,I_CLOUD", "PARENT_PATH", null);
                    String selectTotalCountKey = "local_select_total_count";
                    String selectBackupCountKey = "local_select_backup_count";
                    String backupCountKey = "local_backup_count";
                    String totalCountKey = "local_total_count";
                    long totalCount = 0;
                    long totalBackupCount = 0;
                    long selectTotalCount = 0;
                    long selectBackupCount = 0;
                    // Sets are used rather than counters because one folder can appear in two
                    // rows, and counting rows would count it twice.
                    HashSet selectDirs = new HashSet();
                    HashSet allDirs = new HashSet();
                    // For example, rows (/a, 1, 5), (/a, 0, 3) and (/b, 1, 2) with only /a
                    // selected give total 10, backup 7, select total 8, select backup 5, 2 folders
                    // and 1 selected folder.
                    for (Map<String, Object> dir : dirList) {
                        String key = (String) dir.get("PARENT_PATH");
                        // Rows with an empty folder path, or with a folder that BackupUtils treats
                        // as a cloud drive directory, are left out of every total.
                        if (!TextUtils.isEmpty(key) && !BackupUtils.isCloudDriveDirectory(key)) {
                            long count = (long) dir.get("count");
                            // The casts expect Long values from the query. Only an I_CLOUD of 1
                            // counts as backed up; any other value adds to the totals only.
                            boolean isBackup = ((long) dir.get("I_CLOUD")) == 1;
                            if (isBackup) {
                                totalBackupCount += count;
                            }
                            totalCount += count;
                            allDirs.add(key);
                            if (selectDirSet.contains(key)) {
                                if (isBackup) {
                                    selectBackupCount += count;
                                }
                                selectTotalCount += count;
                                selectDirs.add(key);
                            }
                        }
                    }
                    map.put(totalCountKey, String.valueOf(totalCount));
                    map.put(backupCountKey, String.valueOf(totalBackupCount));
                    map.put(selectTotalCountKey, String.valueOf(selectTotalCount));
                    map.put(selectBackupCountKey, String.valueOf(selectBackupCount));
                    map.put("local_total_dir_count", String.valueOf(allDirs.size()));
                    map.put("local_select_dir_count", String.valueOf(selectDirs.size()));
                }
                statsMap.putAll(map);
                break;
            }
            case "QQ":
            case "WEIXIN":
            case "DOCUMENT":
            case "PACKAGE": {
                HashMap map = new HashMap();
                long totalCount = 0;
                long totalBackupCount = 0;
                String backupCountKey = "local_backup_count";
                String totalCountKey = "local_total_count";

                String weixinSource = String.valueOf(FileEnum.SourceType.weixin.value);
                String qqSource = String.valueOf(FileEnum.SourceType.qq.value);
                List<Map<String, Object>> countMap;
                // Documents and archives are filtered by file type and exclude the weixin and qq
                // sources. QQ and WEIXIN instead count every non-empty file from that source,
                // whatever its type.
                if ("DOCUMENT".equals(sourceType) || "PACKAGE".equals(sourceType)) {
                    String fileType = "DOCUMENT".equals(sourceType)
                            ? String.valueOf(FileEnum.FileType.doc.value)
                            : String.valueOf(FileEnum.FileType.arc.value);
                    countMap = FileQueries.query(new String[]{"I_CLOUD", "COUNT(1) AS count"},
                            "SIZE > 0 AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ?",
                            new String[]{fileType, weixinSource, qqSource}, "I_CLOUD", null, null);
                } else {
                    String source = "WEIXIN".equals(sourceType) ? weixinSource : qqSource;
                    countMap = FileQueries.query(new String[]{"I_CLOUD", "COUNT(1) AS count"},
                            "SIZE > 0 AND SOURCE = ?", new String[]{source}, "I_CLOUD", null, null);
                }

                for (Map<String, Object> record : countMap) {
                    long count = (long) record.get("count");
                    boolean isBackup = ((long) record.get("I_CLOUD")) == 1;
                    if (isBackup) {
                        totalBackupCount += count;
                    }
                    totalCount += count;
                }

                map.put(totalCountKey, String.valueOf(totalCount));
                map.put(backupCountKey, String.valueOf(totalBackupCount));
                statsMap.putAll(map);
                break;
            }
            default:
                // 其他类型不做任何处理
                break;
        }
        // This runs for every sourceType, including unknown ones and invalid backup settings; in
        // those cases only what statsMap already held is reported.
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsMap);
    }
}
