package app.clouddrive.backup2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import clouddrive.backup.BackupSessionManager;
import clouddrive.backup.SubdirChecker;

import app.clouddrive.backup4.BackupRecordRepository;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;

/**
 * Removes backup and upload records that no longer match the current backup settings for one user
 * and backup type.
 */
public class CloudDriveBackupCleaner {
    private boolean cleaning;
    private final String backupType;
    private final BackupSessionManager uploadDriver;
    private final String userId;

    public CloudDriveBackupCleaner(String userId, String backupType, BackupSessionManager uploadDriver) {
        this.cleaning = false;
        this.userId = userId;
        this.backupType = backupType;
        this.uploadDriver = uploadDriver;
    }

    /**
     * True only when the source is enabled, fileType is one of its backup dirs, and finishAction
     * is one of that dir's subdirs.
     */
    private boolean containsBackupRecord(BackupSettings2 settings, String fileSource, String fileType, String finishAction) {
        if (settings.isBackupDisabled(fileSource)) {
            return false;
        }
        List<String> dirs = settings.getBackupDirs(fileSource);
        if (!dirs.contains(fileType)) {
            return false;
        }
        List<String> subDirs = settings.getSubDirs(fileSource, fileType);
        return subDirs.contains(finishAction);
    }

    /**
     * Not reentrant: the cleaning flag is set and never reset here, so each instance cleans at
     * most once.
     */
    public void clearStaleRecords() {
        if (this.cleaning) {
            return;
        }
        this.cleaning = true;
        String backupType = this.backupType;
        // Chat sources get their subdirectories checked before the generic cleanup.
        boolean forbiddenExt = TextUtils.equals(backupType, "WEIXIN") || TextUtils.equals(backupType, "QQ");
        BackupSessionManager driver = this.uploadDriver;
        String userId = this.userId;
        if (forbiddenExt) {
            SubdirChecker.checkSubdirs(userId, backupType, backupType, driver);
        }

        long startTime = SystemClock.uptimeMillis();
        BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
        List<String> excludedDirs = backupInfo.getBackupDirs(backupType);
        // Records whose directory is no longer selected; their md5 field is used as the directory
        // key below.
        List<BackupRecord> excludedDirRecords = BackupRecordRepository.getInstance().getExcludeDirRecords(userId, backupType, excludedDirs);
        HashSet<String> excludedDirSet = new HashSet<>();
        ArrayList<String> uploadRecordIds = new ArrayList<>();
        if (!excludedDirRecords.isEmpty()) {
            for (BackupRecord record : excludedDirRecords) {
                uploadRecordIds.add(record.getPfid());
                excludedDirSet.add(record.getFileMd5());
            }
            // Upload tasks are removed before the records so no task keeps pointing at a deleted
            // record; any failure stops the remaining dirs but is only logged.
            try {
                driver.removeTasks(uploadRecordIds);
                for (String excludedDir : excludedDirSet) {
                    BackupRecordRepository.getInstance().deleteUnBackupRecordsByDir(userId, backupType, excludedDir);
                    BackupRecordRepository.getInstance().resetCloudStatusByDir(userId, backupType, excludedDir, "");
                }
            } catch (Exception e) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[clearIncorrectRecords] error: " + e);
            }
            long duration = SystemClock.uptimeMillis() - startTime;
            ULog.i("CLOUD_DRIVE_BACKUP", "[clearIncorrectRecords][" + backupType + "] removedList=" + excludedDirRecords.size() + ",removedDirs=" + excludedDirSet + ",cost=" + duration);
        }

        // Chat sources also have per-subdir selections, checked separately for IMAGE and VIDEO.
        if ("WEIXIN".equals(backupType) || "QQ".equals(backupType)) {
            // The timer is not reset per type, so the VIDEO cost also includes the IMAGE pass.
            startTime = SystemClock.uptimeMillis();
            // Settings are reloaded because checkSubdirs or the deletions above may have changed
            // them.
            backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
            String[] types = new String[]{"IMAGE", "VIDEO"};
            for (String type : types) {
                List<String> subDirs = backupInfo.getSubDirs(backupType, type);
                excludedDirRecords = BackupRecordRepository.getInstance().getExcludeSubDirRecords(userId, backupType, type, subDirs);
                if (!excludedDirRecords.isEmpty()) {
                    HashSet<String> excludedSubDirs = new HashSet<>();
                    uploadRecordIds = new ArrayList<>();
                    for (BackupRecord record : excludedDirRecords) {
                        uploadRecordIds.add(record.getPfid());
                        excludedSubDirs.add(record.getSubDir());
                    }
                    try {
                        driver.removeTasks(uploadRecordIds);
                        for (String subdir : excludedSubDirs) {
                            BackupRecordRepository.getInstance().deleteUnBackupRecordsInSubDir(userId, backupType, type, subdir);
                            BackupRecordRepository.getInstance().resetCloudStatusByDir(userId, backupType, type, subdir);
                        }
                    } catch (Exception e) {
                        ULog.i("CLOUD_DRIVE_BACKUP", "[clearInCorrectSubDirRecords][" + backupType + "] error: " + e);
                    }
                    long duration = SystemClock.uptimeMillis() - startTime;
                    ULog.i("CLOUD_DRIVE_BACKUP", "[clearInCorrectSubDirRecords][" + backupType + "] removedList=" + excludedDirRecords.size() + ",removedSubDirs=" + excludedSubDirs + ",cost=" + duration);
                }
            }
        }

