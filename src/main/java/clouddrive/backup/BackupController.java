/*
 * Static entry points that connect app lifecycle events, settings changes and upload records to
 * CloudBackupManager and its helpers. checkAndNotify refreshes backup state and, only while the
 * app is in the background with backup notifications on, reports a notify stat. That stat is sent
 * when no notify time is stored or the stored one is older than a configured interval, and when no
 * default backup type is enabled. verifyRecordDuplicate sends one pending upload record to a
 * server double-check endpoint and marks the record Uploaded if the server says it is already
 * backed up. startBackup makes sure the backup start runs through the main looper and sets the
 * initialized flag.
 */
package clouddrive.backup;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.backup2.BackupSettings2;
import app.clouddrive.backup.BackupActivityManager;
import app.clouddrive.backup4.BackupRecordRepository;
import app.clouddrive.backup4.BackupSettingHelper;
import app.context2.AppContextHolder;
import app.prefs5.PrefsHelper;
import app.util5.StringUtils2;

import cloud.zenvevia.BackupCloudDeletedJudge;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupController {
    /**
     * Set to true by the first doStartBackup. Nothing in this class ever sets it back to false.
     */
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void checkAndNotify() {
        CloudBackupManager.getInstance().onBackgroundStateChanged();
        if (RuntimeSettings.sIsForeground) {
            HashMap<String, String> statParams = CloudDriveNotificationHelper.statParams;
        } else if (CloudDriveNotificationHelper.isBackupNotificationEnabled()) {
            // The interval is configured in seconds, with a default of 7 * 86400 = 604800, which
            // is seven days. It is multiplied by 1000 below because the stored time is in
            // milliseconds, so the default becomes 604,800,000 ms.
            long backupNotifyInvl = StringUtils2.parseLong(CMSService.getInstance().getParamConfig("cloud_drive_backup_notify_invl", String.valueOf(7 * 86400)));
            long lastNotifyTime = PrefsHelper.getLong("cloud_drive_backup_last_notify_time", 0L);
            // A stored time of 0 means no notification has been recorded, so the check falls
            // through to the settings branch.
            if (lastNotifyTime > 0 && System.currentTimeMillis() - lastNotifyTime < backupNotifyInvl * 1000L) {
                new Date(lastNotifyTime).toLocaleString();
            } else {
                BackupSettings2 configs = BackupRecordRepository.getInstance().getBackupInfo();
                // The stat is sent when no settings are stored or none of the default backup types
                // is enabled. has_permission records whether notifications are enabled.
                if (configs == null || !configs.isAnyEnabled(BackupSettings2.defaultBackupTypes)) {
                    boolean hasPerm = CloudDriveNotificationHelper.isNotificationEnabled();
                    if (hasPerm) {
                        PermissionRequest2.allGranted(AppContextHolder.getContext(), PermissionGroups.BACKUP_PERMISSIONS);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ev_ac", "backup_notify");
                    map.put("has_permission", hasPerm ? "1" : "0");
                    map.put("backup_global_state", "not_backup");
                    map.put("first_alive_from", null);
                    CloudDriveStats.reportStat("clouddrive_backup_notify_show", null, map);
                }
            }
        }
        // These two calls run on every path, whether the app is in the foreground or the
        // background.
        CloudDriveUploadManager.getInstance().refreshAndNotify();
        BackupSettingHelper.onForegroundResume();
    }

    /**
     * Runs for every change, in this order: resume all backups, then save and sync. Only a valid
     * config then resets the deleted-judge timer for its user, clears that user's product cache
     * when every default type is off, and reports the setting to the tracer.
     */
    public static void onBackupSettingChanged(BackupSettings2 settings, String actionFrom) {
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupSettingChanged, fromAction=" + actionFrom);
        CloudBackupManager.getInstance().resumeAll();
        BackupSettingHelper.saveAndSync(settings);
        if (BackupUtils.isValidConfig(settings)) {
            BackupCloudDeletedJudge.INSTANCE.resetTaskTime(settings.getUserId());
            if (!settings.isAnyEnabled(BackupSettings2.defaultBackupTypes)) {
                BackupActivityManager.INSTANCE.clearProductCache(settings.getUserId());
            }
            BackupTracer.instance.reportBackupSetting(settings, actionFrom);
        }
    }

    public static void resumeBackupTasks() {
        CloudBackupManager.getInstance().onFileChanged();
    }

    /**
     * Returns false without any request when backup_id, backup_type or backup_record_id is
     * missing. Returns true only when the response lists this record's backup_record_id with
     * backup_status 1. A non-200 status, an empty body or a nonzero code is thrown to the caller
     * as ErrorCodeException.
     */
    public static boolean verifyRecordDuplicate(FileUploadRecord record) throws Exception {
        String backupId = record.getMetaInfoItem("backup_id");
        String backupType = record.getMetaInfoItem("backup_type");
        String secondaryBackupType = record.getMetaInfoItem("sec_backup_type");
        String backupRecordId = record.getMetaInfoItem("backup_record_id");
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(backupType) || TextUtils.isEmpty(backupRecordId)) {
            return false;
        }
        // These values go into the report in the finally block. code holds the server code once
        // the body has been parsed, checkStep becomes 1 after code 0 is accepted, and
        // duplicateFlag becomes 1 only on a duplicate hit.
        int code = 0;
        int checkStep = 0;
        int duplicateFlag = 0;
        long uploadStartTime = SystemClock.uptimeMillis();
        try {
            String backupPath = CloudDriveUrls.backupHomePath;
            // The endpoint comes from a CD parameter and falls back to the API host plus the
            // double-check path. The result is passed through CloudDriveHelper.toEncodedUrl before
            // use.
            String url = CloudDriveHelper.toEncodedUrl(CDParamsService.getInstance().getParamValue("cloud_drive_backup_dcheck", CloudDriveHelper.getApiHost() + "/1/clouddrive/backup/doublecheck?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
            JSONObject reqBody = new JSONObject();
            reqBody.put("backup_id", backupId);
            reqBody.put("backup_type", backupType);
            reqBody.put("sec_backup_type", secondaryBackupType);
            // The files array always carries a single item describing this record, identified by
            // its id, MD5 and SHA-1.
            JSONArray reqFiles = new JSONArray();
            JSONObject jsonFileItem = new JSONObject();
            jsonFileItem.put("backup_record_id", backupRecordId);
            jsonFileItem.put("md5", record.getMD5());
            jsonFileItem.put("sha1", record.getSHA1());
            reqFiles.put(jsonFileItem);
            reqBody.put("files", reqFiles);
            reqBody.toString();
            HttpRequest.Builder request = Http.post(url, reqBody.toString().getBytes());
            request.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));
            // Timing restarts just before the request; if an exception is thrown earlier, the
            // reported duration is measured from entry into the method.
            uploadStartTime = SystemClock.uptimeMillis();
            HttpResponse response = request.execute();
            String message = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            if (statusCode != 200) {
                // Prefers the response body as the error detail and falls back to the transport
                // error's message when the body is empty.
                String detail = TextUtils.isEmpty(message) ? "network error-" + response.error().getMessage() : message;
                throw new ErrorCodeException(statusCode, "doublecheck-" + detail);
            }
            if (TextUtils.isEmpty(message)) {
                throw new ErrorCodeException(0, "doublecheck-decrypt error");
            }
            JSONObject respBody = new JSONObject(message);
            code = respBody.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, "doublecheck-" + respBody.optString("message"));
            }
            checkStep = 1;
            JSONArray fileList = respBody.getJSONObject("data").getJSONArray("files");
            // A pfid on the matching item is copied into pdir_fid even when backup_status is not
            // 1, so the record carries it in both outcomes.
            for (int i = 0; i < fileList.length(); i++) {
                JSONObject item = fileList.getJSONObject(i);
                if (backupRecordId.equals(item.getString("backup_record_id"))) {
                    String uploadedPfid = item.optString("pfid");
                    if (!TextUtils.isEmpty(uploadedPfid)) {
                        record.setMetaInfoItem("pdir_fid", uploadedPfid);
                    }
                    if (item.getInt("backup_status") == 1) {
                        duplicateFlag = 1;
                        record.setState(FileUploadRecord.State.Uploaded);
                        record.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.UPLOADED.code());
                        return true;
                    }
                }
            }
            return false;
        } finally {
            // Runs on every exit from the try block, including thrown errors, but not on the early
            // false return above it.
            CloudDriveStats.PerformanceStats.reportUploadDoubleCheck(record, code, checkStep, duplicateFlag, SystemClock.uptimeMillis() - uploadStartTime);
        }
    }

    /**
     * A paused session is passed to the manager as a warm start.
     */
    public static void onSessionPaused() {
        CloudBackupManager.getInstance().onWarmStart();
    }

    /**
     * Resets the backup manager as for a logout, and clears the cloud-deleted judge's state.
     */
    public static void onSessionStopped() {
        CloudBackupManager.getInstance().resetByLogout();
        BackupCloudDeletedJudge.INSTANCE.reset();
    }

    /**
     * Runs doStartBackup at once when called on the main looper, and otherwise posts it with
     * ThreadManager.post(2, ...).
     */
    @MainThread
    public static void startBackup(boolean isManual) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doStartBackup(isManual);
        } else {
            ThreadManager.post(2, () -> doStartBackup(isManual));
        }
    }

    private static void doStartBackup(boolean isManual) {
        if (!initialized) {
            initialized = true;
        }
        ULog.i("CLOUD_DRIVE_BACKUP", "backup start: [force=" + isManual + "]");
        CloudBackupManager.getInstance().startAll(isManual);
    }

    public static void cancelBackup() {
        CloudBackupManager.getInstance().stopAll();
    }
}
