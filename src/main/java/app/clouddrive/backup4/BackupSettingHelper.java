package app.clouddrive.backup4;

import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.DeviceInfoHelper;
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.files.db.FileEnum;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import clouddrive.backup.BackupController;
import clouddrive.backup.BackupTracer;
import clouddrive.backup.BackupUtils;
import clouddrive.backup.CloudBackupManager;
import clouddrive.identity.FetchCallback;
import app.backup2.BackupSettingItem;
import app.backup2.BackupSettings2;
import app.filedb.FileQueries;
import app.stat4.StatEvent;
import util.StringUtils;
import urlutil.UrlUtils;
import app.util5.StringUtils2;
import file.detect.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupSettingHelper {
    private static boolean mPendingToast;

    /**
     * 更新备份 ID、备份设置与设备型号并保存
     */
    public static void updateBackupData(final String uid, final String backupId, final String deviceModel, final JSONArray backupDatas) {
        applyBackupData(uid, backupId, deviceModel, backupDatas);
    }

    public static void scanBackupDirs(String backupType, BackupSettings2 settings2) {
        // 按照backupType收集可选的备份目录
        List<String> allDirs = new ArrayList<>();
        switch (backupType) {
            case "IMAGE":
                // 默认包含微信QQ子目录
                allDirs.add("V_ALBUM_WEIXIN");
                allDirs.add("V_ALBUM_QQ");
            // IMAGE has no break, so it falls through into VIDEO: image scans keep the two album
            // placeholders and then add the queried parent folders.
            case "VIDEO": {
                // 从文件库查询包含图片/视频文件的父目录
                List<String> scanDirs = new ArrayList<>();
                // Only IMAGE and VIDEO reach this block, so the check always holds here; other
                // types never query the file library.
                if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
                    String[] columns = {"PARENT_PATH", "COUNT(1) AS count"};
                    String[] selectionArgs;
                    String selection;
                    if ("IMAGE".equals(backupType)) {
                        selectionArgs = new String[]{String.valueOf(FileEnum.FileType.image.value),
                                String.valueOf(FileEnum.SourceType.weixin.value),
                                String.valueOf(FileEnum.SourceType.qq.value)};
                        // Files whose source is the WeChat or QQ source type are left out, because
                        // those folders are covered by the album placeholders added above.
                        selection = "PARENT_PATH IS NOT NULL AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ?";
                    } else {
                        selectionArgs = new String[]{String.valueOf(FileEnum.FileType.video.value),
                                String.valueOf(FileEnum.SourceType.weixin.value),
                                String.valueOf(FileEnum.SourceType.qq.value), "%.m3u8"};
                        selection = "PARENT_PATH IS NOT NULL AND FILE_TYPE = ? AND SOURCE <> ? AND SOURCE <> ? AND FILE_PATH NOT LIKE ?";
                    }
                    // Rows are grouped by PARENT_PATH and ordered by MODIFIED_TIME DESC, so each
                    // folder appears once and more recently changed folders come first.
                    for (Map<String, Object> row : FileQueries.query(columns, selection, selectionArgs,
                            "PARENT_PATH", "MODIFIED_TIME DESC", null)) {
                        String parentPath = (String) row.get("PARENT_PATH");
                        // Folders for which BackupUtils.isCloudDriveDirectory is true are never
                        // offered as backup targets. Empty paths and folders with a zero count are
                        // skipped as well.
                        if (!TextUtils.isEmpty(parentPath) && !BackupUtils.isCloudDriveDirectory(parentPath)
                                && (Long) row.get("count") > 0L) {
                            scanDirs.add(parentPath);
                        }
                    }
                }
                allDirs.addAll(scanDirs);
                break;
            }

            case "DOCUMENT":
                // 默认不包含其他
                allDirs.add("WORD");
                allDirs.add("EXCEL");
                allDirs.add("PPT");
                allDirs.add("TXT");
                allDirs.add("PDF");
                allDirs.add("EPUB");
                break;
            case "WEIXIN":
            case "QQ":
                allDirs.add("IMAGE");
                allDirs.add("DOC");
                allDirs.add("OTHER");
                allDirs.add("VIDEO");
                break;
            case "PACKAGE":
                allDirs.add("ZIP");
                allDirs.add("RAR");
                break;
        }

        // Taken before filtering so that the raw sizes can serve as the baseline counts for the
        // report.
        List<String> backupDirs = settings2.getBackupDirs(backupType);
        // BI参数，合并前基础数量
        int scanTotal = allDirs.size(), autoTotal = backupDirs.size();
        if ("IMAGE".equals(backupType) ||
                "VIDEO".equals(backupType)) {
            // 只保留仍在可选目录中的已选目录
            List<String> successDirs = new ArrayList<>();
            for (String dir : backupDirs) {
                if (allDirs.contains(dir)) {
                    successDirs.add(dir);
                }
            }
            // BI参数，相册类目录数量
            scanTotal = countAlbumDirs(allDirs);
            autoTotal = countAlbumDirs(successDirs);
            backupDirs = successDirs;
        }
        // The reporter is posted to thread 2 and not run inline, because scanning itself runs on
        // the thread chosen by scanBackupDirsAsync.
        ThreadManager.post(2, new AutoUpdateDirsReporter(
                backupType, allDirs, backupDirs, scanTotal, autoTotal, settings2));
    }

    /**
     * Does the same as updateBackupData but is package-private, for callers within this package.
     */
    static void refreshBackupData(final String uid, final String backupId, final String deviceModel, final JSONArray backupDatas) {
        applyBackupData(uid, backupId, deviceModel, backupDatas);
    }

    /**
     * 图片或视频备份未全部关闭且图片目录为全选时，异步同步图片目录
     */
    public static void scheduleImageScan() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        // A settings object rejected by BackupUtils.isValidConfig ends the method at once, with no
        // scan.
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }

        if (settings.isBackupDisabled("IMAGE")
                && settings.isBackupDisabled("VIDEO")) {
            return;
        }
        // Folders are synced only while the image folder list is in "select all" mode; a list the
        // user picked by hand is left alone.
        boolean allSelect = settings.isDirsAllSelectedForType("IMAGE");
        if (!allSelect) {
            return;
        }
        ThreadManager.execute(new ImageDirsSyncTask(settings));
    }

    /**
     * 合并备份目录
     * 全选时补入文件库中的父目录，未编辑过备份内容时补入默认图片目录
     */
    public static synchronized void mergeBackupDirs(String backupType) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null || TextUtils.isEmpty(settings.getBackupId())) {
            return;
        }

        BackupSettingItem item = settings.getSetting(backupType);
        if (item == null) {
            return;
        }
        // The merge goes through a HashSet, so duplicates collapse and the saved folder order is
        // not kept.
        Set<String> dirs = new HashSet<>(item.getBackupDirs());
        List<String> checkDirs = new ArrayList<>();
        boolean hasChange = false;
        if (item.isDirsAllSelected()) {
            // In select-all mode, every parent folder from the data source is added, so new media
            // folders join the backup on their own.
            checkDirs = CDBackupDataSource.listParentFolders();
        } else if (!settings.isEditBackupContent(backupType)) {
            // Image defaults are used even when the type is VIDEO, so both types share the same
            // default folder list.
            checkDirs = getDefaultDirs("IMAGE", false);
        }
        for (String checkDir : checkDirs) {
            if (!dirs.contains(checkDir)) {
                dirs.add(checkDir);
                hasChange = true;
            }
        }
        if (hasChange) {
            settings.setBackupDirs(backupType, new ArrayList<>(dirs));
            // The settings are saved locally first, then sent to the server; the sync is skipped
            // when there is no backup id.
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            saveAndSync(settings);
        }
    }

    /**
     * 检查设置
     * - 修正后台开关与全部关闭状态
     * - 设置的备份目录没有包含设置类型时补充对应类型的默认值
     */
    public static void checkSettings() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null) {
            return;
        }
        if (TextUtils.isEmpty(settings.getBackupId())) {
            return;
        }

        ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "checkSettings: " + settings);
        boolean updateSettings = false;
        // When the hidden background flag is on, background backup is forced on for every type.
        if ((!settings.isBackgroundEnabled()) && BackupUtils.isBackgroundHiddenEnabled()) {
            settings.setBackgroundEnableAll(true);
            updateSettings = true;
        }
        if (!settings.hasAnyEnabled()) {
            // 全部开关关闭时重置状态
            if (settings.clearTransientFlags()) {
                updateSettings = true;
            }
        }

        // 移除非法的图片、视频备份目录并补全默认目录
        BackupSettingItem imageItem = settings.getSetting("IMAGE");
        BackupSettingItem videoItem = settings.getSetting("VIDEO");
        if (normalizeImageDirs(imageItem)) {
            updateSettings = true;
        }
        if (normalizeImageDirs(videoItem)) {
            updateSettings = true;
        }
        // Image folders become the union of image and video folders, so VIDEO folders are never
        // removed here. For example, image [A] and video [A,B] give image [A,B].
        if (imageItem != null && videoItem != null) {
            List<String> imageBackupDirs = imageItem.getBackupDirs();
            List<String> videoBackupDirs = videoItem.getBackupDirs();
            Set<String> imageBackupDirsSet = new HashSet<>(imageBackupDirs);
            // Comparing sizes first avoids the containsAll scan when the lists clearly differ.
            // Lists of equal size holding different entries still fall through to containsAll.
            boolean updateImageDirs = imageBackupDirs.size() != videoBackupDirs.size();
            if (!updateImageDirs) {
                // 备份列表保持一致
                updateImageDirs = !imageBackupDirsSet.containsAll(videoBackupDirs);
            }
            if (updateImageDirs) {
                imageBackupDirsSet.addAll(videoBackupDirs);
                settings.setBackupDirs("IMAGE", new ArrayList<>(imageBackupDirsSet));
                updateSettings = true;
            }
        }

        BackupSettingItem item = settings.getSetting("VIDEO");
        if (item != null && item.isSwitchOn()) {
            // While the member type is still UNKNOWN, the video settings are left untouched so
            // that a real member is not downgraded too early.
            if (!TextUtils.equals(MemberModel.getInstance().getMemberType(), "UNKNOWN") &&
                    !MemberModel.getInstance().isVip()) {
                // A non-VIP user either gets compressed video backup or, when compression is off,
                // no video backup at all.
                if (!BackupUtils.isVideoCompressEnabled()) {
                    // 非会员不支持压缩备份时关闭视频备份
                    settings.setSwitchEnabled("VIDEO", false);
                    updateSettings = true;
                } else if (!item.isCompress()) {
                    // 非会员视频备份使用压缩
                    settings.setCompress("VIDEO", true);
                    updateSettings = true;
                }
            }
        }

        item = settings.getSetting("WEIXIN");
        if (item != null) {
            if (checkWeixinQqDirs(item)) updateSettings = true;
        }

        item = settings.getSetting("QQ");
        if (item != null) {
            if (checkWeixinQqDirs(item)) updateSettings = true;
        }

        // 检查音频备份目录，未编辑过备份内容时补全新增的默认目录
        item = settings.getSetting("AUDIO");
        // Settings saved before AUDIO existed get the audio item created here, filled with the
        // audio folders found on this device.
        if (item == null) {
            item = settings.createSetting("AUDIO");
            item.setBackupDirs(getDefaultDirs("AUDIO", false));
            updateSettings = true;
        }
        // Default audio folders that appear later, such as a newly created music folder, are added
        // only while the user has never edited the audio content.
        if (!item.isEditBackupContentFlag()) {
            boolean isAudioUpdate = false;
            List<String> newAudioDirs = getDefaultDirs("AUDIO", false);
            List<String> oldAudioDirs = item.getBackupDirs();
            Set<String> oldAudioDirsSet = new HashSet<>(oldAudioDirs);
            for (String audioDir : newAudioDirs) {
                if (!oldAudioDirsSet.contains(audioDir)) {
                    // The list returned by getBackupDirs is changed in place and then set again.
                    // This assumes the getter returns a list that can be changed.
                    oldAudioDirs.add(audioDir);
                    isAudioUpdate = true;
                }
            }
            if (isAudioUpdate) {
                item.setBackupDirs(oldAudioDirs);
            }
            if (isAudioUpdate) {
                updateSettings = true;
            }
        }

        // 文档类型备份目录校验-全选自动添加其他
        item = settings.getSetting("DOCUMENT");
        if (item != null) {
            boolean isDocUpdate = false;
            if (!item.isEditBackupContentFlag()) {
                List<String> backupDirs = item.getBackupDirs();
                Set<String> oldBackupDirsSet = new HashSet<>(backupDirs);
                // When all six named document types are chosen, this counts as select all, so
                // OTHER is added as well; any subset is left as it is.
                if (oldBackupDirsSet.contains("WORD")
                        && oldBackupDirsSet.contains("EXCEL")
                        && oldBackupDirsSet.contains("PPT")
                        && oldBackupDirsSet.contains("TXT")
                        && oldBackupDirsSet.contains("PDF")
                        && oldBackupDirsSet.contains("EPUB")) {
                    // 添加「其他文件」类型
                    if (!oldBackupDirsSet.contains("OTHER")) {
                        backupDirs.add("OTHER");
                        isDocUpdate = true;
                    }
                }
                if (isDocUpdate) {
                    item.setBackupDirs(backupDirs);
                }
            }
            if (isDocUpdate) {
                updateSettings = true;
            }
        }

        // 缺少文件目录备份设置时创建
        item = settings.getSetting("FILE_DIR");
        if (item == null) {
            item = settings.createSetting("FILE_DIR");
            updateSettings = true;
        }
        // 非 SVIP/ZVIP 会员关闭文件目录备份
        if (!settings.isBackupDisabled("FILE_DIR") && !MemberModel.getInstance().isSvipOrZVip()) {
            settings.setSwitchEnabled("FILE_DIR",false);
            updateSettings = true;
        }

        // Saving and syncing happen once, after every check above, so a single pass writes at most
        // once.
        if (updateSettings) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            saveAndSync(settings);
        }

        String deviceModel = settings.getBackupDeviceModel();
        // The backup id is refreshed when no device model is stored, or when the stored model
        // matches neither Build.MODEL nor the dmn. This covers a backup id that came from another
        // phone.
        boolean updateCurrentBackupId = TextUtils.isEmpty(deviceModel) || (
                !android.os.Build.MODEL.equals(deviceModel) &&
                        !deviceModel.equals(DeviceInfoHelper.getDmn()));
        if (updateCurrentBackupId) {
            ThreadManager.execute(new RefreshBackupIdTask(settings));
        }

        // BI参数，微信、QQ子目录设置
        Map<String, String> biReportParams = new HashMap<>();
        item = settings.getSetting("WEIXIN");
        if (item != null && item.isSwitchOn() && item.getBackupDirs() != null) {
            List<String> dirs = item.getBackupDirs();
            if (dirs.contains("IMAGE")) {
                List<String> imageDirs = settings.getSubDirs("WEIXIN", "IMAGE");
                String value = StringUtils2.join(imageDirs, ",");
                // An empty join is reported as the word "empty", so an enabled folder with no sub
                // folders can be told apart from a parameter that is simply absent.
                biReportParams.put("wx_image_subdirs", TextUtils.isEmpty(value) ? "empty" : value);
            }
            if (dirs.contains("VIDEO")) {
                List<String> videoDirs = settings.getSubDirs("WEIXIN", "VIDEO");
                String value = StringUtils2.join(videoDirs, ",");
                biReportParams.put("wx_video_subdirs", TextUtils.isEmpty(value) ? "empty" : value);
            }
        }
        item = settings.getSetting("QQ");
        if (item != null && item.isSwitchOn() && item.getBackupDirs() != null) {
            List<String> dirs = item.getBackupDirs();
            if (dirs.contains("IMAGE")) {
                List<String> imageDirs = settings.getSubDirs("QQ", "IMAGE");
                String value = StringUtils2.join(imageDirs, ",");
                biReportParams.put("qq_image_subdirs", TextUtils.isEmpty(value) ? "empty" : value);
            }
            if (dirs.contains("VIDEO")) {
                List<String> videoDirs = settings.getSubDirs("QQ", "VIDEO");
                String value = StringUtils2.join(videoDirs, ",");
                biReportParams.put("qq_video_subdirs", TextUtils.isEmpty(value) ? "empty" : value);
            }
        }
        // The ev_ac key is added only after the check, so that an otherwise empty map is never
        // reported.
        if (!biReportParams.isEmpty()) {
            biReportParams.put("ev_ac", "clouddrive_exception_counting");
            // 有任意不为空时上报
            CloudDriveStats.reportStat("backup_setting_subdirs", null, biReportParams);
        }

        if (settings.hasAnyEnabled()) {
            // 统计通知开关状态
            Map<String, String> statParams = new HashMap<>();
            statParams.put("ev_ac", "backup_notify");
            boolean enable = CloudDriveNotificationHelper.isNotificationEnabled();
            statParams.put("notify_enable", enable ? "1" : "0");
            CloudDriveStats.reportStat("clouddrive_backup_notify_enable", null, statParams);
        }

        BackupTracer.INSTANCE.reportInitSetting(settings);
    }

    /**
     * Returns true when the folders or sub folders of a WEIXIN or QQ item were changed. The caller
     * is responsible for saving.
     */
    private static boolean checkWeixinQqDirs(BackupSettingItem item) {
        // 未编辑过备份内容时补全默认目录
        boolean isDirsUpdate = false;
        if (!item.isEditBackupContentFlag() && item.isSwitchOn()) {
            // The VIP defaults include VIDEO, so a user who never edited the content gains VIDEO
            // folders after an upgrade.
            List<String> oldDirs = getDefaultDirs(item.getBackupType(), MemberModel.getInstance().isVip());
            List<String> backupDirs = item.getBackupDirs();
            Set<String> backupDirsSet = new HashSet<>(backupDirs);
            for (String dir : oldDirs) {
                if (!backupDirsSet.contains(dir)) {
                    backupDirs.add(dir);
                    isDirsUpdate = true;
                }
            }
            if (isDirsUpdate) {
                item.setBackupDirs(backupDirs);
            }
        }
        // The SAVE fallback applies only while the switch is on; a disabled item keeps empty sub
        // folder lists.
        if (item.isSwitchOn()) {
            boolean noImageDir = false, noVideoDir = false;
            Map<String, List<String>> subDirs = item.getSubDirs();
            if (subDirs == null) {
                subDirs = new HashMap<>();
            }
            if (item.getBackupDirs().contains("IMAGE")) {
                List<String> imageDirs = subDirs.get("IMAGE");
                // An enabled IMAGE folder with no sub folders would back up nothing, so SAVE is
                // restored and the event is reported.
                if (imageDirs == null || imageDirs.isEmpty()) {
                    // 子文件夹都没开启时恢复保存文件夹
                    imageDirs = new ArrayList<>();
                    imageDirs.add("SAVE");
                    subDirs.put("IMAGE", imageDirs);
                    isDirsUpdate = true;
                    noImageDir = true;
                }
            }
            if (item.getBackupDirs().contains("VIDEO")) {
                List<String> videoDirs = subDirs.get("VIDEO");
                if (videoDirs == null || videoDirs.isEmpty()) {
                    // 子文件夹都没开启时恢复保存文件夹
                    videoDirs = new ArrayList<>();
                    videoDirs.add("SAVE");
                    subDirs.put("VIDEO", videoDirs);
                    isDirsUpdate = true;
                    noVideoDir = true;
                }
            }

            if (isDirsUpdate) {
                item.setSubDirs(subDirs);
            }

            // 上报子目录恢复
            if (noImageDir || noVideoDir) {
                ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[checkWeiXinQQDirSetting][" + item.getBackupType()
                        + "] imageFlag:" + noImageDir + ", videoFlag:" + noVideoDir);
                String backupType = item.getBackupType();
                Map<String, String> statParams = new HashMap<>();
                statParams.put("backup_type", backupType);
                if (noImageDir) statParams.put("restore_image", "1");
                if (noVideoDir) statParams.put("restore_video", "1");
                statParams.put("ev_ac", "clouddrive_backup_setting");
                CloudDriveStats.reportStat("backup_setting_subdirs_restore", null, statParams);
            }
        }
        return isDirsUpdate;
    }

    /**
     * 一键备份 - 全部关闭
     */
    public static boolean closeAllBackup() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null || TextUtils.isEmpty(settings.getBackupId())) {
            return false;
        }
        boolean updateSettings = false;
        // Assumes defaultBackupTypes holds at least 7 entries; with fewer, the index goes out of
        // bounds. Types after the seventh, such as FILE_DIR in the request order below, are never
        // touched here.
        String[] backupTypes = BackupSettings2.defaultBackupTypes;
        // 只处理前 7 种备份类型
        for (int i = 0; i < 7; i++) {
            String backupType = backupTypes[i];
            if (settings.isBackupDisabled(backupType)) {
                continue;
            }
            boolean closeSuccess = settings.setSwitchEnabled(backupType, false);
            if (closeSuccess) {
                updateSettings = true;
            }
        }
        // This runs even when nothing was switched here, so leftover transient flags are cleared
        // whenever everything is already off.
        if (!settings.hasAnyEnabled()) {
            // 当全部类型开关都被关闭时，重置状态
            boolean resetSuccess = settings.clearTransientFlags();
            if (resetSuccess) {
                updateSettings = true;
            }
        }
        if (updateSettings) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            BackupController.onBackupSettingChanged(settings, "closeAllBackup");
        }
        // Returns true whenever a backup id exists, even if no switch changed; false means only
        // that no usable settings were found.
        return true;
    }

    private static int countAlbumDirs(List<String> dirs) {
        // Uses the camera folder paths plus the two album placeholders, in the same way as
        // getDefaultDirs for images.
        List<String> albumDirs = new ArrayList<>(BackupSettingHelper.cameraDirs);
        albumDirs.add("V_ALBUM_WEIXIN");
        albumDirs.add("V_ALBUM_QQ");
        int count = 0;
        for (String dir : dirs) {
            if (albumDirs.contains(dir)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 将备份类型转换为埋点参数
     */
    private static String toStatsKey(String backupType) {
        if ("IMAGE".equals(backupType)) {
            return "image";
        }
        if ("VIDEO".equals(backupType)) {
            return "video";
        }
        if ("WEIXIN".equals(backupType)) {
            return "wx";
        }
        if ("QQ".equals(backupType)) {
            return "qq";
        }
        if ("DOCUMENT".equals(backupType)) {
            return "doc";
        }
        if ("PACKAGE".equals(backupType)) {
            return "archive";
        }
        if ("AUDIO".equals(backupType)) {
            return "audio";
        }
        // Unknown types give an empty key, so checkSettings-style reports would produce a key like
        // "_switch_type".
        return "";
    }

    /**
     * Read once when the class loads; camera and audio paths are built by joining this root
     * directly with no separator, so they rely on the root ending in a slash.
     */
    static String storageRoot = StorageUtil.getExternalRootPath();

    // 相册类系统目录
    static public List<String> cameraDirs = Arrays.asList(storageRoot + "DCIM/Camera", storageRoot + "DCIM/Video");
    // 常见的录音、音乐目录
    static public List<String> audioDirs = Arrays.asList(
        storageRoot + "Record",
        storageRoot + "Record/Call",
        storageRoot + "Recordings",
        storageRoot + "Recordings/Record/Call",
        storageRoot + "Recordings/Call",
        storageRoot + "Music/Recordings/Call/Recordings",
        storageRoot + "Music",
        storageRoot + "音乐",
        storageRoot + "sounds",
        storageRoot + "Sounds",
        storageRoot + "Sounds/CallRecord",
        storageRoot + "SoundRecorder",
        storageRoot + "i Music/Songs",
        storageRoot + "Download/Music",
        storageRoot + "Download",
        storageRoot + "qqmusic/song",
        storageRoot + "netease/cloudmusic/Music",
        storageRoot + "netease/cloudmusic/Dj",
        storageRoot + "kgmusic",
        storageRoot + "kgmusic/download",
        storageRoot + "12530/download",
        storageRoot + "DCIM/全民K歌",
        storageRoot + "KuwoMusic/music",
        storageRoot + "AliYunPan",
        storageRoot + "AliYunPan/文件/文件",
        storageRoot + "BaiduNetdisk"
    );

    // 获取默认备份目录
    public static List<String> getDefaultDirs(String backupType, boolean isVip) {
        // Only real folders are added for camera and audio paths, so the result depends on which
        // folders exist on the device at the time of the call.
        List<String> newDirs = new ArrayList<>();
        switch (backupType) {
            case "IMAGE":
            case "VIDEO":
                // 微信备份相册子文件夹
                newDirs.add("V_ALBUM_WEIXIN");
                // QQ备份相册子文件夹
                newDirs.add("V_ALBUM_QQ");
                for (String dir : cameraDirs) {
                    // 默认包含存在的系统相册文件夹
                    boolean exist = false;
                    if (!StringUtils.isBlank(dir)) {
                        try {
                            File localFile = new File(dir);
                            if (localFile.isDirectory()) {
                                exist = true;
                            }
                        } catch (Exception exp) {
                            exist = false;
                        }
                    }
                    if (exist) {
                        newDirs.add(dir);
                    }
                }
                break;
            case "PACKAGE":
                newDirs.add("ZIP");
                newDirs.add("RAR");
                break;
            case "DOCUMENT":
                newDirs.add("WORD");
                newDirs.add("EXCEL");
                newDirs.add("PPT");
                newDirs.add("TXT");
                newDirs.add("PDF");
                newDirs.add("EPUB");
                newDirs.add("OTHER");
                break;
            case "AUDIO":
                // 添加存在的常见音频目录
                for (String dir : audioDirs) {
                    boolean exist = false;
                    if (!StringUtils.isBlank(dir)) {
                        try {
                            File localFile = new File(dir);
                            if (localFile.isDirectory()) {
                                exist = true;
                            }
                        } catch (Exception exp) {
                            exist = false;
                        }
                    }
                    if (exist) {
                        newDirs.add(dir);
                    }
                }
                break;
            case "WEIXIN":
            case "QQ":
                // 会员默认包含视频
                newDirs.add("IMAGE");
                newDirs.add("DOC");
                newDirs.add("OTHER");
                if (isVip) {
                    newDirs.add("VIDEO");
                }
                break;
        }
        return newDirs;
    }

    public static Map<String, List<String>> getDefaultSubDirs(String backupType, boolean isVip) {
        Map<String, List<String>> result = new HashMap<>();
        switch (backupType) {
            case "WEIXIN":
            case "QQ":
                // 微信QQ默认开启保存文件夹
                List<String> imageList = new ArrayList<>();
                imageList.add("SAVE");
                result.put("IMAGE", imageList);
                if (isVip) {
                    List<String> videoList = new ArrayList<>();
                    videoList.add("SAVE");
                    result.put("VIDEO", videoList);
                }
                break;
        }
        return result;
    }

    /**
     * Returns true only for codes 32009 or 32010. A body without a code counts as a network error
     * and throws; every other code returns false. A body that is not JSON also throws, from the
     * JSONObject constructor.
     */
    public static boolean checkCloudFileAccess() throws Exception {
        String url = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost()
                + "/1/clouddrive/file/sort" + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
        url = UrlUtils.addParam(url, "_page", "1");
        // Three items from the root folder are enough to test access, so the request stays small.
        url = UrlUtils.addParam(url, "_size", "3");
        url = UrlUtils.addParam(url, "pdir_fid", "0");
        url = UrlUtils.addParam(url, "name_space", "0");
        HttpRequest.Builder builder = Http.get(url);
        builder.contentType("application/json");
        String date = String.valueOf(System.currentTimeMillis());
        CloudDriveHelper.addAuthHeaders(builder, date);
        HttpResponse response = builder.execute();
        String text = CloudDriveHelper.readResponseBody(response);

        JSONObject json = new JSONObject(text);
        int code = json.optInt("code", -1);
        if (code == 32009 || code == 32010) {
            return true;
        } else if (code == -1) {
            throw new Exception("network error");
        }
        return false;
    }

    public interface BackupCallback {
        void onSuccess();

        void onFail();
    }

    public static void requestBackupId(final BackupCallback callback) {
        MemberModel.getInstance().requestMemberInfo(false, new FetchCallback() {
            @Override
            public void onSuccess() {
                final String uid = CloudDriveHelper.getAccountToken();
                // With an empty uid the failure is posted and no request is sent.
                if (TextUtils.isEmpty(uid)) {
                    ThreadManager.post(2, new NotifyFailureTask(callback));
                    return;
                }
                String backupId = "";
                String deviceModel = "";
                try {
                    String url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getBackupSettingUrl());
                    JSONObject obj = new JSONObject();
                    // 当前设备型号
                    obj.put("device_model", android.os.Build.MODEL);
                    String dmn = DeviceInfoHelper.getDmn();
                    if (!TextUtils.isEmpty(dmn)) {
                        obj.put("dmn", dmn);
                    }

                    // An empty backup_content is sent so the server only has to issue or return a
                    // backup id; the default settings are built locally below.
                    obj.put("backup_content", new JSONArray());

                    // 填写省电优化免疫开关状态
                    obj.put("ignore_battery", BackupUtils.isBatteryOptimizationIgnored() ? "1" : "0");

                    HttpRequest.Builder builder = Http.post(url, obj.toString().getBytes());
                    builder.contentType("application/json");
                    String date = String.valueOf(System.currentTimeMillis());
                    CloudDriveHelper.addAuthHeaders(builder, date);
                    HttpResponse response = builder.execute();
                    String result = CloudDriveHelper.readResponseBody(response);
                    ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[requestBackupId][" + uid + "] response:" + result);
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.optInt("code", -1);
                    // A backup id is accepted only with HTTP 200 and code 0. Any other reply
                    // leaves backupId empty and takes the failure path.
                    if (response.statusCode() == 200 && code == 0) {
                        JSONObject data = resultObj.optJSONObject("data");
                        if (data != null) {
                            backupId = data.optString("backup_id");
                            deviceModel = data.optString("device_model");
                        }
                    }
                } catch (Exception e) {
                    ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[requestBackupId][" + uid + "] error: " + e.getLocalizedMessage());
                }
                if (!TextUtils.isEmpty(backupId)) {
                    JSONArray backupItems = new JSONArray();

                    // The request order decides the order of the initial items. FILE_DIR is last,
                    // so closeAllBackup and openAllBackup, which stop after 7, only skip it if
                    // defaultBackupTypes uses the same order.
                    String[] backupTypes = new String[]{
                            "IMAGE",
                            "VIDEO",
                            "WEIXIN",
                            "QQ",
                            "PACKAGE",
                            "DOCUMENT",
                            "AUDIO",
                            "FILE_DIR",
                    };
                    for (String type : backupTypes) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("backup_type", type);
                            // Type-specific fields are set after the shared defaults so that they
                            // win over them.
                            BackupSettingItem.putDefaults(json);
                            if ("VIDEO".equals(type)
                                    && !MemberModel.getInstance().isVip()) {
                                // 非VIP用户视频备份-默认开启压缩
                                json.put("is_compress", true);
                            }
                            // 初始化备份目录
                            json.put("backup_dirs", new JSONArray(getDefaultDirs(type, MemberModel.getInstance().isVip())));
                            // 细分子目录
                            Map<String, List<String>> subDirs = getDefaultSubDirs(type, MemberModel.getInstance().isVip());
                            JSONObject jsonSubDirs = new JSONObject();
                            for (Map.Entry<String, List<String>> entry : subDirs.entrySet()) {
                                String type2 = entry.getKey();
                                JSONArray arr = new JSONArray(entry.getValue());
                                jsonSubDirs.put(type2, arr);
                            }
                            json.put("sub_dirs", jsonSubDirs);
                            backupItems.put(json);
                        } catch (JSONException ignored) {
                        }
                    }
                    final String id = backupId;
                    final String model = deviceModel;
                    final BackupCallback saveCallback = callback;
                    // The save and the success callback run on thread 2; this body runs wherever
                    // FetchCallback calls it.
                    ThreadManager.post(2, new SaveBackupRecordTask(uid, id, model, backupItems, saveCallback));
                } else {
                    ThreadManager.post(2, new NotifyFailureOnceTask(callback));
                }
            }

            @Override
            public void onFail() {
                ThreadManager.post(2, new NotifyFailureAltTask(callback));
            }
        });
    }

    /**
     * 异步将备份设置同步到服务端
     */
    public static void saveAndSync(BackupSettings2 settings) {
        if (settings == null) {
            return;
        }
        if (TextUtils.isEmpty(settings.getBackupId())) {
            return;
        }
        ThreadManager.execute(new ReportBackupSettingTask(settings));
    }

    public static void onForegroundResume() {
        // The toast postponed by showMemberToast while in the background is shown at the first
        // resume in the foreground.
        if (RuntimeSettings.sIsForeground) {
            if (mPendingToast) {
                showMemberToast();
            }
        }
    }

    public static void onMemberTypeChanged(String oldMemberType) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null) {
            return;
        }
        if (TextUtils.isEmpty(settings.getBackupId())) {
            return;
        }
        // Either side being UNKNOWN may only mean the member info has not loaded yet, so a switch
        // between VIP and non-VIP is not trusted.
        if (TextUtils.equals(MemberModel.getInstance().getMemberType(), "UNKNOWN")
                || "UNKNOWN".equals(oldMemberType)) {
            // 会员类型未知时不处理
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "onMemberTypeChanged ignore: oldType=" + oldMemberType);
            return;
        }

        boolean isOldVip = MemberModel.isVipType(oldMemberType);
        String newMemberType = MemberModel.getInstance().getMemberType();
        boolean isNewVip = MemberModel.isVipType(newMemberType);
        ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "onMemberTypeChanged oldType: " + oldMemberType
                + ",newType: " + newMemberType
                + ",uid: " + settings.getUserId()
                + ",backupId: " + settings.getBackupId());

        // Only a change across the VIP line matters; a change between two VIP types, for example,
        // does nothing.
        if (isOldVip == isNewVip) {
            return;
        }

        boolean startBackup = false;
        boolean saveSetting = false;
        boolean showToast = false;
        BackupSettingItem item = settings.getSetting("VIDEO");
        // getSetting is dereferenced without a null check, so this assumes a VIDEO item exists.
        if (item.isSwitchOn()) {
            // Compression follows membership: VIP is uncompressed, non-VIP is compressed.
            final boolean isCompress = !isNewVip;
            if (item.isCompress() != isCompress) {
                settings.setCompress("VIDEO", isCompress);
                saveSetting = true;
            }
            if(!isNewVip){
                // 变为非会员且不支持压缩备份时关闭视频备份
                if (!BackupUtils.isVideoCompressEnabled()) {
                    settings.setSwitchEnabled("VIDEO", false);
                    saveSetting = true;
                }
            }
        } else if (isNewVip) {
            // Video is switched on for a new VIP only while image backup is on; the toast shows
            // only if the switch really changed.
            if (!settings.isBackupDisabled("IMAGE") &&
                    settings.setSwitchEnabled("VIDEO", true)) {
                showToast = true;
                saveSetting = true;
            }
        }
        // A new VIP always starts a backup, even when no setting changed.
        if (isNewVip || saveSetting) {
            startBackup = true;
        }

        if (saveSetting) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            BackupSettingHelper.saveAndSync(settings);
        }

        if (startBackup) {
            BackupController.startBackup(true);
        }

        if (showToast) {
            showMemberToast();
        }

        if (showToast) {
            List<String> backupTypes = new ArrayList<>();
            backupTypes.add("VIDEO");
            reportAutoUpdateSwitch("upgrade_member", backupTypes, settings);
        }
    }

    private static void showMemberToast() {
        // In the background the toast is only marked as pending; onForegroundResume shows it
        // later, and the stat is reported only when it is really displayed.
        if (!RuntimeSettings.sIsForeground) {
            mPendingToast = true;
            return;
        }
        mPendingToast = false;
        StatEvent statEvent = CloudDriveStats.buildStatKey(
                "toast_auto_videobackup_display",
                "toast_auto_videobackup",
                "display"
        );
        if (statEvent != null) {
            CloudDriveStats.statExposeEvent(statEvent, Collections.singletonMap("entry", "unknown"));
        }
        ToastManager.getInstance().showClickableToast(
                "会员尊享的视频备份特权已开启",
                "去查看",
                5000,
                new AutoBackupToastClickListener()
        );
    }

    /**
     * 扫描备份目录，异步执行
     */
    public static void scanBackupDirsAsync(final String backupType) {
        BackupSettings2 settings2 = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings2 == null || TextUtils.isEmpty(settings2.getBackupId())) {
            return;
        }
        // Settings are captured before posting, so the scan works on that object even if the
        // current settings change before it runs.
        ThreadManager.post(0, () -> BackupSettingHelper.scanBackupDirs(backupType, settings2));
    }

    /**
     * 一键备份 - 全部开启
     */
    public static boolean openAllBackup(final String pageentry) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null || TextUtils.isEmpty(settings.getBackupId())) {
            return false;
        }

        List<String> switch_on = new ArrayList<>();
        boolean updateSettings = false;
        // Taken before the loop so the switch from all closed to some open can be detected
        // afterwards.
        boolean isTotalClosed = !settings.hasAnyEnabled();
        String[] backupTypes = BackupSettings2.defaultBackupTypes;
        // 只处理前 7 种备份类型
        for (int i = 0; i < 7; i++) {
            String backupType = backupTypes[i];
            if (!settings.isBackupDisabled(backupType)) {
                continue;
            }
            // 统计新开启的类型
            boolean openSuccess = settings.setSwitchEnabled(backupType, true);
            if (openSuccess) {
                switch_on.add(backupType);
                updateSettings = true;
            }
        }
        // The duplicate state is reset only when this call turned the first switch on, not when
        // some were already open.
        if (isTotalClosed && settings.hasAnyEnabled()) {
            // 开关刚从全部关闭变为开启时重置状态
            settings.resetDuplicateState();
            updateSettings = true;
        }

        if (updateSettings) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            BackupController.onBackupSettingChanged(settings, "openAllBackup#" + pageentry);
            // Only the types that were really switched here are reported as changed.
            reportAutoUpdateSwitch(pageentry, switch_on, settings);
        }
        return true;
    }

    public static void reportAutoUpdateSwitch(String pageEntry, List<String> switch_change, BackupSettings2 settings) {
        Map<String, String> biPara = new HashMap<>();
        biPara.put("pageentry", pageEntry);
        StringBuilder switch_changes = new StringBuilder();
        for (int i = 0; i < switch_change.size(); i++) {
            String backupType = switch_change.get(i);
            if (i != 0) {
                switch_changes.append(",");
            }
            switch_changes.append(toStatsKey(backupType));
        }
        biPara.put("switch_change", switch_changes.toString());
        Map<String, BackupSettingItem> switchs = settings.getSettings();
        for (BackupSettingItem setting : switchs.values()) {
            String backupType = setting.getBackupType();
            if(TextUtils.isEmpty(backupType)){
                continue;
            }
            String type = toStatsKey(backupType);
            boolean switch_on = setting.isSwitchOn();
            biPara.put(type + "_switch_type", switch_on ? "open" : "close");
        }
        CloudDriveStats.reportStat("auto_update_switch", "unknown", biPara);
    }

    public static boolean normalizeImageDirs(BackupSettingItem item) {
        if (item == null) {
            return false;
        }
        List<String> dirs = item.getBackupDirs();
        boolean hasIllegalDir = false;
        List<String> newDirs = new ArrayList<>();
        for (String dir : dirs) {
            // Cloud drive folders count as invalid targets and are dropped.
            if (BackupUtils.isCloudDriveDirectory(dir)) {
                hasIllegalDir = true;
            } else {
                newDirs.add(dir);
            }
        }

        // Default image folders are also added to VIDEO items, because the caller passes both
        // image and video items here.
        if (!item.isEditBackupContentFlag()) {
            // 未编辑过备份内容时补全默认图片目录
            List<String> fixDirs = BackupSettingHelper.getDefaultDirs("IMAGE", false);
            Set<String> oldSet = new HashSet<>(newDirs);
            for (String dir : fixDirs) {
                if (!oldSet.contains(dir)) {
                    newDirs.add(dir);
                    // The same flag also marks added defaults, so the return value means
                    // "changed", not only "an invalid folder was found".
                    hasIllegalDir = true;
                }
            }
        }

        if (hasIllegalDir) {
            item.setBackupDirs(newDirs);
        }
        return hasIllegalDir;
    }

    /**
     * 应用备份数据更新
     */
    private static void applyBackupData(String uid, String backupId, String deviceModel, JSONArray backupDatas) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (settings == null) {
            return;
        }
        // Data for a different user than the one stored is ignored, so a late reply after an
        // account switch cannot overwrite settings.
        if (!TextUtils.equals(settings.getUserId(), uid)) {
            return;
        }
        String oldBackupId = settings.getBackupId();
        String oldBackupDeviceModel = settings.getBackupDeviceModel();
        // The old id and device model are read first, so the change below can be detected and
        // reported after they are overwritten.
        settings.setBackupId(backupId);
        settings.loadSettings(backupDatas);
        settings.setBackupDeviceModel(deviceModel);

        // A first id, where the old one is empty, does not count as a change; only a replacement
        // triggers onBackupIdChanged and the report.
        if (!TextUtils.isEmpty(oldBackupId) &&
                !TextUtils.equals(oldBackupId, backupId)) {
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "updateData oldBackupId: " + oldBackupId + ", newBackupId: " + backupId);
            CloudBackupManager.getInstance().onBackupIdChanged();
            Map<String, String> params = new HashMap<>();
            params.put("old_device", oldBackupDeviceModel);
            params.put("old_id", oldBackupId);
            params.put("cur_device", deviceModel);
            params.put("cur_id", backupId);
            params.put("ev_ac", "clouddrive_backup_setting");
            CloudDriveStats.reportStat("backup_id_change", null, params);
        }
        BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
    }
}
