/*
 * Records finished cloud-drive task events as per-scene messages in preferences and lets each
 * scene read and clear them later. Each MessageBus callback parses a JSON task payload, may show a
 * throttled clickable toast, and calls saveTaskMessage, which loads the stored TaskMessageModel of
 * every registered scene, updates the slot for the task type and writes it back. pollTaskMessages
 * runs a fixed builder chain over one scene's stored model and then empties that scene's entry.
 * The scene set, the three toast timestamps and the window manager are shared by all callbacks,
 * and setWindowManager has to run before any callback that checks the current window.
 */
package com.alrivik.feature.clouddrive.message;

import cms.PelreTo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;

import app.prefs5.PrefsHelper;
import app.stat4.StatEvent;
import app.util5.Md5Utils;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A single process-wide instance reached through getInstance; it is itself the listener that
 * receives the task payload strings.
 */
public class CloudDriveMessageHelper implements MessageBus.MessageListener {

    /**
     * Time in milliseconds of the last upload toast; starting at 0 lets the first toast pass the
     * 10-second gap check, and each toast kind keeps its own timestamp.
     */
    private long lastUploadToastTime = 0;

    private long lastDownloadToastTime = 0;

    private long lastOfflineToastTime = 0;

    /**
     * Scenes that receive saved messages. Iteration runs over a snapshot, so a scene registered
     * during a save is not visited by that save, and adding a scene twice keeps one entry.
     */
    private final CopyOnWriteArraySet<CloudDriveMessageManager.CloudDriveMessageScene> scenes = new CopyOnWriteArraySet<>();

    /**
     * The holder class is initialized on first access, which creates the one instance.
     */
    private static class SingletonHolder {
        public static final CloudDriveMessageHelper INSTANCE = new CloudDriveMessageHelper();
    }
    private CloudDriveMessageHelper() {
    }

