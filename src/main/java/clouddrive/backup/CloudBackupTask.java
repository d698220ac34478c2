/*
 * Runs one backup type for one backup id. It decides from settings, storage-scene permission, the
 * appointment window, network and battery whether the task may run, asks a judge object to scan,
 * turns the scanned records into upload records for a BackupSessionManager, and folds each upload
 * callback back into a shared BackupStateInfo and a CloudBackupTask2 statistics object. Public
 * event methods run on the caller's thread: they mostly change state and queue messages. Scanning,
 * session pause and resume, clearing and reset run on a per-type HandlerThread through
 * EventHandler. State changes go through setTaskState and are usually followed by
 * BackupUtils.notifyBackupStatus with the JSON from buildBackupState. stateInfo is created lazily
 * by getStateInfo and dropped by resetTask, and userActionFlags holds user overrides that later
 * checks read.
 */
package clouddrive.backup;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import app.clouddrive.backup4.BackupRecordRepository;
import app.clouddrive.backup4.BackupStateInfo;
import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudBackupCountTask;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.notification.BackupNotifier;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import app.clouddrive.backup3.BackupDirJudge;
import app.clouddrive.backup2.BackupJudger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import judge.BackupJudge;
import ey.FileDigestUtil;
import placeholder.SafUtils;
import app.fileio2.FileUtils2;
import app.context2.DelayedTaskHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudBackupTask implements BackupSessionManager.UploadTaskHost, BackupJudge.JudgeListener,
        AppointTimeController.OnWindowChangeListener {

    /**
     * Static, so the lazy creation and initStateInfo call inside getStateInfo are serialised
     * across every CloudBackupTask instance, not just within one task.
     */
    private static final Object lock = new Object();

    /**
     * Set to true by resetOnBackupIdChanged and resetByLogout, and nothing in this class sets it
     * back. After that, checkFullJudge logs and returns without scanning, so the instance no
     * longer starts work on its own.
     */
    private boolean destroyed = false;

    private final String backupId;

    private final String backupType;

    /**
     * Copied from settings by loadSettings and onBackupSettingChanged. When onBackupSettingChanged
     * sees it change, bit 1 of userActionFlags is cleared, so an earlier user override of the
     * Wi-Fi rule does not carry over.
     */
    private boolean wifiOnly;

    /**
     * True while settings do not report the type as backup-disabled. onBackupSettingChanged
     * compares the new value against it to detect the switch being turned on (refresh record time)
     * or off (cancel and reset).
     */
    private boolean notPausedByUser;

    /**
     * Last value of appointSchedule.isEnabled() seen by loadSettings or onBackupSettingChanged. A
     * change clears bit 2 of userActionFlags and may convert a timed user pause into the plain
     * paused flag.
     */
    private boolean appointEnabled;

    /**
     * Last battery-limit result seen by onBatteryChanged. Because it is compared before acting,
     * the task pauses or auto-starts only on a transition, not on every battery broadcast; it
     * starts false.
     */
    private boolean lowBatteryPaused;

    /**
     * Bit set of user overrides. Bit 1 lifts the Wi-Fi-only block in isMobileNetworkBlocked, bit 2
     * lets isAtAppointTime pass outside the window, and bit 4 makes isLowBattery and
     * onBatteryChanged ignore the battery limit. Bits are added by resumeByUser and
     * addUserActionFlag, cleared one by one in onBackupSettingChanged, and zeroed by resetTask.
     */
    private int userActionFlags = 0x0;

    /**
     * Null until initThreadHandler runs and again after destroyThread, so methods that queue
     * messages either test it or call initThreadHandler first.
     */
    private EventHandler handler;

    private HandlerThread handlerThread;

    /**
     * Chosen by backup type in the constructor. It is given this task as its listener and is also
     * driven through setJudgeStatus, getJudgeStatus, resetJudge and fullJudge from the methods
     * below.
     */
    private final BackupJudge taskDriver;

    private final BackupSessionManager uploadSession;

    private final AppointTimeController appointSchedule;

    /**
     * Volatile because it is read and written from the main thread, the handler thread and upload
     * callbacks. It is created under lock in getStateInfo and set to null by resetTask, so most
     * event methods test it for null before acting.
     */
    private volatile BackupStateInfo stateInfo;

    private final CloudBackupTask2 statistics;

    /**
     * Maps file path to error code for uploads that failed without being skipped. It is logged on
     * part finish, has entries removed on later success, and is emptied at the end of every
     * non-retry onBackupTaskFinish.
     */
    private final Map<String, String> failedFiles = new HashMap<>();

    /**
     * threadCount goes straight to the session manager. The same AppointTimeController instance is
     * handed to the statistics object, so both read one schedule window.
     */
    public CloudBackupTask(String backupId, String backupType, int threadCount) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.uploadSession = new BackupSessionManager(backupId, backupType, this, threadCount);
        this.appointSchedule = new AppointTimeController(backupType, this);
        this.statistics = new CloudBackupTask2(backupId, backupType, appointSchedule);

        // FILE_DIR uses the directory judge and every other type uses the generic judger; both are
        // built around the same upload session created above.
        if (TextUtils.equals(backupType, "FILE_DIR")) {
            this.taskDriver = new BackupDirJudge(backupId, backupType, uploadSession);
        } else {
            this.taskDriver = new BackupJudger(backupId, backupType, uploadSession);
        }

        this.taskDriver.setListener(this);
    }

    /**
     * 读取备份配置，初始化 Wi-Fi 限制、预约开关。
     */
    public void loadSettings(BackupSettings2 backupSettings) {
        wifiOnly = backupSettings.isWifiOnly(backupType);
        // isEnabled is read only after load, so appointEnabled starts from the loaded settings and
        // later toggles are detected against it.
        appointSchedule.load(backupSettings);
        appointEnabled = appointSchedule.isEnabled();
        notPausedByUser = !backupSettings.isBackupDisabled(backupType);
    }

    /**
     * 是否处于预约时间内，或用户已选择忽略预约限制。
     */
    public boolean isAtAppointTime() {
        boolean inAppointTime = appointSchedule.isInWindow();

        // Bit 2 overrides the window until onBackupSettingChanged sees the schedule toggled or
        // resetTask clears every flag.
        boolean skipAppointLimit = (userActionFlags & 2) != 0;

        return (inAppointTime || skipAppointLimit);
    }

    /**
     * 从备份记录仓库按状态汇总数量和大小，刷新到状态信息和统计中。
     */
    @WorkerThread
    private void refreshTaskCounts(BackupStateInfo backupStateInfo) {
        if (backupStateInfo == null) {
            return;
        }
        long totalCount = 0;
        long ignoreCount = 0;
        long duplicateCount = 0;
        long otherCount = 0;
        long remainCount = 0;
        long failCount = 0;
        long remainSize = 0;
        // Each row is one group from the repository with backup_status, cloud_status, count and
        // byte size; every value is cast to long, so the rows must carry Long values for these
        // keys.
        List<Map<String, Object>> statsList = BackupRecordRepository.getInstance().getStatusCountsWithSize(backupId, backupType);

        for (Map<String, Object> statsMap : statsList) {
            // The status is turned into a string and compared against the codes 0 to 3, which each
            // feed the counters differently below.
            String status = String.valueOf(((long) statsMap.get("backup_status")));
            long cloudStatus = (long) statsMap.get("cloud_status");
            long count = (long) statsMap.get("count");
            long size = (long) statsMap.get("size");

            // Status 1 is counted in the total but not as remaining; of those rows, the ones with
            // cloud_status 1 are also counted as duplicates.
            if (TextUtils.equals(status, String.valueOf(1))) {
                totalCount += count;

                if (cloudStatus == 1) {
                    duplicateCount += count;
                }
            } else if (TextUtils.equals(status, String.valueOf(2))) {
                totalCount += count;
                failCount += count;
                remainCount += count;
                remainSize += size;
            } else if (TextUtils.equals(status, String.valueOf(0))) {
                totalCount += count;
                remainCount += count;
                remainSize += size;
            } else if (TextUtils.equals(status, String.valueOf(3))) {
                totalCount += count;
                ignoreCount += count;
            } else {
                otherCount += count;
            }
        }

        // Example: rows {status 0, 5 files, 100 bytes}, {status 2, 2 files, 40 bytes} and {status
        // 1, cloud 1, 3 files} give total 10, remain 7, fail 2, remainSize 140 and duplicate 3.
        backupStateInfo.updateCounts(totalCount, remainCount, failCount, remainSize, ignoreCount, duplicateCount, otherCount);
        // Statistics only receive the pending numbers: remaining count, failed count and remaining
        // size.
        statistics.updatePending(remainCount, failCount, remainSize);
    }

    /**
     * 只有在初始化或者重置时全量统计
     */
    private void initStateInfo(String backupId, String type, BackupStateInfo stateInfo) {
        long tt = System.currentTimeMillis();
        // Statistics get a fresh stamp before the repository is read, and the counts are refreshed
        // before any state is chosen, so the finish-outside-window check below can read
        // getRemainCount.
        statistics.refreshStamp();
        refreshTaskCounts(stateInfo);
        BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
        // A finished judge wins over every pause reason. Otherwise the checks run in a fixed
        // priority and the first hit picks the state and pause code; Waiting is used only when no
        // check hits.
        if (stateInfo.isJudgeFinished()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=finish]");
            stateInfo.setState(Task.State.Finish);
        } else {
            // Stale manual-pause marks are cleared before isManuallyPaused reads them, so a timed
            // pause that isWithinRecentWindow no longer accepts does not block this start.
            clearPausedByUserIfNeed(backupSettings);
            // A disabled type is paused without setting a pause code, unlike the branches below,
            // which each also record why.
            if (backupSettings != null && backupSettings.isBackupDisabled(type)) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause]");
                stateInfo.setState(Task.State.Paused);
            } else if (isManuallyPaused(backupSettings)) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.ByUser);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=ByUser");
            } else if (!hasScenePermission()) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.NoScenePermission);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=NoScenePermission");
            } else if (!isAtAppointTime()) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.NotInTime);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=NotInTime");
            } else if (!NetworkUtil.isNetworkConnected()) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.NoNetwork);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=NoNetwork");
            } else if (isMobileNetworkBlocked()) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.MobileNetwork);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=MobileNetwork");
            } else if (isLowBattery(backupSettings)) {
                stateInfo.setState(Task.State.Paused);
                stateInfo.setPauseCode(PauseCode.LowBattery);
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=pause, code=LowBattery");
            } else {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=waiting]");
                stateInfo.setState(Task.State.Waiting);
            }

            // 判断任务是否在预约时间外完成
            if (stateInfo.getPauseCode() == PauseCode.NotInTime &&
                    stateInfo.getRemainCount() == 0 && statistics.getFinishType() == 1) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + type + "] initStateInfo, backupState=finish]");
                stateInfo.setState(Task.State.Finish);
            }

            // 上报同步任务
            Task.State state = stateInfo.getState();
            if (state == Task.State.Paused) {
                int stateCode = BackupStateUtil.stateToCode(state);
                int pauseCode = stateInfo.getPauseCode().code();
                BackupStateUtil.submitSyncTask(backupId, 0L, type, stateCode, BackupStateUtil.pauseReasonText(pauseCode), pauseCode);
            }
        }
        // Statistics restore from the freshly chosen state before stateInfo.reset() runs.
        // getStateInfo calls this whole method again whenever isStopped() is false, so its cost is
        // paid on those reads.
        statistics.restoreFromTask(stateInfo);
        stateInfo.reset();

        // The log includes whether this ran on the main looper, since getStateInfo may trigger it
        // from any caller thread.
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] initStateInfo, cost " + (System.currentTimeMillis() - tt)
                + " ms, mainThread=" + (Looper.myLooper() == Looper.getMainLooper()));
    }

    /**
     * Synchronized on the instance, the same monitor destroyThread takes, so creating and tearing
     * down handler and handlerThread cannot interleave; a call while handler exists does nothing.
     */
    private synchronized void initThreadHandler() {
        if (handler != null) {
            return;
        }
        long tt = System.currentTimeMillis();
        // One named thread per backup type, and its looper runs every EventHandler message for
        // this task in queue order.
        handlerThread = new HandlerThread("CDBackupHandler#" + backupType);
        handlerThread.start();
        handler = new EventHandler(backupType, handlerThread.getLooper());
        ULog.i("CLOUD_DRIVE_BACKUP", "[initThreadHandler][" + backupType + "] cost:" + (System.currentTimeMillis() - tt));
    }

    /**
     * True only when stateInfo reports isStopped() and the state is Running or Waiting, so Waiting
     * counts as running here. It reads through getStateInfo, which may create and initialise the
     * state as a side effect.
     */
    private boolean isRunning() {
        BackupStateInfo stateInfo = getStateInfo();
        return stateInfo.isStopped()
                && (stateInfo.getState() == Task.State.Running
                || stateInfo.getState() == Task.State.Waiting);
    }

    /**
     * Fail, PartFinish and Finish all count as finished. Event handlers use this to leave such
     * tasks alone until a restart or a forced check.
     */
    private boolean isFinished(BackupStateInfo stateInfo) {
        return stateInfo.getState() == Task.State.Finish
                || stateInfo.getState() == Task.State.PartFinish
                || stateInfo.getState() == Task.State.Fail;
    }

    /**
     * Inside an enabled, active window only the timed pause (a positive timestamp) counts; outside
     * one only the plain paused-by-user flag does. Null settings mean not paused.
     */
    private boolean isManuallyPaused(BackupSettings2 backupSettings) {
        if (backupSettings == null) {
            return false;
        } else if (appointSchedule.isEnabled() && appointSchedule.isInWindow()) {
            return backupSettings.getAppointUserPausedTime(backupType) > 0;
        } else {
            return backupSettings.isPausedByUser(backupType);
        }
    }

    /**
     * 需要场景权限检查时，返回是否具备网盘场景的存储权限。
     */
    private boolean hasScenePermission() {
        // Types that need no scene check always pass, so only the types chosen by needsSceneCheck
        // can be paused with NoScenePermission.
        if (needsSceneCheck()) {
            return PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE);
        }
        return true;
    }

    /**
     * 仅 Wi-Fi 备份且当前不是 Wi-Fi，且用户未放开网络限制时，视为移动网络受限。
     */
    private boolean isMobileNetworkBlocked() {
        // Example: with wifiOnly true, the device on mobile data and bit 1 clear, this returns
        // true; once the user sets bit 1 it returns false on any network.
        boolean netWorkType = (userActionFlags & 1) != 0;
        return !netWorkType && wifiOnly && !NetworkUtil.isWifi();
    }

    /**
     * 判断当前备份类型是否需要检查场景权限。
     */
    private boolean needsSceneCheck() {
        // AUDIO, IMAGE and VIDEO always need the storage-scene check; every other type needs it
        // only when SafUtils.isScopedStorage() returns false.
        switch (backupType) {
            case "AUDIO":
            case "IMAGE":
            case "VIDEO":
                return true;
            default:
                return !SafUtils.isScopedStorage();
        }
    }

    /**
     * 任务失败：记录失败项，运行中的任务置为失败并上报，然后暂停会话。
     */
    private void handleFailure(JSONObject failItem) {
        // A null failItem leaves code 0 and an empty message for statistics, while stateInfo still
        // stores the null item.
        int errorCode = 0;
        String errorMsg = "";
        if (failItem != null) {
            errorCode = failItem.optInt("fail_code");
            errorMsg = failItem.optString("fail_msg");
        }
        stateInfo.setFailItem(failItem);
        // Only a Running or Waiting task is moved to Fail, recounted and reported; the session is
        // paused in every case, including when the task was not running.
        if (isRunning()) {
            setTaskState(Task.State.Fail, PauseCode.Default);
            // Counts are refreshed after the state change and before statistics and the
            // notification, so both see the repository's current totals.
            refreshTaskCounts(stateInfo);
            statistics.onTaskError(stateInfo, errorCode, errorMsg);
            BackupUtils.notifyBackupStatus(buildBackupState());
            reportTaskState(stateInfo);
        }
        pauseSession(false);
    }

    /**
     * 全部上传结束后的收尾：重试、完成、失败或部分完成。
     */
    @WorkerThread
    private void onBackupTaskFinish() {
        if (stateInfo == null) {
            return;
        }
        BackupStateInfo backupStateInfo = stateInfo;
        // taskDriver.isAllJudged() tells whether the scan has covered everything; together with
        // the fail count and the statistics flags it decides between retry and wrap-up.
        boolean judgedAlready = taskDriver.isAllJudged();
        CloudBackupTask2 stats = statistics;
        boolean finished = backupStateInfo.getFailCount() <= 0;
        // Retry unless everything is judged, nothing failed and no files are pending, or unless
        // statistics are already pending. Example: all judged, 0 fails, pending files left and not
        // yet pending, so it retries; setPending(true) makes the next call fall through to wrap-up
        // unless something clears it.
        boolean shouldRetry = !((judgedAlready && finished && !stats.hasPendingFiles()) || stats.isPending());
        if (shouldRetry) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[onBackupTaskFinish][" + backupType + "] retry");
            stats.setPending(true);
            restart();
            return;
        }
        // stateInfo.isFinished() here is the BackupStateInfo method, not the private helper, and
        // picks full finish over the fail or part-finish paths.
        if (stateInfo.isFinished()) {
            // Read before setTaskState, so the later message-bus notification depends on whether
            // statistics saw this run start.
            boolean wasStarted = stats.isStarted();
            setTaskState(Task.State.Finish, PauseCode.Default);
            // After Finish, 99999 goes to the judge status and queued scan, resume and pause
            // messages are dropped before INNER_EVENT_CLEAR is queued, so none of them can run
            // after the finish on the handler thread.
            scheduleJudgeDelay(99999);
            if (handler != null) {
                handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
                handler.removeMessages(EventHandler.EVENT_RESUME_SESSION);
                handler.removeMessages(EventHandler.EVENT_PAUSE_SESSION);
                handler.sendEmptyMessage(EventHandler.INNER_EVENT_CLEAR);
            }

            stats.onFinish(stateInfo);
            JSONObject stateJson = buildBackupState();
            BackupUtils.notifyBackupStatus(stateJson);
            // Message-bus upload listeners hear only about runs that statistics marked started,
            // and never for FILE_DIR.
            if (wasStarted && !"FILE_DIR".equals(backupType)) {
                MessageBus.getInstance().notifyOnUpload(stateJson.toString());
            }
            reportTaskState(stateInfo);
        } else {
            // A stored fail item, such as one left by error 32004 in onTaskFail, sends the task
            // through handleFailure; without one the leftover failures are per-file and give
            // PartFinish.
            JSONObject failItem = stateInfo.getFailItem();
            if (failItem != null) {
                handleFailure(failItem);
            } else {
                setTaskState(Task.State.PartFinish, PauseCode.Default);
                pauseSession(false);
                refreshTaskCounts(stateInfo);
                stats.onPartFinish(stateInfo);
                JSONObject stateJson = buildBackupState();
                BackupUtils.notifyBackupStatus(stateJson);
                reportTaskState(stateInfo);
                ULog.i("CLOUD_DRIVE_BACKUP", "[onBackupTaskPartFinish][" + backupType + "] " +
                        "count=" + failedFiles.size() + ", files: " + failedFiles);
            }
        }
        // Progress fields and the failed-file map are reset after finish, fail and part finish;
        // only the retry path returns before this.
        stateInfo.setCurrentFile(0, "");
        failedFiles.clear();
    }

    /**
     * 网络不可用或受限时，暂停未完成的任务。
     */
    private void pauseIfNetworkUnavailable() {
        // Returns when canBackupPath is true, the case other methods log as switch off.
        if (BackupUtils.canBackupPath(backupType)) {
            return;
        }

        // Only an initialised, unfinished task is touched. A Running or Waiting one also has its
        // session paused, and then pauseTask picks the pause code from the current conditions.
        if (stateInfo != null && stateInfo.isStopped() && !isFinished(stateInfo)) {
            if (isRunning()) {
                pauseSession(false);
            }
            pauseTask();
        }
    }

    /**
     * 单个文件上传完成后刷新任务进度。
     * @param code 结果代码：1代表上传成功，3秒传
     * @param didByteSend 累计发送字节。
     * @param item 上传文件的记录。
     * @param stateInfo 任务状态信息。
     * @param lastUpdateNonce 处理前状态信息的最后更新时间。
     */
    private void updateProgress(int code, long didByteSend, FileUploadRecord item, BackupStateInfo stateInfo, long lastUpdateNonce) {
        // code is the result type from onTaskSuccess (1 uploaded, 3 duplicate), and
        // lastUpdateNonce was read before the repository write.
        long fileSize = item.getTotalSize();

        // 状态信息已被其它地方更新过，改为全量刷新
        if (stateInfo.getLastUpdateTime() != lastUpdateNonce) {
            refreshTaskCounts(stateInfo);
        } else {
            // When stateInfo is unchanged, the counters are adjusted in place instead: code 1
            // counts as processed, code 3 as duplicate, and both reach statistics.recordResult.
            if (code == 1) {
                stateInfo.markProcessed(fileSize);
            } else if (code == 3) {
                stateInfo.markDuplicate(fileSize);
            }

            statistics.recordResult(code, fileSize);
        }

        // Runs after either branch, so statistics see every finished file.
        statistics.onFileUploaded(item, stateInfo);
        // Duplicate results leave the current path, the file progress and the total size
        // untouched; other results set the thumbnail, acc_range and byte count of this file.
        if (code != 3) {
            stateInfo.setCurrentPath(item.getMetaInfoItem("thumbnail"));
            stateInfo.setCurrentFile(didByteSend, item.getMetaInfoItem("acc_range"));
            stateInfo.addTotalSize(fileSize);
        }
    }

    private boolean shouldSkipError(String filePath, int errorCode, String shouldSkipError) {
        // FILE_DIR errors are always skipped. Otherwise the CMS parameter holds comma-separated
        // codes or inclusive ranges: for example "1001,2000-2099" skips 1001 and 2050 but not
        // 2100.
        if (TextUtils.equals(backupType, "FILE_DIR")) { // 文件夹类型直接跳过
            return true;
        }
        boolean skip = false;
        try {
            String skipCodes = CMSService.getInstance().getParamConfig("cloud_drive_backup_skip_err_code", "");
            if (!TextUtils.isEmpty(skipCodes)) {
                String[] codes = skipCodes.split(",");
                for (String c : codes) {
                    String[] arr = c.split("-");
                    if (arr.length == 1) {
                        if (Integer.parseInt(arr[0]) == errorCode) {
                            skip = true;
                            break;
                        }
                    } else if (arr.length == 2) {
                        int start = Integer.parseInt(arr[0]);
                        int end = Integer.parseInt(arr[1]);
                        if (errorCode >= start && errorCode <= end) {
                            skip = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            skip = false;
        }
        // A path that is not a regular file is skipped whatever the config says.
        return skip || !CloudDriveUtils.isRegularFile(filePath);
    }

    /**
     * Same priority as initStateInfo, minus the disabled check: user pause, scene permission,
     * window, connectivity, Wi-Fi-only block, then battery. Default is returned when none applies,
     * and null settings skip the manual and battery checks.
     */
    private PauseCode computePauseCode() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        PauseCode pauseCode = PauseCode.Default;
        if (isManuallyPaused(settings)) {
            pauseCode = PauseCode.ByUser;
        } else if (!hasScenePermission()) {
            pauseCode = PauseCode.NoScenePermission;
        } else if (!isAtAppointTime()) {
            pauseCode = PauseCode.NotInTime;
        } else if (!NetworkUtil.isNetworkConnected()) {
            pauseCode = PauseCode.NoNetwork;
        } else if (isMobileNetworkBlocked()) {
            pauseCode = PauseCode.MobileNetwork;
        } else if (settings != null && isLowBattery(settings)) {
            pauseCode = PauseCode.LowBattery;
        }
        return pauseCode;
    }

    /**
     * Sets Paused even when computePauseCode finds no reason, in which case the code is Default,
     * and then notifies listeners.
     */
    private void pauseTask() {
        PauseCode pauseCode = computePauseCode();
        setTaskState(Task.State.Paused, pauseCode);
        BackupUtils.notifyBackupStatus(buildBackupState());
    }

    /**
     * 构建上传失败项的 JSON。
     */
    private JSONObject buildFailItem(String backupRecordId, FileUploadRecord uploadRecord, int failCode, String failMsg) {
        // A JSONException is logged and the partly filled object is still returned, so callers
        // always get a non-null item.
        JSONObject failItem = new JSONObject();
        try {
            failItem.put("backup_record_id", backupRecordId);
            failItem.put("file_path", uploadRecord.getFilePath());
            failItem.put("fail_code", failCode);
            failItem.put("fail_msg", failMsg);
            Object o = uploadRecord.getMetaInfoItem("suggest_member_type");
            // With org.json, putting a null value removes the key, so a record without
            // suggest_member_type yields an item without that field.
            failItem.put("suggest_member_type", o);
        } catch (JSONException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "] buildFailItem error:" + e.getLocalizedMessage());
        }
        return failItem;
    }

    /**
     * 检查是否可以开始完整扫描，不满足条件时更新暂停状态。
     */
    @MainThread
    public void checkFullJudge(boolean force) {
        ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupId + "][" + backupType + "] force: " + force);
        // When canBackupPath is true, logged as switch off, an existing task is cancelled in
        // statistics and fully reset before returning.
        if (BackupUtils.canBackupPath(backupType)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] 不启动: switch off");
            if (stateInfo != null) {
                statistics.onTaskCancel(stateInfo);
                resetTask();
            }
            return;
        }

        // After resetOnBackupIdChanged or resetByLogout the instance stays idle even on forced
        // calls.
        if (destroyed) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] task is destroyed, " + hashCode());
            return;
        }

        // taskDriver已经在扫描了，或者扫描成功了
        if (!force && taskDriver.getJudgeStatus() > 0) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] 不启动: 正在judge或已经完成");
            return;
        }

        // State that is missing or not yet initialised is built on a ThreadManager worker by
        // initStateInfoAndCheck, which then calls this method again with the same force value.
        if (stateInfo == null || !stateInfo.isStopped()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] stateInfo not init, " + force);
            ThreadManager.execute(() -> initStateInfoAndCheck(this, force));
            return;
        }

        // Because the check above passed, this read returns the existing object without running
        // initStateInfo again.
        BackupStateInfo stateInfo = getStateInfo();
        // 不具备备份条件，备份状态处于暂停或者完成
        if (!checkAutoStart(backupType)) {
            // The pause code is taken before any state change, so the finish test below sees the
            // current conditions.
            PauseCode pauseCode = computePauseCode();
            Task.State lastState = stateInfo.getState();

            // A Running or Waiting task is paused. A NotInTime task with nothing remaining and
            // finish type 1 becomes Finish. A task already Paused, or any task on a forced check,
            // just has its pause code refreshed; other states are left alone.
            if (isRunning()) {
                pauseSession(false);
                pauseTask();
            } else if (pauseCode == PauseCode.NotInTime &&
                    stateInfo.getRemainCount() == 0 && statistics.getFinishType() == 1) {
                setStateAndReport(Task.State.Finish);
            } else if (lastState == Task.State.Paused || force) {
                pauseTask();
            }

            return;
        }

        // 具备备份条件，线程没有初始化也得初始化线程
        if (handler == null) {
            // The thread is created on a worker, and startCheckWithThread re-enters this method
            // afterwards through ThreadManager.post.
            ThreadManager.execute(() -> startCheckWithThread(this, force));
            return;
        }

        // A paused task is moved to Waiting and reported only when a scan will really be queued;
        // the same judge-status test is repeated below for tasks that were not paused.
        if (stateInfo.getState() == Task.State.Paused) {
            if (!force && taskDriver.getJudgeStatus() > 0) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] 不启动: 处于暂停状态");
                return;
            }

            setStateAndReport(Task.State.Waiting);
        }

        if (!force && taskDriver.getJudgeStatus() > 0) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] 不启动: 正在judge或已经完成");
            return;
        }

        if (handler == null) {
            initThreadHandler();
        }
        if (handler != null) {
            handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
            // Earlier queued scan messages are removed first, so repeated calls collapse into one
            // pending scan; force travels as a ForceFlag in msg.obj.
            if (force) {
                handler.sendMessage(handler.obtainMessage(
                        EventHandler.EVENT_FULL_JUDGE,
                        new ForceFlag(true)));
            } else {
                handler.sendEmptyMessage(EventHandler.EVENT_FULL_JUDGE);
            }
        }
    }

    public CloudBackupTask2 getStatistics() {
        return statistics;
    }

    /**
     * 获取任务状态信息，未初始化时加锁初始化。
     */
    public BackupStateInfo getStateInfo() {
        // The unlocked test skips the lock once the state exists and isStopped() is true. Both
        // tests are repeated inside the lock, so a thread that waited does not replace an object
        // another thread created; any caller thread may end up running initStateInfo and its
        // repository reads.
        if (stateInfo == null || !stateInfo.isStopped()) {
            synchronized (lock) {
                if (stateInfo == null) {
                    stateInfo = new BackupStateInfo();
                }

                if (!stateInfo.isStopped()) {
                    initStateInfo(backupId, backupType, stateInfo);
                }
            }
        }
        return stateInfo;
    }

    /**
     * 备份设置变化时，同步开关、预约和网络限制，并重新检查扫描。
     */
    public void onBackupSettingChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "[onBackupSettingChanged][" + backupType + "]");

        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        // Invalid settings abort before any field, flag or message changes.
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }
        // A settings-changed message lets the judge run cleanUp on the handler thread, and an
        // earlier unhandled one is dropped so only one stays queued.
        if (handler != null) {
            handler.removeMessages(EventHandler.EVENT_SETTING_CHANGED);
            handler.sendEmptyMessage(EventHandler.EVENT_SETTING_CHANGED);
        }
        boolean toSwitchOff = settings.isBackupDisabled(backupType);
        // When the type is switched off and no state exists there is nothing to cancel. With
        // state, the flow continues so the notPausedByUser comparison below cancels and resets it.
        if (toSwitchOff) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[onBackupSettingChanged][" + backupType + "] switch off");
            if (stateInfo == null) {
                return;
            }
        }

        appointSchedule.reload(settings);
        boolean appointActive = appointSchedule.isEnabled();
        boolean switchOn = !settings.isBackupDisabled(backupType);
        // A schedule toggle clears bit 2; the XOR runs only when the bit is set, so the bit always
        // ends up cleared.
        if (appointActive != appointEnabled) {
            appointEnabled = appointActive;
            if ((userActionFlags & 2) != 0) {
                userActionFlags ^= 2;
            }
            // Turning the schedule on with the switch on refreshes the record time. Otherwise,
            // with the switch on and a timed user pause recorded, the plain paused-by-user flag is
            // set so the pause outlives the window.
            if (appointActive && switchOn) {
                statistics.refreshRecordTime(false);
            } else {
                long costTime = settings.getAppointUserPausedTime(backupType);
                if (switchOn && costTime > 0) {
                    settings.setPausedByUser(backupType, true);
                }
            }
        }

        // enable has the same value as switchOn above. The switch turning off cancels statistics
        // and resets the task; turning on only refreshes record time when a schedule is enabled.
        boolean enable = !settings.isBackupDisabled(backupType);
        if (notPausedByUser != enable) {
            notPausedByUser = enable;
            if (enable) {
                if (appointSchedule.isEnabled()) {
                    statistics.refreshRecordTime(false);
                }
            } else {
                statistics.onTaskCancel(stateInfo);
                resetTask();
            }
        }

        boolean isWifiOnly = settings.isWifiOnly(backupType);
        // A change in the Wi-Fi-only setting clears bit 1 the same way bit 2 is cleared above.
        if (isWifiOnly != wifiOnly) {
            wifiOnly = isWifiOnly;
            if ((userActionFlags & 1) != 0) {
                userActionFlags ^= 1;
            }
        }
        // The forced check is posted rather than run inline; if the judge then reports status 1,
        // 99999 is written to the judge status.
        ThreadManager.post(2, () -> {
            checkFullJudge(true);
            if (taskDriver.getJudgeStatus() == 1) {
                scheduleJudgeDelay(99999);
            }
        });
    }

    /**
     * App 前后台切换时，按后台备份设置恢复或暂停备份。
     */
    public void onForegroundChanged() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings) ||
                settings.isBackupDisabled(backupType)) {
            return;
        }

        // Only types that are disabled in background, or blocked by the Wi-Fi-only rule, react
        // here. Coming to the foreground, an initialised unfinished task is auto-started; going to
        // the background, a task not already paused is paused with BackgroundDisable.
        if (RuntimeSettings.sIsForeground) {
            if (settings.isBackgroundDisabled(backupType) || isMobileNetworkBlocked()) {
                if (stateInfo == null || !stateInfo.isStopped() || isFinished(stateInfo)) {
                    return;
                }
                ULog.i("CLOUD_DRIVE_BACKUP", "前台，恢复备份:" + backupType);
                autoStart();
            }
        } else if (settings.isBackgroundDisabled(backupType) || isMobileNetworkBlocked()) {
            if (stateInfo == null || !stateInfo.isStopped() || isFinished(stateInfo)) {
                return;
            }
            Task.State state = stateInfo.getState();
            if (state == Task.State.Paused) {
                return;
            }
            ULog.i("CLOUD_DRIVE_BACKUP", "后台，停止备份:" + backupType);
            setTaskState(Task.State.Paused, PauseCode.BackgroundDisable);
            BackupUtils.notifyBackupStatus(buildBackupState());
            pauseSession(false);
        }
        // Statistics hear about the change only when neither branch returned early.
        statistics.onForegroundChange();
    }

    /**
     * 电量变化时，按低电量限制暂停或恢复备份。
     */
    public void onBatteryChanged() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }
        // Disabled types, missing or uninitialised state and finished tasks are ignored.
        if (settings.isBackupDisabled(backupType)
                || stateInfo == null || !stateInfo.isStopped()
                || isFinished(stateInfo)) {
            return;
        }
        // 用户已选择忽略电量限制
        if ((userActionFlags & 4) != 0) {
            return;
        }

        boolean lowBattery = settings.isBatteryLimitReached(backupType);
        // Acts only when the battery-limit result changes: true pauses the state and then the
        // session, false calls autoStart, which re-checks every start condition before running.
        if (lowBatteryPaused != lowBattery) {
            lowBatteryPaused = lowBattery;
            if (lowBatteryPaused) {
                pauseTask();
                pauseSession(false);
                ULog.i("CLOUD_DRIVE_BACKUP", "低电量，停止备份:" + backupType);
            } else {
                autoStart();
                ULog.i("CLOUD_DRIVE_BACKUP", "电量够，恢复备份:" + backupType);
            }
        }
    }

    /**
     * 把扫描得到的备份记录转换为上传记录，加入上传会话。
     */
    public void onCreateUploadRecords(List<BackupRecord> backupRecords) {
        if (backupRecords == null || backupRecords.isEmpty()) {
            return;
        }

        // Without state there is nothing to report against, so the records are dropped.
        if (stateInfo == null) {
            return;
        }

        try {
            // 默认任务状态是Queueing
            FileUploadRecord.State recordState = FileUploadRecord.State.Queueing;
            // Records get Queueing only when the task is Running; in every other state they are
            // created as Suspend.
            if (stateInfo.getState() != Task.State.Running) {
                recordState = FileUploadRecord.State.Suspend;
            }

            // 构建上传任务
            ArrayList<FileUploadRecord> uploadRecords = new ArrayList<>();
            for (BackupRecord backupRecord : backupRecords) {
                FileUploadRecord uploadRecord = new FileUploadRecord();
                uploadRecord.setState(recordState);
                // The pfid becomes the upload record id, which onTaskSuccess and onTaskFail later
                // pass to setDbEnabled.
                uploadRecord.setRecordId(backupRecord.getPfid());
                String fileName = backupRecord.getExtra("file_path");
                // Without a file_path extra, the path is built from getFileMd5() as parent and
                // getFileSha1() as child and made canonical; getCanonicalPath may throw
                // IOException, and the outer catch then logs it before any record of the batch is
                // handed to the session.
                if (TextUtils.isEmpty(fileName)) {
                    File file = new File(backupRecord.getFileMd5(), backupRecord.getFileSha1());
                    fileName = file.getCanonicalPath();
                }
                uploadRecord.setFilePath(fileName);
                // Priority is the range time when positive, otherwise the last-modified time;
                // onTaskFail later lowers failed records to 1.
                if (backupRecord.getRangeTime() > 0) {
                    uploadRecord.setUploadPriority(backupRecord.getRangeTime());
                } else {
                    uploadRecord.setUploadPriority(backupRecord.getLastModified());
                }

                uploadRecord.setMetaInfoItem("pdir_fid", backupRecord.getFileName());
                uploadRecord.setMetaInfoItem("backup_id", backupId);
                uploadRecord.setMetaInfoItem("backup_type", backupType);
                // backup_record_id is what onTaskSuccess and onTaskFail read back; uploads without
                // it are ignored there.
                uploadRecord.setMetaInfoItem("backup_record_id", backupRecord.getRecordId());
                uploadRecord.setMetaInfoItem("backup_dir_path", backupRecord.getExtra("backup_dir_path"));
                uploadRecord.setMetaInfoItem("backup_user_action", String.valueOf(backupRecord.getStatus()));

                // l_shot_at
                String shotTime = backupRecord.getExtra("shot_time");
                if (!TextUtils.isEmpty(shotTime)) {
                    uploadRecord.getMetaInfo().put("l_shot_at", shotTime);
                }

                // 允许重复备份
                if (backupRecord.getStatus() == 1 ||
                        backupRecord.getStatus() == 2) {
                    uploadRecord.getMetaInfo().put("allow_repeat_backup", true);
                }

                // 微信、QQ 备份指定子类型，并修正图片、视频的内容类型
                boolean miniApp = "WEIXIN".equals(backupType) || "QQ".equals(backupType);
                // For WEIXIN and QQ, getFileMd5() is compared with IMAGE or VIDEO and
                // getFileSha1() is used as the file path; when the detected MIME type does not
                // start with the matching prefix, a fixed content type is forced. getFileMd5() is
                // also stored as sec_backup_type for these and for DOCUMENT and PACKAGE.
                if (miniApp) {
                    if ("IMAGE".equals(backupRecord.getFileMd5())) {
                        String filePath = backupRecord.getFileSha1();
                        File file = new File(filePath);
                        String mimeType = FileDigestUtil.getMimeType(file);
                        if (!mimeType.toLowerCase().startsWith("image")) {
                            uploadRecord.setContentType("image/jpg");
                        }
                    } else if ("VIDEO".equals(backupRecord.getFileMd5())) {
                        String filePath = backupRecord.getFileSha1();
                        File file = new File(filePath);
                        String mimeType = FileDigestUtil.getMimeType(file);
                        if (!mimeType.toLowerCase().startsWith("video")) {
                            uploadRecord.setContentType("video/mp4");
                        }
                    }
                    uploadRecord.setMetaInfoItem("sec_backup_type", backupRecord.getFileMd5());
                } else if ("DOCUMENT".equals(backupType) || "PACKAGE".equals(backupType)) {
                    uploadRecord.setMetaInfoItem("sec_backup_type", backupRecord.getFileMd5());
                }

                uploadRecords.add(uploadRecord);
            }
            // All records go to the session in one call, before counts are refreshed from the
            // repository.
            uploadSession.createUploadTasks(uploadRecords);

            // 更新状态
            BackupStateInfo backupStateInfo = getStateInfo();
            // Statistics are ensured and counts refreshed from the repository before deciding
            // whether to start.
            statistics.ensureStats(true);
            refreshTaskCounts(backupStateInfo);
            // The session starts unless the state is Paused; startUploadSession also sets Running
            // and reports it.
            if (backupStateInfo.getState() != Task.State.Paused) {
                startUploadSession();
            }
        } catch (Exception e) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[onCreateUploadRecords] error:" + e.getLocalizedMessage());
        }
    }

    public void onNetworkChanged(boolean available) {
        // Losing the network and a Wi-Fi-only block both go through pauseIfNetworkUnavailable.
        // Only Wi-Fi or an unmetered network can auto-start here, so other connected networks
        // without the Wi-Fi-only rule neither pause nor resume the task in this method.
        if (!available) {
            ULog.i("CLOUD_DRIVE_BACKUP", "onNoNetwork:" + backupType);
            pauseIfNetworkUnavailable();
        } else if (isMobileNetworkBlocked()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "onMobileNetwork:" + backupType);
            pauseIfNetworkUnavailable();
        } else {
            boolean isWifi = NetworkUtil.isWifi();
            if (isWifi || NetworkUtil.isUnmeteredNetwork()) {
                if (BackupUtils.canBackupPath(backupType)) {
                    return;
                }

                ULog.i("CLOUD_DRIVE_BACKUP", "onWifiNetwork:" + backupType);
                if (stateInfo != null && stateInfo.isStopped() && !isFinished(stateInfo)) {
                    autoStart();
                }
            }
        }
    }

    public void onScenePermissionChanged(boolean available) {
        if (BackupUtils.canBackupPath(backupType)) {
            return;
        }

        // Ignored for types that need no scene check, for uninitialised or finished tasks and for
        // invalid settings.
        if (stateInfo != null && stateInfo.isStopped() && !isFinished(stateInfo)) {
            if (!needsSceneCheck()) {
                return;
            }

            BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
            if (!BackupUtils.isValidConfig(settings)) {
                return;
            }

            boolean has = available;
            // A lost permission pauses the state and then the session; a regained one calls
            // autoStart, which still checks every other start condition.
            if (!has) {
                pauseTask();
                pauseSession(false);
                ULog.i("CLOUD_DRIVE_BACKUP", "无场景权限，停止备份:" + backupType);
            } else {
                autoStart();
                ULog.i("CLOUD_DRIVE_BACKUP", "有场景权限，恢复备份:" + backupType);
            }
        }
    }

    /**
     * 单个文件上传失败：按错误码暂停、重启、失败、跳过或记录失败文件。
     */
    @Override
    public void onTaskFail(String backupId, String backupType, FileUploadRecord item,
                           int errorCode, String failMsg) {
        ULog.i("CLOUD_DRIVE_BACKUP", "[upload] onTaskFail " + backupType + ";" + errorCode + ";" + failMsg + ";record=" + item);
        // Callbacks for another backup id or type are ignored.
        if (!TextUtils.equals(backupId, this.backupId) || !TextUtils.equals(backupType, this.backupType)) {
            return;
        }
        try {
            String backupRecordId = item.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(backupRecordId)) {
                return;
            }

            // 内存不够
            boolean outOfMen = errorCode == 0 && !TextUtils.isEmpty(failMsg) && failMsg.contains("OutOfMemoryError");
            if (outOfMen && isRunning()) {
                setTaskState(Task.State.Paused, PauseCode.LowMemory);
                BackupUtils.notifyBackupStatus(buildBackupState());
                pauseSession(false);
                return;
            }

            // 父目录不存在，清理后重新开始
            boolean fileNotExists = errorCode == 14001 && !TextUtils.isEmpty(failMsg) && failMsg.contains("父目录不存在");
            // Code 14001 together with the parent-missing message clears unfinished records and
            // restarts, but only while running.
            if (fileNotExists && isRunning()) {
                clearWithRestart();
                return;
            }

            boolean fatalErrorOccurs = false;
            BackupStateInfo backupStateInfo = getStateInfo();
            // The update time is captured before the repository writes; if it differs afterwards,
            // another path has touched stateInfo, so counts are re-read instead of adjusted.
            long lastUpdateNonce = backupStateInfo.getLastUpdateTime();
            JSONObject failItem = buildFailItem(backupRecordId, item, errorCode, failMsg);
            // Records that fail inside an active window are marked with 1, others with 0.
            boolean inAppointTime = appointSchedule.isEnabled() && appointSchedule.isInWindow();
            // These three codes mark the record failed and fail the whole task through
            // handleFailure, skipping the per-file counting below.
            if (errorCode == 32003 || errorCode == 31004 || errorCode == 31001) {
                BackupRecordRepository.getInstance().markRecordFailed(backupId, backupType, backupRecordId, errorCode, inAppointTime ? 1 : 0);
                handleFailure(failItem);
                return;
            }

            boolean needDelete = (errorCode == 32004);
            // Code 32004 marks the record failed, drops its priority to 1 and stores the fail item
            // without failing the task; a later onBackupTaskFinish that finds the task unfinished
            // routes it through handleFailure.
            if (needDelete) {
                BackupRecordRepository.getInstance().markRecordFailed(backupId, backupType, backupRecordId, errorCode, inAppointTime ? 1 : 0);
                item.setUploadPriority(1L);
                uploadSession.updateUploadRecord(item);
                backupStateInfo.setFailItem(failItem);
            } else if (shouldSkipError(item.getFilePath(), errorCode, failMsg)) {
                // 可跳过的错误，删除记录
                BackupRecordRepository.getInstance().deleteRecord(backupId, backupType, backupRecordId);
                // Skippable errors delete the backup record and re-enable the upload record's db
                // entry; they are counted as done, not failed.
                if (!TextUtils.isEmpty(item.getRecordId())) {
                    UploadManagerImpl.getInstance().setDbEnabled(item.getRecordId(), true);
                }
                // Set only on the skip path, it selects markBatchDone over markFailed below and is
                // passed to statistics.onRetry.
                fatalErrorOccurs = true;
            } else {
                // 记录失败，降低上传优先级
                BackupRecordRepository.getInstance().markRecordFailed(backupId, backupType, backupRecordId, errorCode, inAppointTime ? 1 : 0);
                // Other errors keep the record failed, push it to priority 1 and keep its path in
                // failedFiles for the part-finish log.
                item.setUploadPriority(1L);
                uploadSession.updateUploadRecord(item);
                failedFiles.put(item.getFilePath(), String.valueOf(errorCode));
            }

            // 状态信息已被其它地方更新过，改为全量刷新
            if (backupStateInfo.getLastUpdateTime() != lastUpdateNonce) {
                refreshTaskCounts(backupStateInfo);
            } else {
                if (fatalErrorOccurs) {
                    backupStateInfo.markBatchDone(1, item.getTotalSize(), true);
                    statistics.adjustCount(true);
                } else {
                    backupStateInfo.markFailed();
                    statistics.adjustCount(false);
                }
            }

            statistics.onRetry(fatalErrorOccurs);

            // Once the judge is finished, every failure re-evaluates the end of the task; before
            // that only a status notification goes out.
            if (stateInfo.isJudgeFinished()) {
                onBackupTaskFinish();
            } else {
                BackupUtils.notifyBackupStatus(buildBackupState());
            }
        } catch (Exception e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "] onTaskFail error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 单个文件上传成功后调用：更新记录、进度并通知状态。
     */
    @Override
    public void onTaskSuccess(String backupId, String backupType, FileUploadRecord item, long diff) {
        ULog.i("CLOUD_DRIVE_BACKUP", "[upload] onTaskSuccess " + backupId + ";" + backupType + ";" + item);
        if (!TextUtils.equals(backupId, this.backupId) || !TextUtils.equals(backupType, this.backupType)) {
            return;
        }
        try {
            String backupRecordId = item.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(backupRecordId)) {
                return;
            }
            // present marks records finished inside an active window, stored as 1 with the record.
            boolean present = appointSchedule.isEnabled() && appointSchedule.isInWindow();

            // 刷新状态
            BackupStateInfo backupStateInfo = getStateInfo();
            long lastUpdateNonce = backupStateInfo.getLastUpdateTime();
            String recordId;
            boolean isDeleted = false;
            int resultType;
            int resultCode = item.getUploadStateCode();
            // A DUPLICATE result code stores status 3 with an empty fid and leaves uploaded_item
            // out of the notification; any other result stores status 1 with the fid from meta
            // info.
            if (resultCode == CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code()) {
                recordId = "";
                BackupRecordRepository.getInstance().markRecordFinished(backupId, backupType, backupRecordId,
                        3, statistics.getTaskId(), recordId, present ? 1 : 0);
                isDeleted = true;
                resultType = 3;
            } else {
                recordId = item.getMetaInfoItem("fid");
                BackupRecordRepository.getInstance().markRecordFinished(backupId, backupType, backupRecordId,
                        1, statistics.getTaskId(), recordId, present ? 1 : 0);
                resultType = 1;
            }

            if (!TextUtils.isEmpty(item.getRecordId())) {
                UploadManagerImpl.getInstance().setDbEnabled(item.getRecordId(), true);
            }

            // 更新进度
            updateProgress(resultType, diff, item, backupStateInfo, lastUpdateNonce);

            // The first success moves Waiting to Running through setTaskState, which also clears
            // the fail item and informs statistics.
            if (backupStateInfo.getState() == Task.State.Waiting) {
                setTaskState(Task.State.Running, PauseCode.Default);
            }

            JSONObject stateJson = buildBackupState();
            if (!isDeleted) {
                stateJson.put("uploaded_item", buildSuccessItem(item));
            }
            BackupUtils.notifyBackupStatus(stateJson);

            // 移除管理的错误文件
            failedFiles.remove(item.getFilePath());

            // When the judge is finished, each success may close the task through
            // onBackupTaskFinish.
            if (stateInfo.isJudgeFinished()) {
                onBackupTaskFinish();
            }
        } catch (Exception e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "] onTaskSuccess error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 上传进度变化时更新当前文件进度并通知状态。
     */
    @Override
    public void onTaskProgress(String backupId, String backupType, FileUploadRecord item, long diff) {
        // Unlike onTaskSuccess, Waiting is switched to Running directly on stateInfo, without
        // setTaskState, so statistics and the window stat are not informed here.
        String backupRecordId = item.getRecordId();
        if (!TextUtils.equals(backupId, this.backupId) || !TextUtils.equals(backupType, this.backupType)) {
            return;
        }

        BackupStateInfo backupStateInfo = getStateInfo();
        backupStateInfo.setCurrentFile(diff, item.getMetaInfoItem("acc_range"));
        if (backupStateInfo.getState() == Task.State.Waiting) {
            backupStateInfo.setState(Task.State.Running);
        }
        BackupUtils.notifyBackupStatus(buildBackupState());
    }

    public void onWarmStart() {
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupType + "] onWarmStart");
        // Statistics are told about the foreground change first, then restart runs a forced check.
        statistics.onForegroundChange();
        restart();
    }

    /**
     * 用户手动暂停。
     */
    public void onPauseRequested() {
        // pauseSession(true) stores the manual pause in settings, sets Paused with ByUser and
        // notifies before queuing the session pause.
        pauseSession(true);
    }

    public void resetOnBackupIdChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + backupType + "] resetByBackupIdChanged");
        // destroyed is set before the reset, so checkFullJudge calls that arrive later return at
        // once; statistics and the schedule are reset unconditionally.
        destroyed = true;
        statistics.reset();
        appointSchedule.reset();
        resetTask();
    }

    public void resetByLogout() {
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupId + "][" + backupType + "] resetByLogout");
        // Statistics are cancelled and the schedule reset only when state exists; destroyed and
        // the task reset apply either way.
        destroyed = true;
        if (stateInfo != null) {
            statistics.onTaskCancel(stateInfo);
            appointSchedule.reset();
        }
        resetTask();
    }

    /**
     * 重新开始：暂停中的任务先重置扫描，再强制完整扫描。
     */
    public void restart() {
        ULog.i("CLOUD_DRIVE_BACKUP", "restart: [backupType=" + backupType + "]");
        if (BackupUtils.canBackupPath(backupType)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "restart: switch off,[backupType=" + backupType + "]");
            return;
        }

        BackupStateInfo backupStateInfo = getStateInfo();
        // A paused task has its judge reset, so the forced check below can scan again.
        if (backupStateInfo.getState() == Task.State.Paused) {
            taskDriver.resetJudge();
        }
        checkFullJudge(true);
    }

    public void resumeByUser(int userAction) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }

        // Both manual-pause marks are cleared and saved asynchronously, and userAction joins the
        // override flags before the start check, so an override such as bit 1 or bit 4 counts
        // immediately.
        setManualPause(settings, false);
        BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
        userActionFlags |= userAction;

        boolean start = checkAutoStart(this.backupType);
        if (!start) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[resumeByUser][" + backupType + "] check start false, userAction=" + userAction);
            // When conditions still block, the pause reason is refreshed and reported instead of
            // starting.
            updatePauseStateFromConditions();
            return;
        }

        BackupStateInfo backupStateInfo = getStateInfo();
        // The state from before the switch to Running decides whether the scan is forced: only
        // PartFinish forces it.
        Task.State state = backupStateInfo.getState();
        setStateAndReport(Task.State.Running);
        ULog.i("CLOUD_DRIVE_BACKUP", "[resumeByUser][" + backupType + "] userActionType: " + userActionFlags + ", userAction: " + userAction);
        if (handler == null) {
            initThreadHandler();
        }
        if (handler != null) {
            handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
            if (state == Task.State.PartFinish) {
                handler.sendMessage(handler.obtainMessage(
                        EventHandler.EVENT_FULL_JUDGE,
                        new ForceFlag(true)));
            } else {
                handler.sendEmptyMessage(EventHandler.EVENT_FULL_JUDGE);
            }
            // Pending pause and resume messages are dropped so the resume queued last is the only
            // one left.
            handler.removeMessages(EventHandler.EVENT_PAUSE_SESSION);
            handler.removeMessages(EventHandler.EVENT_RESUME_SESSION);
            handler.sendMessage(handler.obtainMessage(EventHandler.EVENT_RESUME_SESSION, wifiOnly));
        }
    }

    public void addUserActionFlag(int flags) {
        // Ignored when canBackupPath is true, the switch-off case.
        if (BackupUtils.canBackupPath(backupType)) {
            return;
        }
        userActionFlags |= flags;
    }

    public void refreshStatistics() {
        if (stateInfo != null) {
            statistics.reportProgress();
        }
    }

    /**
     * 构建对外通知的备份状态 JSON。
     */
    public JSONObject buildBackupState() {
        String type = backupType;
        AppointTimeController appointSchedule = this.appointSchedule;
        CloudBackupTask2 statistics = this.statistics;

        JSONObject backupState = new JSONObject();
        try {
            // Reading through getStateInfo may initialise state as a side effect of building the
            // JSON.
            BackupStateInfo backupStateInfo = getStateInfo();
            backupState.put("backup_id", backupId);
            backupState.put("backup_type", type);
            backupState.put("remain_count", backupStateInfo.getRemainCount());
            // Remaining bytes subtract the session's current progress and are clamped at zero; for
            // example 500 remaining with 620 in progress reports 0.
            long rs = backupStateInfo.getRemainSize() - uploadSession.getSessionProgress();
            rs = rs < 0 ? 0 : rs;
            backupState.put("remain_size", rs);
            backupState.put("total_count", backupStateInfo.getTotalCount());
            backupState.put("thumbnail", backupStateInfo.getCurrentPath());
            backupState.put("speed", backupStateInfo.getCurrentSize());
            backupState.put("acc_range", backupStateInfo.getCurrentFile());
            backupState.put("state", backupStateInfo.getState().code());
            backupState.put("pause_code", backupStateInfo.getPauseCode().code());
            backupState.put("total_size", backupStateInfo.getTotalSize());
            long finishTime = statistics.getLastFinishTime();
            // The finish time is sent as a string, or as an empty string when none is recorded.
            backupState.put("backup_finish_time", finishTime > 0 ? String.valueOf(finishTime) : "");
            // task_period_success_count is added only when stateInfo reports finished, and
            // fail_item only in Fail state.
            if (backupStateInfo.isFinished()) {
                backupState.put("task_period_success_count", statistics.getFinishedFileCount());
            }
            if (backupStateInfo.getState() == Task.State.Fail && backupStateInfo.getFailItem() != null) {
                backupState.put("fail_item", backupStateInfo.getFailItem());
            }
            backupState.put("backup_begin_time", statistics.getStartTime());
            backupState.put("at_appoint_time", appointSchedule.isEnabled() && appointSchedule.isInWindow());
            backupState.put("appoint_status", appointSchedule.isEnabled());
            backupState.put("appoint_start_time", appointSchedule.getStartTime());
            backupState.put("appoint_end_time", appointSchedule.getEndTime());
            backupState.put("task_total_count", statistics.getTotalCount());
            backupState.put("task_finish_count", statistics.getFinishCount());
            backupState.put("task_appoint_finish_count", statistics.getAppointFinishCount());
            backupState.put("task_duplicate_count", statistics.getDuplicateCount());
            backupState.put("task_finish_type", statistics.getFinishType());
            backupState.put("task_last_appoint_valid", statistics.isRecentlyStarted());
        } catch (JSONException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + type + "] buildBackupState error:" + e.getLocalizedMessage());
        }
        return backupState;
    }

    /**
     * 更新上传线程数。
     */
    public void updateThreadCount(int threadCount) {
        ULog.i("CLOUD_DRIVE_BACKUP", "updateThreadCount: [backupType=" + backupType + "], threadCount=" + threadCount);
        if (BackupUtils.canBackupPath(backupType)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "updateThreadCount: switch off,[backupType=" + backupType + "]");
            return;
        }

        // Missing state or a finished task keeps the current thread count; session errors are
        // logged, not thrown.
        if (stateInfo == null || stateInfo.getState() == Task.State.Finish) {
            return;
        }

        try {
            uploadSession.updateThreadCount(threadCount);
        } catch (Exception e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "] updateThreadCount error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 初始化线程后，回到主线程检查扫描。
     */
    public static void startCheckWithThread(CloudBackupTask task, boolean force) {
        // Runs on a ThreadManager worker: the thread is created here, then the check re-enters
        // through post queue 2.
        task.initThreadHandler();
        ThreadManager.post(2, () -> task.checkFullJudge(force));
    }

    /**
     * 初始化状态信息后，回到主线程检查扫描。
     */
    public static void initStateInfoAndCheck(CloudBackupTask task, boolean force) {
        String backupType = task.backupType;
        ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] execute init stateInfo " + force);
        // getStateInfo runs initStateInfo here, off the caller's thread, before checkFullJudge is
        // posted back.
        task.getStateInfo();
        ThreadManager.post(2, () -> {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkFullJudge][" + backupType + "] post " + force);
            task.checkFullJudge(force);
        });
    }

    /**
     * 完整扫描消息携带的强制标记。
     */
    static class ForceFlag {
        /**
         * Read by EVENT_FULL_JUDGE; messages without this object mean a non-forced scan.
         */
        boolean force;

        ForceFlag(boolean force) {
            this.force = force;
        }
    }

    /**
     * 暂停上传会话；用户手动暂停时同时保存暂停设置。
     */
    private void pauseSession(boolean requestedByUser) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        // Invalid settings return before anything, including the session pause itself.
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }

        if (requestedByUser) {
            setManualPause(settings, true);
            BackupRecordRepository.getInstance().saveBackupInfoAsync(settings);
            setTaskState(Task.State.Paused, PauseCode.ByUser);
            BackupUtils.notifyBackupStatus(buildBackupState());
        }

        // The judge status is set to 99999 and queued scan, resume and pause messages are cleared,
        // so only this pause stays queued; the thread is created if needed so the pause reaches
        // the session.
        scheduleJudgeDelay(99999);
        if (handler == null) {
            initThreadHandler();
        }
        if (handler != null) {
            handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
            handler.removeMessages(EventHandler.EVENT_RESUME_SESSION);
            handler.removeMessages(EventHandler.EVENT_PAUSE_SESSION);
            handler.sendEmptyMessage(EventHandler.EVENT_PAUSE_SESSION);
        }
    }

    /**
     * 按当前条件确定暂停原因并更新状态。
     */
    private void updatePauseStateFromConditions() {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }
        // Same order as initStateInfo, and a disabled type pauses with Default. When nothing
        // applies the state is left unchanged, but a notification is still sent.
        PauseCode pauseCode = PauseCode.Default;
        if (settings.isBackupDisabled(backupType)) {
            setTaskState(Task.State.Paused, pauseCode);
        } else if (isManuallyPaused(settings)) {
            pauseCode = PauseCode.ByUser;
            setTaskState(Task.State.Paused, pauseCode);
        } else if (!hasScenePermission()) {
            pauseCode = PauseCode.NoScenePermission;
            setTaskState(Task.State.Paused, pauseCode);
        } else if (!isAtAppointTime()) {
            pauseCode = PauseCode.NotInTime;
            setTaskState(Task.State.Paused, pauseCode);
        } else if (!NetworkUtil.isNetworkConnected()) {
            pauseCode = PauseCode.NoNetwork;
            setTaskState(Task.State.Paused, pauseCode);
        } else if (isMobileNetworkBlocked()) {
            pauseCode = PauseCode.MobileNetwork;
            setTaskState(Task.State.Paused, pauseCode);
        } else if (isLowBattery(settings)) {
            pauseCode = PauseCode.LowBattery;
            setTaskState(Task.State.Paused, pauseCode);
        }
        BackupUtils.notifyBackupStatus(buildBackupState());
    }

    public void onAppointStateChanged() {
        // The record time is refreshed whenever the window is active, before settings are even
        // validated.
        if (appointSchedule.isEnabled() && appointSchedule.isInWindow()) {
            statistics.refreshRecordTime(true);
        }

        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings)) {
            return;
        }

        if (settings.isBackupDisabled(backupType)) {
            return;
        }

        if (stateInfo == null || !stateInfo.isStopped() || isFinished(stateInfo)) {
            return;
        }

        // isAtAppointTime includes the bit-2 override, so with that bit set a closing window still
        // leads to autoStart here.
        if (isAtAppointTime()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[onAppointStateChanged] in appoint time:" + backupType);
            autoStart();
        } else {
            ULog.i("CLOUD_DRIVE_BACKUP", "[onAppointStateChanged] not in appoint time:" + backupType);
            // Manual-pause marks are cleaned before pausing, so a timed pause outside the window
            // is dropped.
            clearPausedByUserIfNeed(settings);
            if (isRunning()) {
                pauseSession(false);
            }
            pauseTask();
        }
    }

    /**
     * 重置任务：清空消息并让处理线程执行重置，销毁状态信息。
     */
    private void resetTask() {
        // With state, the handler is ensured, every pending message and callback dropped, and
        // INNER_EVENT_RESET queued, which resets the judge, clears records and quits the thread;
        // the state is then marked stopped and dropped. Without state, only an existing handler
        // receives the reset.
        scheduleJudgeDelay(99999);
        if (stateInfo != null) {
            if (handler == null) {
                initThreadHandler();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(EventHandler.INNER_EVENT_RESET);
            }
            stateInfo.markStopped();
            stateInfo = null;
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(EventHandler.INNER_EVENT_RESET);
            }
        }
        // Overrides are zeroed and the notification cancelled on both paths.
        userActionFlags = 0x0;
        BackupNotifier.cancel(backupType);
    }

    private void startUploadSession() {
        String type = backupType;
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] startUploadSession");
        try {
            // The state becomes Running and is reported before the session starts; errors are only
            // logged.
            setStateAndReport(Task.State.Running);
            statistics.onTaskStart();
            uploadSession.startSession(false);
        } catch (Exception e) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] startUploadSession error:" + e.getLocalizedMessage());
        }
    }

    private void autoStart() {
        BackupStateInfo backupStateInfo = getStateInfo();
        Task.State state = backupStateInfo.getState();
        // Running tasks are left alone; when conditions fail, the pause reason is refreshed and
        // reported instead.
        if (state == Task.State.Running) {
            return;
        }

        String type = backupType;
        boolean start = checkAutoStart(type);
        if (!start) {
            updatePauseStateFromConditions();
            return;
        }

        ULog.i("CLOUD_DRIVE_BACKUP", "autoStartBackup:" + type);
        setStateAndReport(Task.State.Running);
        if (handler == null) {
            initThreadHandler();
        }
        // Queues a non-forced scan, replacing any scan message already pending.
        handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
        handler.sendEmptyMessage(EventHandler.EVENT_FULL_JUDGE);
    }

    private void scheduleJudgeDelay(int timeout) {
        // The value goes straight to taskDriver.setJudgeStatus; callers here use 99999 or -1.
        taskDriver.setJudgeStatus(timeout);
    }

    /**
     * 设置或清除用户手动暂停；预约时间内记录暂停时间。
     */
    private void setManualPause(BackupSettings2 backupSettings, boolean pause) {
        String type = backupType;
        boolean pausedByUser = pause;
        // Inside an active window the pause is stored as a timestamp, which
        // clearPausedByUserIfNeed later expires; outside it the plain flag is set. Clearing resets
        // both marks, and callers save the settings.
        if (pausedByUser) {
            if (appointSchedule.isEnabled() && appointSchedule.isInWindow()) {
                backupSettings.setAppointUserPausedTime(type, System.currentTimeMillis());
            } else {
                backupSettings.setPausedByUser(type, true);
            }
        } else {
            backupSettings.setPausedByUser(type, false);
            backupSettings.setAppointUserPausedTime(type, 0);
        }
    }

    /**
     * 设置任务状态和暂停原因，预约时间内上报统计。
     */
    private void setTaskState(Task.State state, PauseCode code) {
        String type = backupType;
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] setState:" + state + "," + code);

        BackupStateInfo backupStateInfo = getStateInfo();
        Task.State last = backupStateInfo.getState();
        backupStateInfo.setState(state);
        backupStateInfo.setPauseCode(code);
        // 转为运行时清除失败信息
        if (state == Task.State.Running && last != state) {
            backupStateInfo.setFailItem(null);
        }

        // Statistics see every state change made through this method.
        statistics.onStateChanged(backupStateInfo);

        // During an active window every change emits one backup_appoint_time stat with state,
        // pause code, window times and a background value of 1 when the app is not in the
        // foreground.
        if (appointSchedule.isEnabled() && appointSchedule.isInWindow()) {
            String appointTimes = appointSchedule.getStartTime() + ";" + appointSchedule.getEndTime();
            boolean foreground = !RuntimeSettings.sIsForeground;
            HashMap<String, String> stats = new HashMap<>();
            stats.put("ev_ac", "clouddrive_backup_perf");
            stats.put("state", String.valueOf(state.code()));
            stats.put("pause_code", String.valueOf(code.code()));
            stats.put("background", foreground ? "1" : "0");
            stats.put("backup_type", type);
            stats.put("backup_id", backupId);
            stats.put("appoint_time", appointTimes);
            CloudDriveStats.reportStat("backup_appoint_time", null, stats);
        }

        // Pausing also writes 99999 to the judge status.
        if (state == Task.State.Paused) {
            scheduleJudgeDelay(99999);
        }
    }

    private void setStateAndReport(Task.State state) {
        setTaskState(state, PauseCode.Default);
        BackupUtils.notifyBackupStatus(buildBackupState());
    }

    /**
     * 构建上传成功文件的 JSON。
     */
    private JSONObject buildSuccessItem(FileUploadRecord item) {
        JSONObject successItem = new JSONObject();
        try {
            File selectedFile = new File(item.getFilePath());
            successItem.put("fid", item.getMetaInfo().optString("fid"));
            successItem.put("file_name", selectedFile.getName());
            successItem.put("pdir_fid", item.getMetaInfo().optString("pdir_fid"));
            successItem.put("size", item.getTotalSize());
            // Created and updated times both use the local file's lastModified, which java.io.File
            // gives as 0 when the file is gone.
            successItem.put("l_created_at", selectedFile.lastModified());
            successItem.put("l_updated_at", selectedFile.lastModified());
            successItem.put("l_shot_at", item.getMetaInfo().optString("l_shot_at"));
            successItem.put("thumbnail", item.getMetaInfo().optString("thumbnail"));
            successItem.put("created_at", item.getCreateTime());
            successItem.put("updated_at", item.getFinishTime());
            successItem.put("file_type", "1");
            successItem.put("file_path", item.getFilePath());
            successItem.put("sha1", item.getSHA1());
        } catch (JSONException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "] buildSuccessItem error:" + e.getLocalizedMessage());
        }
        return successItem;
    }

    /**
     * 结束处理线程。
     */
    static void destroyThread(CloudBackupTask task) {
        // Locks the task like initThreadHandler. HandlerThread.quit stops the looper and drops
        // messages still queued; INNER_EVENT_RESET calls this from the handler thread itself.
        synchronized (task) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[destroyThread][" + task.backupType + "]");
            if (task.handlerThread != null) {
                task.handlerThread.quit();
            }
            task.handlerThread = null;
            task.handler = null;
        }
    }

    /**
     * 扫描异常时将任务置为失败并上报。
     */
    static void failTask(CloudBackupTask task, int code, String desc) {
        // The fail item is cleared first, so the Fail state carries none; then the same reporting
        // order as handleFailure follows.
        task.stateInfo.setFailItem(null);
        task.setStateAndReport(Task.State.Fail);
        task.pauseSession(false);
        task.refreshTaskCounts(task.stateInfo);
        task.statistics.onTaskError(task.stateInfo, code, desc);
        task.reportTaskState(task.stateInfo);
    }

    /**
     * 上报任务数量和状态。
     */
    private void reportTaskState(BackupStateInfo netTaskState) {
        if (netTaskState == null) {
            return;
        }
        String type = backupType;
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] state: " + netTaskState);
        long totalCount = netTaskState.getTotalCount();
        long remainCount = netTaskState.getRemainCount();
        long remainSize = netTaskState.getRemainSize();
        long failCount = netTaskState.getFailCount();
        long duplicateCount = netTaskState.getDuplicateCount();
        int state = netTaskState.getState().code();
        // Values are read here on the caller's thread, and the count task that sends them runs on
        // a ThreadManager worker.
        String taskId = statistics.getTaskKey();
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ac", "backup_state");
        args.put("backup_id", backupId);
        args.put("backup_type", type);
        args.put("total_count", String.valueOf(totalCount));
        args.put("remain_count", String.valueOf(remainCount));
        args.put("remain_size", String.valueOf(remainSize));
        args.put("fail_count", String.valueOf(failCount));
        args.put("duplicate_count", String.valueOf(duplicateCount));
        args.put("state", String.valueOf(state));
        args.put("backup_task_id", String.valueOf(taskId));
        ThreadManager.execute(new CloudBackupCountTask(type, args));
    }

    /**
     * 检查是否满足自动开始备份的条件。
     */
    private boolean checkAutoStart(String backupType) {
        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(settings)) {
            return false;
        }

        // Stale manual pauses are cleared first. The order is then manual pause, scene permission,
        // disabled, window, Wi-Fi-only block and battery; connectivity is not checked here, unlike
        // computePauseCode.
        clearPausedByUserIfNeed(settings);

        if (isManuallyPaused(settings)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动: 手动暂停");
            return false;
        }

        if (!hasScenePermission()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动: 网盘场景没有权限");
            return false;
        }

        if (settings.isBackupDisabled(backupType)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动");
            return false;
        }

        if (!isAtAppointTime()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动: not in appoint time");
            return false;
        }

        if (isMobileNetworkBlocked()) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动: 网络不满足");
            return false;
        }

        if (isLowBattery(settings)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[checkAutoStart][" + backupType + "] 不启动:  低电量");
            return false;
        }
        return true;
    }

    public boolean isLowBattery(BackupSettings2 backupSettings) {
        // Bit 4 of userActionFlags disables the battery limit; null settings never count as low
        // battery.
        return backupSettings != null && (userActionFlags & 4) == 0 &&
                backupSettings.isBatteryLimitReached(backupType);
    }

    private void clearWithRestart() {
        String type = backupType;
        ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] clearWithRestart");
        if (BackupUtils.canBackupPath(type)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + type + "] clearWithRestart: switch off");
            return;
        }

        // Same as restart, plus EVENT_CLEAR_TASKS, which clears the session and deletes unfinished
        // records.
        BackupStateInfo backupStateInfo = getStateInfo();
        if (backupStateInfo.getState() == Task.State.Paused) {
            taskDriver.resetJudge();
        }

        if (handler != null) {
            handler.removeMessages(EventHandler.EVENT_FULL_JUDGE);
            handler.removeMessages(EventHandler.EVENT_CLEAR_TASKS);
            handler.sendEmptyMessage(EventHandler.EVENT_CLEAR_TASKS);
        }

        // The clear is queued before the forced check is posted, so a scan that check queues lands
        // behind the clear on the same looper.
        ThreadManager.post(2, () -> {
            checkFullJudge(true);
            if (taskDriver.getJudgeStatus() == 1) {
                scheduleJudgeDelay(99999);
            }
        });
    }

    /**
     * 清除不再适用的用户手动暂停标记。
     */
    private void clearPausedByUserIfNeed(BackupSettings2 backupSettings) {
        if (backupSettings == null) {
            return;
        }

        String type = backupType;
        boolean update = false;

        // 如果是预约，并且在预约时间内，手动暂停，清掉
        if (appointSchedule.isEnabled() && appointSchedule.isInWindow() && backupSettings.isPausedByUser(type)) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[clearPausedByUserIfNeed][" + backupType + "] clear pausedByUser");
            backupSettings.setPausedByUser(type, false);
            update = true;
        }

        // A timed pause survives only while a window is active and isWithinRecentWindow accepts
        // its timestamp; with no active window it is always cleared.
        long appointUserPausedTime = backupSettings.getAppointUserPausedTime(type);
        if (appointUserPausedTime > 0) {
            boolean inTime = appointSchedule.isEnabled() && appointSchedule.isInWindow();
            if (inTime) {
                // 在预约时间内，暂停时间不在本次预约范围内则清除
                inTime = appointSchedule.isWithinRecentWindow(appointUserPausedTime);
            }

            if (!inTime) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[clearPausedByUserIfNeed][" + backupType + "] clear appoint pausedByUser");
                backupSettings.setAppointUserPausedTime(type, 0);
                update = true;
            }
        }

        // Settings are saved once, and only when something changed.
        if (update) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(backupSettings);
        }
    }

    /**
     * 在备份线程上处理扫描、会话暂停恢复、重置和清理事件。
     */
    private class EventHandler extends DelayedTaskHandler {

        /**
         * Message codes; the negative ones are queued only by resetTask and onBackupTaskFinish.
         */
        static final int EVENT_FULL_JUDGE = 1;
        static final int EVENT_CHANGE_JUDGE = 2;
        static final int EVENT_RESUME_SESSION = 3;
        static final int EVENT_PAUSE_SESSION = 4;
        static final int EVENT_SETTING_CHANGED = 5;
        static final int EVENT_CLEAR_TASKS = 6;
        static final int INNER_EVENT_RESET = -1;
        static final int INNER_EVENT_CLEAR = -2;

        private final String type;

        public EventHandler(String type, Looper looper) {
            super(type, looper);
            this.type = type;
        }

        private void clearInner(boolean clearSession) {
            String type = this.type;
            String backupId = CloudBackupTask.this.backupId;
            try {
                // true (reset) deletes not-backed-up records and resets cloud status; false
                // deletes unfinished records, or only statuses 0 and 2 for range-scheduled IMAGE
                // or VIDEO. Both then clear the session and reset sessions once the upload service
                // is connected.
                if (clearSession) {
                    BackupRecordRepository.getInstance().deleteUnBackupRecords(backupId, type);
                    BackupRecordRepository.getInstance().resetCloudStatusByDir(backupId, type, "", "");
                } else {
                    if ("IMAGE".equals(type) || "VIDEO".equals(type)) {
                        BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
                        boolean rangeScheduled = BackupUtils.isValidConfig(settings) && settings.isRangeScheduled(type);
                        if (rangeScheduled) {
                            BackupRecordRepository.getInstance().deleteRecordsWithStatus(backupId, type,
                                    new String[]{String.valueOf(0),
                                            String.valueOf(2)});
                        } else {
                            BackupRecordRepository.getInstance().deleteUnFinishedRecords(backupId, type);
                        }
                    } else {
                        BackupRecordRepository.getInstance().deleteUnFinishedRecords(backupId, type);
                    }
                }

                uploadSession.clearTask();

                BackupSessionManager sessionManager = uploadSession;
                UploadServiceManager.getInstance().runWhenConnected(
                        service -> BackupSessionManager.resetSessions(sessionManager, service));

                // 视频备份时删除压缩目录
                if ("VIDEO".equals(type)) {
                    FileUtils2.delete(new File(CloudDriveHelper.getCompressDir()));
                }
            } catch (Exception e) {
                ULog.e("CLOUD_DRIVE_BACKUP", "[" + type + "] clearInner error:" + e.getLocalizedMessage() + ", reset=" + clearSession);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            boolean force;
            int what = msg.what;
            String type = this.type;
            switch (what) {
                case EVENT_FULL_JUDGE: // 1
                    // force comes from a ForceFlag in obj; plain messages mean false.
                    force = msg.obj instanceof ForceFlag ? ((ForceFlag) msg.obj).force : false;
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_FULL_JUDGE [" + type + "]");
                    try {
                        // 开关关闭
                        if (BackupUtils.canBackupPath(type)) {
                            ULog.i("CLOUD_DRIVE_BACKUP", "fullJudge 开关关闭: [backupType=" + type + "]");
                            return;
                        }
                        BackupStateInfo backupStateInfo = getStateInfo();
                        if (backupStateInfo.getState() == Task.State.Paused) {
                            // 如果任务已经暂停，不执行judge
                            return;
                        }
                        // A task that is not Running or Waiting is moved to Waiting and reported
                        // before the scan.
                        if (!isRunning()) {
                            setStateAndReport(Task.State.Waiting);
                        }
                        // 重置扫描状态
                        stateInfo.setHasJudged(false);
                        // fullJudge runs synchronously on this handler thread.
                        taskDriver.fullJudge(force);
                        if (isRunning()) {
                            // If another scan was queued meanwhile, wrapping up is left to that
                            // one. Otherwise counts are refreshed, the judged flag set, and the
                            // task either finished or its session started.
                            if (!hasMessages(EVENT_FULL_JUDGE)) {
                                backupStateInfo = getStateInfo();
                                refreshTaskCounts(backupStateInfo);
                                backupStateInfo.setHasJudged(true);
                                if (stateInfo.isJudgeFinished()) {
                                    onBackupTaskFinish();
                                } else {
                                    if (backupStateInfo.getState() != Task.State.Paused) {
                                        startUploadSession();
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // Any throwable sets the judge status to -1 and fails a running task with
                        // code -10000.
                        scheduleJudgeDelay(-1);
                        if (isRunning()) {
                            failTask(CloudBackupTask.this, -10000, "");
                        }
                        ULog.i("CLOUD_DRIVE_BACKUP", "judge fail: [backupType=" + type + "]", t);
                    }

                    // Progress is reported after every scan attempt with a positive total,
                    // including failed ones.
                    if (stateInfo != null && stateInfo.getTotalCount() > 0) {
                        statistics.onTaskProgress(stateInfo);
                        reportTaskState(stateInfo);
                    }
                    break;
                case EVENT_CHANGE_JUDGE: // 2
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_CHANGE_JUDGE [" + type + "]");
                    if (BackupUtils.canBackupPath(type)) {
                        ULog.i("CLOUD_DRIVE_BACKUP", "changeJudge 开关关闭: [backupType="
                                + type + "]");
                        return;
                    }
                    if (isRunning()) {
                        taskDriver.fullJudge(true);
                    }
                    break;
                case EVENT_RESUME_SESSION: // 3
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_RESUME_SESSION [" + type + "]");
                    // Resume and pause run only when BackupUtils.hasActiveBackupConfig() is true
                    // and state exists; resume also requires Running or Waiting.
                    if (BackupUtils.hasActiveBackupConfig()) {
                        try {
                            if (stateInfo != null) {
                                ULog.i("CLOUD_DRIVE_BACKUP", "backup resume: [backupId=" + backupId
                                        + ", backupType=" + type
                                        + ", backupState=" + getStateInfo().getStateCode() + "]");
                                if (isRunning()) {
                                    BackupSessionManager resumeUploadTask = uploadSession;
                                    // 恢复上传任务
                                    resumeUploadTask.resumeUploadTask(false);
                                }
                            }
                        } catch (Exception e) {
                            ULog.e("CLOUD_DRIVE_BACKUP", "[" + type + "] resumeSessionInner error:" + e.getLocalizedMessage());
                        }
                    }
                    break;
                case EVENT_PAUSE_SESSION: // 4
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_PAUSE_SESSION [" + type + "]");
                    if (BackupUtils.hasActiveBackupConfig()) {
                        try {
                            if (stateInfo != null) {
                                ULog.i("CLOUD_DRIVE_BACKUP", "backup pause: [backupId=" + backupId
                                        + ", backupType=" + type
                                        + ", backupState=" + getStateInfo().getStateCode() + "]");
                                uploadSession.pauseUploadTask();
                            }
                        } catch (Exception e) {
                            ULog.e("CLOUD_DRIVE_BACKUP", "[" + type + "] pauseSessionInner error:" + e.getLocalizedMessage());
                        }
                    }
                    break;
                case INNER_EVENT_RESET: // -1
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: INNER_EVENT_RESET [" + type + "]");
                    // Reset order: judge, statistics, records and session, then the thread is quit
                    // from inside its own handler.
                    taskDriver.reset();
                    statistics.pauseTask();
                    clearInner(true);
                    destroyThread(CloudBackupTask.this);
                    break;
                case INNER_EVENT_CLEAR: // -2
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: INNER_EVENT_CLEAR [" + type + "]");
                    clearInner(false);
                    break;
                case EVENT_SETTING_CHANGED: // 5
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_SETTING_CHANGED [" + type + "]");
                    // Only the judge cleans up here; state changes for the new settings happen in
                    // onBackupSettingChanged.
                    taskDriver.cleanUp();
                    break;
                case EVENT_CLEAR_TASKS:
                    ULog.i("CLOUD_DRIVE_BACKUP", "handleMessage: EVENT_CLEAR_TASKS [" + type + "]");
                    try {
                        // Clears the session before deleting unfinished records; errors are logged
                        // and the message ends.
                        uploadSession.clearTask();
                        // 清除未完成的任务
                        BackupRecordRepository.getInstance().deleteUnFinishedRecords(backupId, type);
                    } catch (Exception e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[" + type + "] clearTasks error:" + e.getLocalizedMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
