/*
 * Removes stale backup and upload-task data for one user and backup type. cleanBackupRecords runs
 * at most once per instance. It first drops records outside the configured backup dirs. It then
 * pages through all upload tasks, deleting those that are finished or no longer match a backup
 * record, and marks backup records left without a live task with file type -1. removeStaleDirs
 * compares the shared JudgeState's backupDone keys and the configured paths against the disk, then
 * removes tasks and unbacked records under dirs that were dropped or no longer exist. Both methods
 * return early when BackupUtils.isValidConfig rejects the settings.
 */
package app.clouddrive.backup3;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import clouddrive.backup.BackupSessionManager;
import clouddrive.backup.BackupUtils;
import app.file2.FileUtils3;

public class DirCleaner {
    private final String userId;
    private final String backupType;
    /**
     * removeTasks here receives ids from three sources: getPfid of excluded records, getRecordId
     * of upload tasks, and upload record ids from the repository.
     */
    private final BackupSessionManager uploadTaskStore;
    /**
     * One-shot guard for cleanBackupRecords; it is set before any work, so a run that fails or
     * returns early still blocks later calls.
     */
    private boolean started = false;
    /**
     * Shared directory state; removeStaleDirs removes keys from its backupDone map, so the change
     * is seen by every other holder of this same object.
     */
    private final BackupDirJudge.JudgeState dirCache;

    public DirCleaner(String userId, String backupType, BackupDirJudge.JudgeState dirCache, BackupSessionManager uploadTaskStore) {
        this.dirCache = dirCache;
        this.userId = userId;
        this.backupType = backupType;
        this.uploadTaskStore = uploadTaskStore;
    }

    public void cleanBackupRecords(BackupSettings2 backupSettings) {
        if (!BackupUtils.isValidConfig(backupSettings)) {
            return;
        }
        // 这个方法只执行一次就够了
        if (started) {
            return;
        } else {
            // The flag is set only after the config check, so calls with invalid settings don't
            // use up the single run.
            started = true;
        }
        String tag = "CLOUD_DRIVE_BACKUP_DirCleaner";
        final long start = SystemClock.uptimeMillis();
        final String backupType = this.backupType;
        List<String> backupDirs = backupSettings.getBackupDirs(backupType);

        // 只考虑backupDirs变化导致移除的脏数据
        List<BackupRecord> removedList = BackupRecordRepository.getInstance().getExcludeDirRecords(userId, backupType, backupDirs);
        // Each excluded record adds its getPfid value to the task removal list and its getFileMd5
        // value to a set. Repeated values therefore reach deleteFileDirRecordsByPrefix once each.
        HashSet<String> removeDirs = new HashSet<>();
        ArrayList<String> removeTasks = new ArrayList<>();
        if (!removedList.isEmpty()) {
            for (BackupRecord record : removedList) {
                removeTasks.add(record.getPfid());
                removeDirs.add(record.getFileMd5());
            }
            // Task removal and prefix deletions share one try, so a failure in removeTasks or in
            // one prefix skips the remaining prefixes. The error is only logged and the
            // upload-task check below still runs.
            try {
                uploadTaskStore.removeTasks(removeTasks);
                for (String topParentDir : removeDirs) {
                    BackupRecordRepository.getInstance().deleteFileDirRecordsByPrefix(userId, backupType, topParentDir);
                }
            } catch (Exception e) {
                ULog.i(tag, "[clearIncorrectRecords] error: " + e);
            }
            long cost = SystemClock.uptimeMillis() - start;
            ULog.i(tag, "[clearIncorrectRecords][" + backupType + "] removedList=" + removedList.size() + ",removedDirs=" + removeDirs + ",cost=" + cost);
        }
        
        final long checkBeginTime = SystemClock.uptimeMillis();
        int order = 0;
        int pageSize = 2000;
        boolean hasNext = true;
        // Map keyed by file path and mutated in place. Entries are removed as matching active
        // tasks are found, so what remains after the loop is the records with no matching active
        // task.
        Map<String, BackupRecord> existedRecords = BackupRecordRepository.getInstance().getRecordsMap(userId, backupType);
        final ArrayList<String> invalidRecordIds = new ArrayList<>();
        // Paging by offset: order starts at 0 and grows by pageSize each pass. With 4500 tasks the
        // queries are (0,2000), (2000,2000) and (4000,2000); the last returns 500, which is below
        // pageSize and ends the loop. An exception also ends paging but keeps the ids collected so
        // far.
        while (hasNext) {
            try {
                List<FileUploadRecord> tasks = uploadTaskStore.queryUploadTasks(order, pageSize);
                if (tasks == null) {
                    // A null page returns from the whole method, so no tasks are removed, no
                    // records are marked and nothing is reported.
                    return;
                }
                for (FileUploadRecord task : tasks) {
                    FileUploadRecord.State state = task.getState();
                    // Tasks in these finished or deleting states are dropped. Their paths are not
                    // taken out of existedRecords, so the matching backup record is later marked
                    // -1 unless another active task for that path matches it.
                    if (state == FileUploadRecord.State.Uploaded
                            || state == FileUploadRecord.State.Deleting
                            || state == FileUploadRecord.State.Deleted
                            || state == FileUploadRecord.State.DeleteFail) {
                        invalidRecordIds.add(task.getRecordId());
                    } else {
                        String filePath = task.getFilePath();
                        // Removing rather than reading means a second active task for the same
                        // path finds null and is treated as invalid.
                        BackupRecord backupRecord = existedRecords.remove(filePath);
                        // 记录不存在或正在上传的记录ID与备份记录的ID不一致
                        if (backupRecord == null
                                || !TextUtils.equals(task.getMetaInfoItem("backup_record_id"), backupRecord.getRecordId())) {
                            // On an id mismatch the record is put back, so it stays among the
                            // records marked -1 below.
                            if (backupRecord != null) existedRecords.put(filePath, backupRecord);
                            invalidRecordIds.add(task.getRecordId());
                        }
                    }
                }
                if (tasks.size() < pageSize) hasNext = false;
            } catch (Exception ignore) {
                hasNext = false;
            }
            order += pageSize;
        }
        // A removal failure is only logged; it does not stop the record update below, and the
        // reported delete count still includes these ids.
        if (!invalidRecordIds.isEmpty()) {
            try {
                uploadTaskStore.removeTasks(invalidRecordIds);
            } catch (Exception e) {
                ULog.e(tag, "[cleanUploadRecords][" + backupType + "] deleteUploadTask error: " + e.getMessage());
            }

        }
        // 将没有对应上传任务的记录的文件类型置为-1
        ArrayList<BackupRecord> updateRecordList = new ArrayList<>();
        // File type -1 is written only for records not already at -1, so repeated runs don't
        // rewrite unchanged records.
        if (!existedRecords.isEmpty()) {
            for (BackupRecord record : existedRecords.values()) {
                if (record.getFileType() != -1) {
                    record.setFileType(-1);
                    updateRecordList.add(record);
                }
            }
            if (!updateRecordList.isEmpty()) {
                BackupRecordRepository.getInstance().replaceFileDirRecords(updateRecordList);
            }
        }

        final long costTime = SystemClock.uptimeMillis() - checkBeginTime;
        CloudDriveStats.PerformanceStats.reportExceptionCounting(backupType, invalidRecordIds.size(), updateRecordList.size(), costTime);
        ULog.i(tag, "checkUploadRecords: [backupType=" + backupType + "],delete count=" + invalidRecordIds.size() + ",update count=" + updateRecordList.size() + ",costTime=" + costTime);
    }

