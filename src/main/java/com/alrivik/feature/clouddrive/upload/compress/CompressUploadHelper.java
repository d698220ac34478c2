/*
 * Prepares a compressed copy of a video for upload and records the outcome in the upload record's
 * meta info. compressForUpload either reuses a compressed file whose path is already stored or
 * transcodes a new one under a process-wide lock. It then stores the path, sizes and digests that
 * the getters read back. The remaining helpers check whether a record belongs to video backup and
 * whether video compression is switched on.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import app.clouddrive.backup4.BackupRecordRepository;
import app.backup2.BackupSettings2;
import app.backup2.BackupSettingItem;
import clouddrive.backup.BackupUtils;
import ey.CancelCheck;
import ey.FileDigestUtil;
import app.clouddrive.compress.CompressResult;
import app.fileio2.FileUtils2;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class CompressUploadHelper {
    public static final int NO_ERROR_CODE = 0;
    /**
     * Static, so at most one transcode runs at a time across all uploads; other callers block in
     * lock().
     */
    private static final ReentrantLock compressLock = new ReentrantLock();

    public static String getCompressMd5(FileUploadRecord record) {
        return record.getMetaInfoItem("compress_tag_md5");
    }

    public static String getCompressSha1(FileUploadRecord record) {
        return record.getMetaInfoItem("compress_tag_sha1");
    }

    public static long getCompressTotalSize(FileUploadRecord record) {
        // Returns 0 when no compressed size has been stored.
        return record.getMetaInfo().optLong("compress_tag_total_size", 0);
    }

    public static CompressResult compressForUpload(FileUploadRecord uploadRecord, CancelCheck cancelChecker) throws Exception {
        String filePath = uploadRecord.getFilePath();
        String compressFilePath = uploadRecord.getMetaInfoItem("compress_tag_file_path");
        boolean useCache = false;
        // With no stored path, the output goes into the compress directory under the record id, so
        // a retry of the same record maps to the same file.
        if (TextUtils.isEmpty(compressFilePath)) {
            String fileName = uploadRecord.getRecordId();
            File dir = new File(CloudDriveHelper.getCompressDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            compressFilePath = new File(dir, fileName).getCanonicalPath();
        } else if (!CloudDriveUtils.isFileInvalid(new File(compressFilePath))){
            useCache = true;
        }
        CloudDriveVideoCompressTask task = null;
        if (!useCache) {
            File compressedFile = new File(compressFilePath);
            // A non-empty leftover file from an earlier attempt is removed before the transcoder
            // writes there.
            if (compressedFile.isFile() && compressedFile.length() > 0) {
                compressedFile.delete();
            }
            task = new CloudDriveVideoCompressTask(filePath, compressFilePath, cancelChecker);
            boolean isSuccess = false;
            compressLock.lock();
            try {
                // Checked after taking the lock, so a record cancelled while waiting does not
                // start a transcode.
                if (cancelChecker != null) {
                    cancelChecker.check();
                }
                BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
                BackupSettingItem setting;
                // Settings are re-read under the lock, so switching compression off while waiting
                // skips transcode().
                boolean isVideoBackupEnabled = BackupUtils.isValidConfig(backupInfo)
                        && (setting = backupInfo.getSetting("VIDEO")) != null
                        && setting.isSwitchOn()
                        && setting.isCompress();
                if (isVideoBackupEnabled) {
                    isSuccess = task.transcode();
                }
            } finally {
                compressLock.unlock();
            }
            if (!isSuccess) {
                int resultCode = task.getResultCode();
                // A code of 0 here means, for example, that the settings were off and transcode()
                // never ran; no result tag is written then.
                if (resultCode != NO_ERROR_CODE) {
                    try {
                        uploadRecord.getMetaInfo().put("compress_tag_result", String.valueOf(resultCode));
                    } catch (JSONException ignore) {
                    }
                }
                // Code 1 comes from the listener's onError or a failed completion; the LLVO error
                // code is stored with it and is 0 if only onCompleted(false) ran.
                if (resultCode == 1) {
                    try {
                        uploadRecord.getMetaInfo().put("compress_tag_llvo_fail_code", String.valueOf(task.getErrorCode()));
                    } catch (JSONException ignore) {
                    }
                }
                return new CompressResult(false, task);
            }
            long costTime = task.getElapsedTime();
            try {
                uploadRecord.getMetaInfo().put("compress_tag_cost_time", costTime);
            } catch (JSONException ignore) {
            }
        }

        // Reached after a successful transcode or with a reusable cached file; in the cached case
        // task is null, so the returned result carries no task.
        File compressFile = new File(compressFilePath);
        // Stores the canonical path so the next call for this record can find and reuse the file.
        uploadRecord.setMetaInfoItem("compress_tag_file_path", compressFile.getCanonicalPath());
        long compressSize = compressFile.length();
        try {
            uploadRecord.getMetaInfo().put("compress_tag_total_size", compressSize);
        } catch (JSONException ignore) {
        }
        try {
            uploadRecord.getMetaInfo().put("compress_tag_compressed", true);
        } catch (JSONException ignore) {
        }
        try {
            uploadRecord.getMetaInfo().put("compress_tag_result", String.valueOf(NO_ERROR_CODE));
        } catch (JSONException ignore) {
        }

        long originFilesize = FileUtils2.getFileSize(filePath);
        try {
            uploadRecord.getMetaInfo().put("compress_origin_size", originFilesize);
        } catch (JSONException ignore) {
        }
        // Digests already stored are kept for a reused compressed file. A fresh transcode
        // computes them again.
        if (!useCache || TextUtils.isEmpty(uploadRecord.getMetaInfoItem("compress_tag_md5"))) {
            String md5 = FileDigestUtil.getMd5(compressFile, cancelChecker);
            uploadRecord.setMetaInfoItem("compress_tag_md5", md5);
        }
        if (!useCache || TextUtils.isEmpty(uploadRecord.getMetaInfoItem("compress_tag_sha1"))) {
            String sha1 = FileDigestUtil.getSha1(compressFile, cancelChecker);
            uploadRecord.setMetaInfoItem("compress_tag_sha1", sha1);
        }
        return new CompressResult(true, task);
    }

    public static boolean isVideoBackupReady(FileUploadRecord fileUploadRecord) {
        String type = fileUploadRecord.getMetaInfoItem("backup_type");
        if (!"VIDEO".equals(type)) return false;
        BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
        if (BackupUtils.isValidConfig(backupInfo)) {
            BackupSettingItem setting = backupInfo.getSetting("VIDEO");
            // Ready requires a VIDEO record plus a valid config whose VIDEO setting has both the
            // switch and compression on; any missing piece gives false.
            return setting != null
                    && setting.isSwitchOn()
                    && setting.isCompress();
        }
        return false;
    }

    public static boolean isVideoBackupRecord(FileUploadRecord record) {
        String backupId = record.getMetaInfoItem("backup_id");
        String type = record.getMetaInfoItem("backup_type");
        String backupRecordId = record.getMetaInfoItem("backup_record_id");
        // Unlike isVideoBackupReady, this checks only the record's own tags, non-empty backup_id
        // and backup_record_id and type VIDEO, and ignores the settings.
        return !TextUtils.isEmpty(backupId) && !TextUtils.isEmpty(backupRecordId)
                && TextUtils.equals(type, "VIDEO");
    }

    public static void preloadLibrary() {
        // The load is requested only when canBackupPath("VIDEO") is false; transcode() also
        // requests it on first use and fails that call with 105.
        if (!BackupUtils.canBackupPath("VIDEO")) {
            CompressLibManager.getInstance().loadLibrary();
        }
    }

}
