/*
 * Static helpers for cloud drive backup. They check the current backup configuration from
 * BackupRecordRepository, handle path strings, read remote switches through CMSService, and check
 * battery optimization. They also fan out a backup status JSON object to the JS SDK, to Flutter
 * views and to the backup notification. No state is kept beyond the compiled pattern and
 * DEFAULT_FLAG.
 */
package clouddrive.backup;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.notification.BackupNotifier;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.flutter.FlutterViewRegistry;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.backup2.BackupSettingItem;
import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import app.context2.AppContextHolder;
import app.jssdk.JsonParams;
import util.StringUtils;
import com.uc.base.jssdk.JsSdkManager;

public class BackupUtils {

    public static final int DEFAULT_FLAG;

    /**
     * Matches a single quote, double quote, comma, '<' or '>' anywhere in a path.
     */
    private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("['\",<>]");

    /**
     * A configuration counts as active only when a settings object exists and its backup id is
     * non-empty; isValidConfig applies the same test to a given object.
     */
    public static boolean hasActiveBackupConfig() {
        BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
        return backupInfo != null && !TextUtils.isEmpty(backupInfo.getBackupId());
    }

    public static boolean isValidConfig(BackupSettings2 settings) {
        return settings != null && !TextUtils.isEmpty(settings.getBackupId());
    }



    /**
     * For example, "a/b" becomes "a/b/" and "a/b/" is returned unchanged; a null path throws
     * NullPointerException.
     */
    public static String appendSlash(String path) {
        if (!path.endsWith("/")) {
            return path + "/";
        } else {
            return path;
        }
    }
    /**
     * Drops the last '/' and everything after it: "a/b/c" gives "a/b", "a/b/" gives "a/b", and
     * "/x" gives an empty string. A path with no '/' also gives an empty string.
     */
    public static String getParentPath(String path) {
        int lastSlashIndex = path.lastIndexOf("/");
        if (lastSlashIndex < 0) {
            return "";
        } else {
            return path.substring(0, lastSlashIndex);
        }
    }

    public static boolean containsInvalidChars(String path) {
        return INVALID_CHARS_PATTERN.matcher(path).find();
    }

    /**
     * On only when the value read is exactly "1", which is also the default passed in.
     */
    public static boolean isBackgroundHiddenEnabled() {
        String switchValue = CMSService.getInstance().getParamConfig("cms_clouddrive_background_switch_hiden", "1");
        return "1".equals(switchValue);
    }

    /**
     * Returns false below API 23, where isIgnoringBatteryOptimizations does not exist, and on any
     * error while querying PowerManager.
     */
    public static boolean isBatteryOptimizationIgnored() {
        if (Build.VERSION.SDK_INT < 23) return false;
        try {
            PowerManager pm = (PowerManager) AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Matches the CloudDrive folder under the download root or under the fixed download path on
     * the default sdcard, either exactly or as a parent. The appended separator keeps a sibling
     * such as "CloudDrive2" from matching.
     */
    public static boolean isCloudDriveDirectory(String directory) {
        if (TextUtils.isEmpty(directory)) return false;
        String downloadPath = StringUtils.concat(PathConfig.getDownloadRootPath(), File.separator, "CloudDrive");
        String sdcardPath = StringUtils.concat(PathConfig.getDefaultSdcardPath(), File.separator, "Quark", File.separator, "Download", File.separator, "CloudDrive");
        return TextUtils.equals(directory, downloadPath)
                || directory.startsWith(downloadPath + File.separator)
                || sdcardPath.equals(directory)
                || directory.startsWith(sdcardPath + File.separator);
    }

    /**
     * True when there is no configuration or no backup id; otherwise the result is whatever
     * isBackupDisabled reports for the path.
     */
    public static boolean canBackupPath(String path) {
        BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
        return backupInfo == null ||
                TextUtils.isEmpty(backupInfo.getBackupId())
                || backupInfo.isBackupDisabled(path);
    }

    /**
     * An explicit allow_repeat_backup in the record's meta info wins. Otherwise, a record with a
     * backup_type is allowed only when the configuration is valid and has a setting for that type
     * whose isDuplicateDisable is false. With no backup_type or no valid configuration, the record
     * is allowed.
     */
    public static boolean allowRepeatBackup(FileUploadRecord record) {
        if (record.getMetaInfo().has("allow_repeat_backup")) {
            return record.getMetaInfo().optBoolean("allow_repeat_backup", true);
        }
        String backupType = record.getMetaInfoItem("backup_type");
        boolean isAllowRepeat = true;
        if (!TextUtils.isEmpty(backupType)) {
            BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
            if (isValidConfig(backupInfo)) {
                BackupSettingItem setting = backupInfo.getSetting(backupType);
                isAllowRepeat = (setting == null || setting.isDuplicateDisable()) ? false : true;
            }
        }
        return isAllowRepeat;
    }

    /**
     * FILE_DIR statuses go only to the Flutter event onFileDirBackupTaskStatusChanged. All others
     * go to the JS SDK and Flutter events and, when backup notifications are enabled, to
     * BackupNotifier. Missing JSON fields fall back to the opt* defaults.
     */
    public static void notifyBackupStatus(JSONObject item) {
        String backupType = item.optString("backup_type");
        String message = item.toString();
        ULog.i("CLOUD_DRIVE_BACKUP", "backup notify:\n" + message);
        if ("FILE_DIR".equals(backupType)) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("onFileDirBackupTaskStatusChanged", message);
        } else {
            JsSdkManager.getInstance().dispatchEvent("clouddrive.onBackupStateChange", new JsonParams(message));
            FlutterViewRegistry.getInstance().dispatchJsEvent("onBackupTaskStatusChanged", message);
            if (CloudDriveNotificationHelper.isBackupNotificationEnabled()) {
                int errCode = 0;
                // A fail_item that is not a JSON object leaves the error code at 0.
                // backup_finish_time arrives as a string and becomes 0 when it is missing or not a
                // number.
                if (item.has("fail_item")) {
                    try {
                        errCode = item.getJSONObject("fail_item").optInt("fail_code");
                    } catch (JSONException e2) {
                        errCode = 0;
                    }
                }
                long finishTime = 0;
                String finishTimeStr = item.optString("backup_finish_time", "");
                if (!TextUtils.isEmpty(finishTimeStr)) {
                    try {
                        finishTime = Long.parseLong(finishTimeStr);
                    } catch (Exception e3) {
                        finishTime = 0;
                    }
                }
                BackupNotifier.updateTask(
                        backupType,
                        item.optInt("state"),
                        item.optInt("pause_code"),
                        errCode,
                        item.optLong("total_count"),
                        item.optLong("remain_count"),
                        item.optLong("remain_size"),
                        item.optLong("speed"),
                        item.optLong("task_finish_count"),
                        item.optLong("task_appoint_finish_count"),
                        item.optBoolean("at_appoint_time"),
                        item.optBoolean("appoint_status"),
                        item.optString("appoint_start_time"),
                        item.optBoolean("task_last_appoint_valid"),
                        item.optInt("task_finish_type"),
                        finishTime
                );
            }
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Off unless the value read is exactly "1"; the default passed in is "0".
     */
    public static boolean isVideoCompressEnabled() {
        String switchValue = CMSService.getInstance().getParamConfig("cloud_drive_backup_video_compress_switch", "0");
        return "1".equals(switchValue);
    }
}
