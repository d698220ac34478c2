/*
 * Keeps one static map from cloud-drive upload record ID to task state, and turns it into a single
 * NotificationData summary tagged UPLOAD. addRecords seeds entries as Waiting, updateState
 * translates upload record state codes into Task.State, pauseAll and resumeAll change states in
 * bulk, and removeTasks and clearAll remove entries. Changes are announced through
 * KeepAliveManager with the UPLOAD tag only when the map really changed, except addRecords, which
 * obeys its caller's flag. buildNotification scans the same map to derive an overall state and the
 * finished and total counts.
 */
package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.backup.model.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pdf.holder.KeepAliveManager;

/**
 * Static-only, so a single upload registry exists per process.
 */
public class UploadTaskRegistry {
    /**
     * Keyed by upload record ID. The concurrent map allows buildNotification to iterate while
     * another thread updates entries, without ConcurrentModificationException.
     */
    private static final Map<String, TaskEntry> tasks = new ConcurrentHashMap<>();

    /**
     * No keepAlive is sent if the registry was already empty.
     */
    public static void clearAll() {
        CloudDriveNotificationHelper.isMainThread();
        boolean needUpdate = false;
        if (!tasks.isEmpty()) {
            tasks.clear();
            needUpdate = true;
        }
        if (needUpdate) {
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }

    /**
     * Each record is stored as Waiting, replacing any existing entry with the same ID, so a
     * duplicate ID resets a finished or failed upload to Waiting. Whether keepAlive fires is
     * decided only by needUpdate.
     */
    public static void addRecords(List<FileUploadRecord> records, boolean needUpdate) {
        CloudDriveNotificationHelper.isMainThread();
        for (FileUploadRecord record : records) {
            tasks.put(record.getRecordId(), new TaskEntry(Task.State.Waiting));
        }
        if (needUpdate) {
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }

    /**
     * Missing IDs are skipped, and keepAlive fires only when at least one entry was really
     * removed.
     */
    public static void removeTasks(List<String> recordIds) {
        CloudDriveNotificationHelper.isMainThread();
        boolean needUpdate=false;
        for (String recordId : recordIds) {
            if(tasks.remove(recordId)!=null){
                needUpdate=true;
            }
        }
        if(needUpdate){
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }

    /**
     * Returns null when no entries exist. Otherwise the priority is Waiting or Running first, then
     * Paused, then Finish, then Fail. Example: two Finish entries and one Fail give Finish, with
     * totalCount 3, finishCount 2 and remainCount 1.
     */
    public static NotificationData buildNotification() {
        Task.State state = null;
        if (!tasks.isEmpty()) {
            long countRunning = 0;
            boolean hasRunning = false;
            boolean hasPause = false;
            boolean hasFinish = false;
            boolean hasFail = false;
            for (TaskEntry entry : tasks.values()) {
                // A Waiting entry is treated as running, so newly added uploads show as Running.
                if (entry.state == Task.State.Waiting ||
                        entry.state == Task.State.Running) {
                    hasRunning = true;
                    countRunning++;
                } else if (entry.state == Task.State.Paused) {
                    hasPause = true;
                } else if (entry.state == Task.State.Finish) {
                    hasFinish = true;
                } else if (entry.state == Task.State.Fail) {
                    hasFail = true;
                }
            }
            // If no entry holds any of the five tested states, state stays Waiting, which has no
            // switch case, so null is returned.
            state = Task.State.Waiting;
            if (hasRunning) {
                if (countRunning > 0) {
                    state = Task.State.Running;
                }
            } else if (hasPause) {
                state = Task.State.Paused;
            } else if (hasFinish) {
                state = Task.State.Finish;
            } else if (hasFail) {
                state = Task.State.Fail;
            }
        }
        if (state == null) {
            return null;
        }
        NotificationData data = null;
        switch (state) {
            case Running:
                long count = 0;
                long countFinish = 0;
                // The total includes entries of every state, and only Finish entries count as
                // finished. Each case repeats this tally.
                for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                    count++;
                    if (entry.getValue().state == Task.State.Finish) {
                        countFinish++;
                    }
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Running.code();
                data.stateStr = "上传中";
                data.title = "上传中...";
                data.content = "已完成" + countFinish + " / 共" + count + "，点击查看";
                data.tips = "点击查看";
                data.totalCount = count;
                data.finishCount = countFinish;
                data.remainCount = count - countFinish;
                // Foreground is requested only while something is running or waiting.
                data.needForeground = true;
                break;
            case Paused:
                count = 0;
                countFinish = 0;
                for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                    count++;
                    if (entry.getValue().state == Task.State.Finish) {
                        countFinish++;
                    }
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Paused.code();
                data.stateStr = "上传暂停";
                data.title = "上传暂停";
                // Unlike the other cases, the paused content ends by telling the user where to
                // continue the upload rather than with the tap-to-view hint, which stays in tips.
                data.content = "已完成" + countFinish + " / 共" + count + "，进入夸克网盘继续上传";
                data.tips = "点击查看";
                data.totalCount = count;
                data.finishCount = countFinish;
                data.remainCount = count - countFinish;
                data.needForeground = false;
                break;
            case Fail:
                count = 0;
                countFinish = 0;
                for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                    count++;
                    if (entry.getValue().state == Task.State.Finish) {
                        countFinish++;
                    }
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Fail.code();
                data.stateStr = "上传失败";
                data.title = "上传失败";
                data.content = "已完成" + countFinish + " / 共" + count + "，点击查看";
                data.tips = "点击查看";
                data.totalCount = count;
                data.finishCount = countFinish;
                data.remainCount = count - countFinish;
                data.needForeground = false;
                break;
            case Finish:
                count = 0;
                countFinish = 0;
                for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                    count++;
                    if (entry.getValue().state == Task.State.Finish) {
                        countFinish++;
                    }
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Finish.code();
                data.stateStr = "上传完成";
                data.title = "上传完成";
                // In the Finish case no entry is Running or Paused; Fail entries may remain, so
                // remainCount counts them.
                data.content = "完成" + countFinish + "项，点击查看";
                data.tips = "点击查看";
                data.totalCount = count;
                data.finishCount = countFinish;
                data.remainCount = count - countFinish;
                data.needForeground = false;
                break;
        }
        return data;
    }

    /**
     * Queueing and Uploading map to Running, Pause and Suspend to Paused, Uploaded to Finish, and
     * Fail to Fail. Any other parsed state changes nothing. A null or empty ID is ignored.
     */
    public static void updateState(String recordId,int stateCode){
        if(TextUtils.isEmpty(recordId)){
            return;
        }
        boolean needUpdate=false;
        FileUploadRecord.State state = FileUploadRecord.State.parseFrom(stateCode);
        Task.State targetState=null;
        if(state==FileUploadRecord.State.Queueing ||state==FileUploadRecord.State.Uploading){
            targetState =Task.State.Running;
        } else if(state== FileUploadRecord.State.Pause||state==FileUploadRecord.State.Suspend){
            targetState=Task.State.Paused;
        }else if(state== FileUploadRecord.State.Uploaded){
            targetState = Task.State.Finish;
        } else if(state== FileUploadRecord.State.Fail){
            targetState =Task.State.Fail;
        }
        if(targetState!=null){
            TaskEntry entry=tasks.get(recordId);
            // An unknown ID gets a new entry here, so uploads can appear without a prior
            // addRecords.
            if(entry==null){
                entry= new TaskEntry(targetState);
                tasks.put(recordId,entry);
                needUpdate  =true;
            }else {
                // An unchanged state triggers no keepAlive.
                if(entry.state !=targetState){
                    entry.state =targetState;
                    needUpdate=true;
                }
            }
        }
        if(needUpdate){
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }

    /**
     * Only Waiting and Running entries move to Paused, and finished or failed uploads are left
     * alone.
     */
    public static void pauseAll(){
        boolean needUpdate=false;
        for(Map.Entry<String,TaskEntry> entry:tasks.entrySet()){
            TaskEntry task= entry.getValue();
            if(task.state==Task.State.Waiting||task.state== Task.State.Running){
                task.state= Task.State.Paused;
                needUpdate=true;
            }
        }
        if(needUpdate){
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }

    /**
     * Paused entries come back as Running, never Waiting, and states are changed in place without
     * adding or removing entries.
     */
    public static void resumeAll(){
        boolean needUpdate=false;
        for(Map.Entry<String,TaskEntry> entry:tasks.entrySet()){
            TaskEntry task=entry.getValue();
            if(task.state== Task.State.Paused){
                task.state= Task.State.Running;
                needUpdate=true;
            }
        }
        if(needUpdate){
            KeepAliveManager.INSTANCE.keepAlive("UPLOAD");
        }
    }
}