        startTime = SystemClock.uptimeMillis();
        // Backup records by file path; entries matched by a live upload task are removed, so
        // whatever remains has no valid task.
        Map<String, BackupRecord> recordMap = BackupRecordRepository.getInstance().getRecordsMap(userId, backupType);
        ArrayList<String> staleUploadRecordIds = new ArrayList<>();
        int offset = 0;
        boolean hasMore = true;
        // The labeled block lets a null page skip cleanup, stats and logging together while the
        // trailing album check still runs.
        checkUploadRecords:
        {
            while (hasMore) {
                try {
                    // Pages of 2000; a short page ends the loop, e.g. 4500 tasks take pages at
                    // offsets 0, 2000 and 4000.
                    List<FileUploadRecord> uploadRecords = driver.queryUploadTasks(offset, 2000);
                    if (uploadRecords == null) {
                        // no upload task list: skip the cleanup and reporting below
                        break checkUploadRecords;
                    }
                    for (FileUploadRecord uploadRecord : uploadRecords) {
                        // Finished or deleting tasks are cleared from the task list regardless of
                        // their backup record.
                        if (uploadRecord.getState() == FileUploadRecord.State.Uploaded
                                || uploadRecord.getState() == FileUploadRecord.State.Deleting
                                || uploadRecord.getState() == FileUploadRecord.State.Deleted
                                || uploadRecord.getState() == FileUploadRecord.State.DeleteFail) {
                            staleUploadRecordIds.add(uploadRecord.getRecordId());
                            continue;
                        }
                        String filePath = uploadRecord.getFilePath();
                        BackupRecord record = recordMap.remove(filePath);
                        if (record == null) {
                            staleUploadRecordIds.add(uploadRecord.getRecordId());
                            continue;
                        }
                        // A path match with a different linked record id marks the task as stale,
                        // but the record is put back so it is still treated as unmatched.
                        String linkedRecordId = uploadRecord.getMetaInfoItem("backup_record_id");
                        if (!TextUtils.equals(linkedRecordId, record.getRecordId())) {
                            recordMap.put(filePath, record);
                            staleUploadRecordIds.add(uploadRecord.getRecordId());
                        }
                    }
                    if (uploadRecords.size() < 2000) {
                        hasMore = false;
                    }
                    offset += 2000;
                } catch (Exception e) {
                    hasMore = false;
                }
            }
            if (!staleUploadRecordIds.isEmpty()) {
                try {
                    driver.removeTasks(staleUploadRecordIds);
                } catch (Exception e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[cleanUploadRecords][" + backupType + "] deleteUploadTask error: " + e.getMessage());
                }
            }
            ArrayList<BackupRecord> normalizedRecords = new ArrayList<>();
            if (!recordMap.isEmpty()) {
                for (BackupRecord record : recordMap.values()) {
                    // Records left without a task are marked with file type -1; ones already
                    // marked are skipped so they are not rewritten.
                    if (record.getFileType() == -1) {
                        continue;
                    }
                    record.setFileType(-1);
                    normalizedRecords.add(record);
                }
                if (!normalizedRecords.isEmpty()) {
                    BackupRecordRepository.getInstance().replaceRecords(normalizedRecords);
                }
            }
            long duration = SystemClock.uptimeMillis() - startTime;
            CloudDriveStats.PerformanceStats.reportExceptionCounting(backupType, staleUploadRecordIds.size(), normalizedRecords.size(), duration);
            ULog.i("CLOUD_DRIVE_BACKUP", "checkUploadRecords: [backupType=" + backupType + "],delete count=" + staleUploadRecordIds.size() + ",update count=" + normalizedRecords.size() + ",costTime=" + duration);
        }

        // For album backups, the WEIXIN and QQ virtual albums need their subdirs checked when the
        // chat source's SAVE subdir is not selected itself.
        if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
            BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
            List<String> dirs = settings.getBackupDirs(backupType);
            boolean containsWXAccount = false;
            boolean containsQQAccount = false;
            for (String dir : dirs) {
                if ("V_ALBUM_WEIXIN".equals(dir)) {
                    containsWXAccount = true;
                } else if ("V_ALBUM_QQ".equals(dir)) {
                    containsQQAccount = true;
                }
            }
            String subType = "IMAGE".equals(backupType) ? "IMAGE" : "VIDEO";
            if (containsWXAccount && !containsBackupRecord(settings, "WEIXIN", subType, "SAVE")) {
                SubdirChecker.checkSubdirs(userId, backupType, "WEIXIN", driver);
            }
            if (containsQQAccount && !containsBackupRecord(settings, "QQ", subType, "SAVE")) {
                SubdirChecker.checkSubdirs(userId, backupType, "QQ", driver);
            }
        }
    }
}