    /**
     * 删除过期的备份记录和上传记录
     */
    public long removeStaleDirs(BackupSettings2 backupSettings) {
        // Returns the number of upload record ids found under removed dirs; the result is 0 for
        // invalid settings or when no dir is removed.
        if (!BackupUtils.isValidConfig(backupSettings)) {
            return 0;
        }
        final String backupType = this.backupType;
        // Paths expanded from the configured dirs by BackupDirJudge.collectPaths; the contains
        // checks below scan this list linearly.
        List<String> books = BackupDirJudge.collectPaths(backupSettings.getBackupDirs(backupType));

        // check the deleted dir, remove it from the state and delete file record.
        Set<String> removeDirs = new HashSet<>();
        BackupDirJudge.JudgeState dirCache = this.dirCache;
        // A dir is removed if it is in backupDone but not in books; the next loop adds configured
        // paths missing on disk. The HashSet merges a dir found by both checks.
        for (String dir : dirCache.backupDone.keySet()) {
            if (!books.contains(dir)) {
                removeDirs.add(dir);
            }
        }

        // remove the non-exists dir
        for (String dir : books) {
            if (!FileUtils3.exists(dir)) {
                removeDirs.add(dir);
            }
        }

        long removeCount = 0;
        if (!removeDirs.isEmpty()) {
            for (String dir : removeDirs) {
                // The dir is dropped from backupDone even when the repository call or task removal
                // below fails.
                dirCache.backupDone.remove(dir);
                BackupRecordRepository repository = BackupRecordRepository.getInstance();
                Collection<String> recordIds = repository.getUploadRecordIdsByDir(userId, backupType, dir);
                // The ids are counted before removal, so the returned total includes ids whose
                // removal threw.
                removeCount += recordIds.size();
                try {
                    // Records are deleted only after removeTasks returns. If it throws,
                    // deleteUnBackupRecordsByDir is skipped for that dir and the loop moves on.
                    if (!recordIds.isEmpty()) {
                        uploadTaskStore.removeTasks(recordIds);
                        repository.deleteUnBackupRecordsByDir(userId, backupType, dir);
                    }
                } catch (Exception e) {
                    String tag = "CLOUD_DRIVE_BACKUP_DirCleaner";
                    ULog.i(tag, "[handleNeedRemoveDirs][" + backupType + "] removeDirs error" + e.getMessage());
                }
            }
            String tag = "CLOUD_DRIVE_BACKUP_DirCleaner";
            ULog.i(tag, "[handleNeedRemoveDirs][" + backupType + "] removeDirs:" + removeDirs + ", removeUploadRecords:" + removeCount);
        }
        ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[handleNeedRemoveRecords] removeFileCount:" + removeCount);
        return removeCount;
    }
}
