/*
 * Process-wide coordinator that owns one CloudBackupTask per entry of BACKUP_TYPES, keyed by type,
 * and fans lifecycle events out to them. The singleton comes from BackupManagerHolder; its
 * constructor tries initBackup and subscribes to network and storage-permission changes.
 * initBackup fills taskMap only when a saved config with a non-empty backup id exists. Most
 * handlers return early until initialized is set, while startAll and resumeAll retry
 * initialization. ThreadConfigManager supplies per-type thread counts when tasks are built and
 * later through updateThreadCounts.
 */
package clouddrive.backup;

import android.text.TextUtils;

import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import app.clouddrive.backup4.BackupSettingHelper;
import app.clouddrive.backup4.BackupStateInfo;
import app.network4.NetStateManager;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class CloudBackupManager {
    /**
     * initBackup and onBackupIdChanged build tasks in this order, getBackupJsons and
     * getWaitingJsons return snapshots in it, and ThreadConfigManager.init creates one config per
     * entry.
     */
    public static final String[] BACKUP_TYPES = {
            "IMAGE",
            "VIDEO",
            "WEIXIN",
            "QQ",
            "PACKAGE",
            "DOCUMENT",
            "AUDIO",
            "FILE_DIR"
    };

    /**
     * Filled by initBackup and onBackupIdChanged with one task per type. Cleared by
     * onBackupIdChanged before refilling and by resetByLogout.
     */
    private final HashMap<String, CloudBackupTask> taskMap = new HashMap<>();

    /**
     * Set only by initBackup once a valid config is found and cleared by resetByLogout. While it
     * is false, most event handlers do nothing.
     */
    private boolean initialized = false;

    /**
     * The token is unused, and BackupManagerHolder passes null.
     */
    CloudBackupManager(ConstructorToken token) {
        initBackup();
        // Only the connected flag reaches the tasks; the Wi-Fi flag from the listener is dropped
        // here.
        NetStateManager.getInstance().addListener((state, inWifi) -> CloudBackupManager.this.onNetworkStateChanged(state), false);
        PermissionsUtil.addPermissionListener((scene, enabled) -> CloudBackupManager.this.onScenePermissionChanged(scene, enabled));
    }

    private void onScenePermissionChanged(IScene scene, boolean enabled) {
        // Only the CLOUD_DRIVE storage scene is forwarded; changes to other scenes are ignored.
        if (scene == StorageScene.CLOUD_DRIVE) {
            ULog.i("CLOUD_DRIVE_BACKUP", "onScenePermissionChanged: " + enabled);
            if (initialized && BackupUtils.hasActiveBackupConfig()) {
                for (CloudBackupTask task : taskMap.values()) {
                    task.onScenePermissionChanged(enabled);
                }
            }
        }
    }

    private void onNetworkStateChanged(boolean connected) {
        ULog.i("CLOUD_DRIVE_BACKUP", "onNetworkStateChanged: " + connected);
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.onNetworkChanged(connected);
        }
    }

    public static CloudBackupManager getInstance() {
        return BackupManagerHolder.get();
    }

    /**
     * A missing config or empty id returns before initialized is touched, so a later startAll or
     * resumeAll can retry. ThreadConfigManager.init runs before the loop because getThreadCount
     * depends on the enabled flag and per-type configs that init sets.
     */
    private void initBackup() {
        BackupSettings2 bs = BackupRecordRepository.getInstance().getBackupInfo();
        if (bs == null || TextUtils.isEmpty(bs.getBackupId())) {
            ULog.i("CLOUD_DRIVE_BACKUP", "BackupSetting check false");
            return;
        }
        if (!initialized) {
            initialized = true;
        } else {
            ULog.i("CLOUD_DRIVE_BACKUP", "backup has init");
            return;
        }
        BackupSettingHelper.checkSettings();
        ThreadConfigManager.ThreadConfigHolder.get().init();
        String backupId = bs.getBackupId();
        ULog.i("CLOUD_DRIVE_BACKUP", "backup init " + backupId);
        for (String type : BACKUP_TYPES) {
            int count = ThreadConfigManager.ThreadConfigHolder.get().getThreadCount(type);
            ULog.i("CLOUD_DRIVE_BACKUP", "backup init [" + backupId + "][" + type + "] threadCount=" + count);
            CloudBackupTask task = new CloudBackupTask(backupId, type, count);
            task.loadSettings(bs);
            taskMap.put(type, task);
        }
    }

    /**
     * fullJudge is passed straight to each task. onBackupIdChanged calls this with true after
     * rebuilding the tasks.
     */
    public void startAll(boolean fullJudge) {
        if (!BackupUtils.hasActiveBackupConfig()) {
            return;
        }
        if (!initialized) {
            initBackup();
        }
        for (CloudBackupTask task : taskMap.values()) {
            task.checkFullJudge(fullJudge);
        }
    }

    public List<JSONObject> getBackupJsons(List<String> typeList, boolean inList) {
        List<JSONObject> ret = new ArrayList<>();
        BackupSettings2 bs = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(bs)) {
            return ret;
        }

        for (String type : BACKUP_TYPES) {
            if (bs.isBackupDisabled(type)) {
                continue;
            }
            CloudBackupTask task = taskMap.get(type);
            if (task == null) {
                continue;
            }
            // A null or empty typeList keeps every enabled type that has a task. Otherwise a type
            // is kept when its membership in the list equals inList. For example, typeList [IMAGE]
            // with inList false returns VIDEO, WEIXIN and the rest, but not IMAGE.
            boolean hit = typeList == null || typeList.isEmpty() || ((typeList.contains(type) == inList));
            if (hit) {
                ret.add(task.buildBackupState());
            }
        }
        ret.toString();
        return ret;
    }

    /**
     * Returns null, not an empty object, when there is no config or id, the type is disabled, or
     * no task exists for it.
     */
    public JSONObject getBackupJson(String type) {
        JSONObject json = null;
        BackupSettings2 bs = BackupRecordRepository.getInstance().getBackupInfo();
        if (bs != null && !TextUtils.isEmpty(bs.getBackupId()) && !bs.isBackupDisabled(type)) {
            CloudBackupTask task = taskMap.get(type);
            if (task != null) {
                json = task.buildBackupState();
            }
        }

        Objects.toString(json);
        return json;
    }

    /**
     * Null for an unknown type or before initialization, because taskMap is empty then.
     * ThreadConfigManager treats null as not active.
     */
    public BackupStateInfo getTaskState(String type) {
        CloudBackupTask task = taskMap.get(type);
        if (task != null) {
            return task.getStateInfo();
        }
        return null;
    }

    public CloudBackupTask2 getTypeStats(String type) {
        CloudBackupTask task = taskMap.get(type);
        if (task != null) {
            CloudBackupTask2 taskStats = task.getStatistics();
            return taskStats;
        }
        return null;
    }

    /**
     * Lists enabled types except FILE_DIR, and only those whose task is currently Waiting or
     * Running.
     */
    public List<JSONObject> getWaitingJsons() {
        List<JSONObject> ret = new ArrayList<>();
        BackupSettings2 bs = BackupRecordRepository.getInstance().getBackupInfo();
        if (bs != null && !TextUtils.isEmpty(bs.getBackupId())) {
            for (String type : BACKUP_TYPES) {
                if ("FILE_DIR".equals(type)) {
                    continue;
                }
                if (bs.isBackupDisabled(type)) {
                    continue;
                }
                CloudBackupTask task = taskMap.get(type);
                if (task == null) {
                    continue;
                }
                if (task.getStateInfo().getState() == Task.State.Waiting
                        || task.getStateInfo().getState() == Task.State.Running) {
                    ret.add(task.buildBackupState());
                }
            }
        }
        ret.toString();
        return ret;
    }

    /**
     * Each task's onForegroundChanged is called without the new value; only the log line reads
     * RuntimeSettings.sIsForeground.
     */
    public void onBackgroundStateChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackgroundStateChanged: " + RuntimeSettings.sIsForeground);
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.onForegroundChanged();
        }
    }

    /**
     * Requires an earlier successful initialization. Each old task is reset before the map is
     * cleared, then a fresh task per type is built under the new id with the existing thread
     * config. startAll(true) then starts them with a full judge.
     */
    public void onBackupIdChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupIdChanged");
        BackupSettings2 bs = BackupRecordRepository.getInstance().getBackupInfo();
        if (!initialized || !BackupUtils.isValidConfig(bs)) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.resetOnBackupIdChanged();
        }
        taskMap.clear();

        String backupId = bs.getBackupId();
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupIdChanged, backup task init: " + backupId);
        for (String type : BACKUP_TYPES) {
            int count = ThreadConfigManager.ThreadConfigHolder.get().getThreadCount(type);
            CloudBackupTask task = new CloudBackupTask(backupId, type, count);
            task.loadSettings(bs);
            taskMap.put(type, task);
        }
        startAll(true);
    }

    /**
     * Initializes first if needed, then notifies every task through onBackupSettingChanged.
     */
    public void resumeAll() {
        if (!BackupUtils.hasActiveBackupConfig()) {
            return;
        }
        if (!initialized) {
            initBackup();
        }
        for (CloudBackupTask task : taskMap.values()) {
            task.onBackupSettingChanged();
        }
    }

    public void onFileChanged() {
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.onBatteryChanged();
        }
    }

    public void onWarmStart() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onWarmStart");
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.onWarmStart();
        }
    }

    /**
     * A type with no task, such as before initialization, is ignored without error.
     */
    public void pauseByUser(String backupType) {
        ULog.i("CLOUD_DRIVE_BACKUP", "backup pause by user: [backupType=" + backupType + "]");
        CloudBackupTask task = taskMap.get(backupType);
        if (task != null) {
            task.onPauseRequested();
        }
    }

    /**
     * Clearing initialized first makes the gated handlers do nothing until the next initBackup.
     * initBackup calls ThreadConfigManager.init again, which refills the configs cleared here.
     */
    public void resetByLogout() {
        ULog.i("CLOUD_DRIVE_BACKUP", "resetByLogout");
        initialized = false;
        for (CloudBackupTask task : taskMap.values()) {
            task.resetByLogout();
        }
        taskMap.clear();
        ThreadConfigManager.ThreadConfigHolder.get().clear();
    }

    public void resumeByUser(String backupType, int action) {
        ULog.i("CLOUD_DRIVE_BACKUP", "backup resume by user: [backupType=" + backupType + ", userActionType=" + action + "]");
        CloudBackupTask task = taskMap.get(backupType);
        if (task != null) {
            task.resumeByUser(action);
        }
    }

    /**
     * Each task adds the flag through addUserActionFlag rather than replacing its earlier flags.
     */
    public void setUserActionType(int userActionType) {
        ULog.i("CLOUD_DRIVE_BACKUP", "setBackupUserActionType: " + userActionType);
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (CloudBackupTask task : taskMap.values()) {
            task.addUserActionFlag(userActionType);
        }
    }

    public void stopAll() {
        for (CloudBackupTask task : taskMap.values()) {
            task.refreshStatistics();
        }
    }

    /**
     * Called by ThreadConfigManager after a rebalance changes something. Pushes each type's
     * current active count into its task.
     */
    public void updateThreadCounts() {
        if (!initialized || !BackupUtils.hasActiveBackupConfig()) {
            return;
        }

        for (Map.Entry<String, CloudBackupTask> entry : taskMap.entrySet()) {
            entry.getValue().updateThreadCount(ThreadConfigManager.ThreadConfigHolder.get().getActiveThreadCount(entry.getKey()));
        }
    }

    /**
     * The holder class is initialized on first access, which builds INSTANCE exactly once and
     * thereby runs the constructor and initBackup.
     */
    static class BackupManagerHolder {
        private static final CloudBackupManager INSTANCE = new CloudBackupManager(null);

        static CloudBackupManager get() {
            return INSTANCE;
        }
    }
}