    /**
     * The first call copies the holder's instance into INSTANCE and later calls return that field,
     * so every caller gets the same object.
     */
    public static CloudDriveMessageHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SingletonHolder.INSTANCE;
        }
        return INSTANCE;
    }

    /**
     * Filled by the first getInstance call.
     */
    private static CloudDriveMessageHelper INSTANCE = null;

    /**
     * For each registered scene, loads that scene's stored model, writes taskData into the slot
     * for taskType and taskStatus, stamps the slot's update time and saves the model back as JSON.
     * Nothing is stored while CloudDriveHelper.readyFlag is true.
     */
    public void saveTaskMessage(CloudDriveMessageTaskType taskType, String taskData, CloudDriveMessageTaskStatus taskStatus) {
        if (!CloudDriveHelper.readyFlag) {
            for (CloudDriveMessageManager.CloudDriveMessageScene scene : scenes) {
                // When parsing yields null, as for an empty stored value, a fresh empty model is
                // used.
                TaskMessageModel taskMessageModel = JSON.parseObject(PrefsHelper.getString(getStorageKey(scene), ""), TaskMessageModel.class);
                if (taskMessageModel == null) {
                    taskMessageModel = new TaskMessageModel();
                }
                // Each case follows one rule: if the slot already has a non-empty list for this
                // status, only its first entry's data is replaced, so a slot holds one message per
                // status. Otherwise the whole slot is replaced by a new one holding only this
                // status, which drops any list kept for the other status. Example: the upload slot
                // has success [A] and a FAIL with B arrives; the fail list is empty, so the slot
                // becomes fail [B] and A is gone.
                switch (taskType) {
                    case SHARE_SUBSCRIBE: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getShareSubscribe() != null && taskMessageModel.getShareSubscribe().getSuccess() != null && !taskMessageModel.getShareSubscribe().getSuccess().isEmpty()) {
                                taskMessageModel.getShareSubscribe()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setShareSubscribe(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getShareSubscribe() != null && taskMessageModel.getShareSubscribe().getFail() != null && !taskMessageModel.getShareSubscribe().getFail().isEmpty()) {
                                taskMessageModel.getShareSubscribe()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setShareSubscribe(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        // For SUCCESS and FAIL, both branches above leave the slot set, so the
                        // stamp has a slot to write to.
                        taskMessageModel.getShareSubscribe().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case THIRD_TASK: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getThirdTask() != null && taskMessageModel.getThirdTask().getSuccess() != null && !taskMessageModel.getThirdTask().getSuccess().isEmpty()) {
                                taskMessageModel.getThirdTask()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setThirdTask(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getThirdTask() != null && taskMessageModel.getThirdTask().getFail() != null && !taskMessageModel.getThirdTask().getFail().isEmpty()) {
                                taskMessageModel.getThirdTask()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setThirdTask(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getThirdTask().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case BACKUP: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getBackup() != null && taskMessageModel.getBackup().getSuccess() != null && !taskMessageModel.getBackup().getSuccess().isEmpty()) {
                                taskMessageModel.getBackup()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setBackup(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getBackup() != null && taskMessageModel.getBackup().getFail() != null && !taskMessageModel.getBackup().getFail().isEmpty()) {
                                taskMessageModel.getBackup()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setBackup(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getBackup().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case OFFLINE: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getOffline() != null && taskMessageModel.getOffline().getSuccess() != null && !taskMessageModel.getOffline().getSuccess().isEmpty()) {
                                taskMessageModel.getOffline()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setOffline(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getOffline() != null && taskMessageModel.getOffline().getFail() != null && !taskMessageModel.getOffline().getFail().isEmpty()) {
                                taskMessageModel.getOffline()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setOffline(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getOffline().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case CONVERT_AND_UNZIP: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getConvertAndUnzip() != null && taskMessageModel.getConvertAndUnzip().getSuccess() != null && !taskMessageModel.getConvertAndUnzip().getSuccess().isEmpty()) {
                                taskMessageModel.getConvertAndUnzip()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setConvertAndUnzip(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getConvertAndUnzip() != null && taskMessageModel.getConvertAndUnzip().getFail() != null && !taskMessageModel.getConvertAndUnzip().getFail().isEmpty()) {
                                taskMessageModel.getConvertAndUnzip()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setConvertAndUnzip(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getConvertAndUnzip().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case DOWNLOAD: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getDownload() != null && taskMessageModel.getDownload().getSuccess() != null && !taskMessageModel.getDownload().getSuccess().isEmpty()) {
                                taskMessageModel.getDownload()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setDownload(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getDownload() != null && taskMessageModel.getDownload().getFail() != null && !taskMessageModel.getDownload().getFail().isEmpty()) {
                                taskMessageModel.getDownload()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setDownload(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getDownload().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                    case UPLOAD: {
                        if (taskStatus == CloudDriveMessageTaskStatus.SUCCESS) {
                            if (taskMessageModel.getUpload() != null && taskMessageModel.getUpload().getSuccess() != null && !taskMessageModel.getUpload().getSuccess().isEmpty()) {
                                taskMessageModel.getUpload()
                                        .getSuccess().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setUpload(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        } else if (taskStatus == CloudDriveMessageTaskStatus.FAIL) {
                            if (taskMessageModel.getUpload() != null && taskMessageModel.getUpload().getFail() != null && !taskMessageModel.getUpload().getFail().isEmpty()) {
                                taskMessageModel.getUpload()
                                        .getFail().get(0).setData(taskData);
                            } else {
                                taskMessageModel.setUpload(buildTaskMessageDTO(taskStatus, taskData));
                            }
                        }
                        taskMessageModel.getUpload().setUpdateTime(System.currentTimeMillis());
                        break;
                    }
                }
                // Each scene's model is written under its own key, so polling one scene leaves the
                // others untouched.
                String taskMessageDTOJson = JSON.toJSONString(taskMessageModel);
                ULog.d("CloudDriveTaskMessage", "save:" + scene + taskMessageDTOJson);
                PrefsHelper.putString(getStorageKey(scene), taskMessageDTOJson);
            }
        }
    }

    /**
     * Builds a slot with a one-element list for the given status and leaves the other status's
     * list unset.
     */
    private TaskMessageModel.TaskMessageDTO buildTaskMessageDTO(CloudDriveMessageTaskStatus status, String data) {
        TaskMessageModel.TaskMessageDTO taskMessageDTO = new TaskMessageModel.TaskMessageDTO();
        if (status == CloudDriveMessageTaskStatus.SUCCESS) {
            TaskMessageModel.SuccessDTO successDTO = new TaskMessageModel.SuccessDTO();
            successDTO.setData(data);
            ArrayList<TaskMessageModel.SuccessDTO> success = new ArrayList<>();
            success.add(successDTO);
            taskMessageDTO.setSuccess(success);
        } else if (status == CloudDriveMessageTaskStatus.FAIL) {
            TaskMessageModel.FailDTO failDTO = new TaskMessageModel.FailDTO();
            failDTO.setData(data);
            ArrayList<TaskMessageModel.FailDTO> fail = new ArrayList<>();
            fail.add(failDTO);
            taskMessageDTO.setFail(fail);
        }
        return taskMessageDTO;
    }

    /**
     * The hashed input is the logged-in uid followed by the scene name, or the scene name alone
     * when logged out, so messages are kept per account and per scene. A login or logout changes
     * the key, so messages saved under the other state are not found.
     */
    private String getStorageKey(CloudDriveMessageManager.CloudDriveMessageScene cloudDriveMessageScene) {
        return Md5Utils.stringMd5Base64((AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getUid() : "") + cloudDriveMessageScene.name());
    }

    /**
     * Set once through setWindowManager and read by the toast checks for the current and overlay
     * windows.
     */
    private WindowManager2 windowManager;

    /**
     * 读取并清空该场景下保存的任务消息
     */
    public List<CloudDriveTaskMessage> pollTaskMessages(CloudDriveMessageManager.CloudDriveMessageScene scene) {
        // Reads the scene's model, passes it through the builder chain into results, then stores
        // an empty string so the same messages are not returned twice.
        List<CloudDriveTaskMessage> results = new ArrayList<>();
        TaskMessageModel taskMessageModel = JSON.parseObject(PrefsHelper.getString(getStorageKey(scene), ""), TaskMessageModel.class);
        MessageBuilderChain shareSubscribeBuilder = new MessageBuilderChain.ShareSubscribeBuilder();
        MessageBuilderChain thirdTaskBuilder = new MessageBuilderChain.ThirdTaskBuilder();
        MessageBuilderChain backupBuilder = new MessageBuilderChain.BackupBuilder();
        MessageBuilderChain offlineSuccessBuilder = new MessageBuilderChain.OfflineSuccessBuilder();
        MessageBuilderChain convertUnzipBuilder = new MessageBuilderChain.ConvertUnzipBuilder();
        MessageBuilderChain downloadSuccessBuilder = new MessageBuilderChain.DownloadSuccessBuilder();
        MessageBuilderChain.UploadSuccessBuilder uploadSuccessBuilder = new MessageBuilderChain.UploadSuccessBuilder();
        // Links the builders in the order share subscribe, third task, backup, offline, convert
        // and unzip, download, upload; the chain is entered at its head below.
        shareSubscribeBuilder.next = thirdTaskBuilder;
        thirdTaskBuilder.next = backupBuilder;
        backupBuilder.next = offlineSuccessBuilder;
        offlineSuccessBuilder.next = convertUnzipBuilder;
        convertUnzipBuilder.next = downloadSuccessBuilder;
        downloadSuccessBuilder.next = uploadSuccessBuilder;
        shareSubscribeBuilder.buildMessages(results, taskMessageModel);
        // Clearing happens after building, whether or not any message came out.
        PrefsHelper.putString(getStorageKey(scene), "");
        ULog.d("CloudDriveTaskMessage", scene + JSON.toJSONString(results));
        return results;
    }

    /**
     * True only when the current window is a WebWindow on its home page; every toast in this class
     * is held back in that case.
     */
    private boolean isInHomePage2() {
        return windowManager.getCurrentWindow() instanceof WebWindow && ((WebWindow) windowManager.getCurrentWindow()).isInHomePage();
    }

    /**
     * 注册消息使用方
     */
    public void registerScene(CloudDriveMessageManager.CloudDriveMessageScene cloudDriveMessageScene) {
        // Only scenes registered before saveTaskMessage runs get that event stored; earlier events
        // are not kept for a later scene.
        scenes.add(cloudDriveMessageScene);
        ULog.i("CloudDriveMessageHelper", "注册" + cloudDriveMessageScene + scenes.size());
    }

    /**
     * Empties the entry of each registered scene under the current login's key; entries of other
     * scenes or of the other login state stay.
     */
    public void clearAllMessages() {
        for (CloudDriveMessageManager.CloudDriveMessageScene scene : scenes) {
            PrefsHelper.putString(getStorageKey(scene), "");
        }
    }

    /**
     * Only the first manager given is kept; later calls are ignored.
     */
    public void setWindowManager(WindowManager2 windowManager) {
        if (this.windowManager == null) {
            this.windowManager = windowManager;
        }
    }

    @Override
    public void onFileAdded(String taskData) {
        // A payload with status 2 may show a toast and is always stored as an OFFLINE success;
        // payloads with any other status are ignored.
        JSONObject taskDataObject = JSON.parseObject(taskData);
        int status = taskDataObject.getIntValue("status");
        if (status == 2) {
            String taskId = taskDataObject.getString("taskId");
            ULog.i("CloudDriveMessageHelper", "onOfflineFinish: 云收藏完成");
            if (!isInHomePage2() && !CloudDriveHelper.enabledFlag) {
                // The toast is skipped when the remote switch is on and a save-to dialog is
                // already showing for this task id.
                boolean isStatusDialogShow = PelreTo.getBoolean("video_cloud_saveto_status_update_enable", false) && SaveToManager.isDialogShowing(taskId);
                // Toasts of one kind are more than 10,000 ms apart: after a toast at t, an event
                // at t+8000 shows nothing and one at t+12000 shows again. The message is stored
                // either way.
                if (!isStatusDialogShow && System.currentTimeMillis() - lastOfflineToastTime > 10 * 1000) {
                    StatEvent statEvent = CloudDriveStats.buildStatKey("offline_succeeded_toast", "toast", "offline_succeeded");
                    // When buildStatKey returns null the stat is skipped, but the toast still
                    // shows.
                    if (statEvent != null) {
                        StatAgent.trackEvent(statEvent, CloudDriveStats.createBaseParams());
                    }
                    ToastManager.getInstance().showClickableToast("云收藏完成", "查看", 5000,
                            new OfflineToastClickListener(this));
                    lastOfflineToastTime = System.currentTimeMillis();
                }
            }
            saveTaskMessage(CloudDriveMessageTaskType.OFFLINE, taskData, CloudDriveMessageTaskStatus.SUCCESS);
        }
    }

    @Override
    public void onFileRemoved(String taskData) {
        // Stores any payload as a SHARE_SUBSCRIBE success without parsing it.
        saveTaskMessage(CloudDriveMessageTaskType.SHARE_SUBSCRIBE, taskData, CloudDriveMessageTaskStatus.SUCCESS);
    }

    @Override
    public void onFileChanged(String taskData) {
        JSONObject taskDataObject = JSON.parseObject(taskData);
        int uploadStatus = taskDataObject.getIntValue("state");
        // Both fields come from the same payload; getIntValue gives 0 for a missing key.
        int offlineTaskStatus = taskDataObject.getIntValue("status");
        ULog.i("CloudDriveMessageHelper", "onThirdTaskFinish: 三方任务完成");
        if (uploadStatus == FileUploadRecord.State.Uploaded.code()) {
            saveTaskMessage(CloudDriveMessageTaskType.THIRD_TASK, taskData, CloudDriveMessageTaskStatus.SUCCESS);
        }
        // Checked independently of the upload state: if both match, the same success is written
        // twice and the second write only puts the same string back and refreshes the time.
        if (offlineTaskStatus == 2) {
            saveTaskMessage(CloudDriveMessageTaskType.THIRD_TASK, taskData, CloudDriveMessageTaskStatus.SUCCESS);
        }
    }

    @Override
    public void onFileMoved(String taskData) {
        JSONObject taskDataObject = JSON.parseObject(taskData);
        int status = taskDataObject.getIntValue("state");
        // Only the Uploaded state is handled; other upload states store nothing.
        if (status == FileUploadRecord.State.Uploaded.code()) {
            ULog.i("CloudDriveMessageHelper", "onUploadFinish: 上传完成");
            // getBooleanValue returns false when "show_toast" is missing, so no toast is shown.
            boolean showToast = taskDataObject.getBooleanValue("show_toast");
            if (!isInHomePage2() && showToast && !CloudDriveHelper.enabledFlag) {
                if (System.currentTimeMillis() - lastUploadToastTime > 10 * 1000) {
                    StatEvent statEvent = CloudDriveStats.buildStatKey("upload_succeeded_toast", "toast", "upload_succeeded");
                    if (statEvent != null) {
                        StatAgent.trackEvent(statEvent, CloudDriveStats.createBaseParams());
                    }
                    ToastManager.getInstance().showClickableToast("上传完成", "查看", 5000,
                            new UploadToastClickListener(this));
                    lastUploadToastTime = System.currentTimeMillis();
                }
            }
            saveTaskMessage(CloudDriveMessageTaskType.UPLOAD, taskData, CloudDriveMessageTaskStatus.SUCCESS);
        }
    }

    @Override
    public void onUpload(String backupData) {
        JSONObject backupDataObject = JSON.parseObject(backupData);
        int status = backupDataObject.getIntValue("state");
        // Only a finished backup is stored, and no toast is shown for backups.
        if (status == Task.State.Finish.code()) {
            ULog.i("CloudDriveMessageHelper", "onBackupFinish: 备份完成");
            saveTaskMessage(CloudDriveMessageTaskType.BACKUP, backupData, CloudDriveMessageTaskStatus.SUCCESS);
        }
    }

    @Override
    public void onDownload(String downloadData) {
        JSONObject downloadDataObject = JSON.parseObject(downloadData);
        int status = downloadDataObject.getIntValue("status");
        // Every payload is stored as CONVERT_AND_UNZIP: status 2 as SUCCESS, any other value,
        // including a missing status read as 0, as FAIL.
        saveTaskMessage(CloudDriveMessageTaskType.CONVERT_AND_UNZIP, downloadData, status == 2 ? CloudDriveMessageTaskStatus.SUCCESS : CloudDriveMessageTaskStatus.FAIL);
    }

    @Override
    public void onSync(String downloadData) {
        JSONObject downloadDataObject = JSON.parseObject(downloadData);
        int status = downloadDataObject.getIntValue("state");
        if (status == FileDownloadRecord.State.Downloaded.code()) {
            ULog.i("CloudDriveMessageHelper", "onDownloadFinish: 下载完成");
            boolean showToast = downloadDataObject.getBooleanValue("show_toast");
            // Unlike the upload toast, this one is also held back while an overlay window is open.
            if (!isInHomePage2() && !(windowManager.getOverlayWindow() != null) && showToast && !CloudDriveHelper.enabledFlag) {
                if (System.currentTimeMillis() - lastDownloadToastTime > 10 * 1000) {
                    StatEvent statEvent = CloudDriveStats.buildStatKey("download_succeeded_toast", "toast", "download_succeeded");
                    if (statEvent != null) {
                        StatAgent.trackEvent(statEvent, CloudDriveStats.createBaseParams());
                    }
                    ToastManager.getInstance().showClickableToast("下载完成", "查看", 5000,
                            new DownloadToastClickListener(this));
                    lastDownloadToastTime = System.currentTimeMillis();
                }
            }
            // Stored whether or not the toast was shown.
            saveTaskMessage(CloudDriveMessageTaskType.DOWNLOAD, downloadData, CloudDriveMessageTaskStatus.SUCCESS);
        }
    }

    /**
     * The two outcomes that saveTaskMessage and buildTaskMessageDTO branch on.
     */
    public enum CloudDriveMessageTaskStatus {
        SUCCESS, FAIL
    }

    /**
     * Each value selects one slot of TaskMessageModel in saveTaskMessage's switch.
     */
    public enum CloudDriveMessageTaskType {
        SHARE_SUBSCRIBE, THIRD_TASK, BACKUP, OFFLINE, CONVERT_AND_UNZIP, DOWNLOAD, UPLOAD
    }
}
