/*
 * Tracks the state of each cloud-drive download record in one static map keyed by record ID, and
 * condenses that map into a single NotificationData summary. Callers register records as Waiting,
 * updateState then maps each download record state code onto Task.State, pauseAll and resumeAll
 * flip states in bulk, and removeTasks and clearAll drop entries. The mutators call
 * KeepAliveManager with the DOWNLOAD tag only when the map actually changed, except addRecords,
 * which leaves that choice to its caller. buildNotification reads the same map to pick one overall
 * state and the finished and total counts.
 */
package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.backup.model.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pdf.holder.KeepAliveManager;

/**
 * All members are static, so the whole process shares a single download registry.
 */
public class DownloadTaskRegistry {
    /**
     * Keyed by download record ID. ConcurrentHashMap lets buildNotification iterate while another
     * thread changes entries without ConcurrentModificationException, though an iteration may or
     * may not see those changes.
     */
    private static final Map<String, TaskEntry> tasks = new ConcurrentHashMap<>();

    /**
     * keepAlive fires only if there was at least one entry, so clearing an already empty registry
     * sends no signal.
     */
    public static void clearAll() {
        CloudDriveNotificationHelper.isMainThread();
        boolean needUpdate = false;
        if (!tasks.isEmpty()) {
            tasks.clear();
            needUpdate = true;
        }
        if (needUpdate) {
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

    /**
     * Every record is stored as Waiting and overwrites any entry under the same ID, so a duplicate
     * ID resets a Finish or Fail entry back to Waiting. The keepAlive signal depends only on the
     * caller's needUpdate flag, not on whether the map changed.
     */
    public static void addRecords(List<FileDownloadRecord> records, boolean needUpdate) {
        CloudDriveNotificationHelper.isMainThread();
        for (FileDownloadRecord record : records) {
            tasks.put(record.getRecordId(), new TaskEntry(Task.State.Waiting));
        }
        if (needUpdate) {
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

    /**
     * IDs that are not present are ignored, and keepAlive fires only if at least one ID was
     * actually removed.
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
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

    /**
     * Returns null for an empty registry. Otherwise one overall state is chosen by priority:
     * Waiting or Running, then Paused, then Finish, then Fail. Example: entries Finish, Fail and
     * Paused give Paused, with totalCount 3, finishCount 1 and remainCount 2.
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
                // Waiting counts as running, so a freshly added record puts the notification in
                // the Running case.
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
            // Waiting is the fallback. If no entry holds any of the five states tested above,
            // state stays Waiting, no switch case matches it, and null is returned.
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
                // The total counts entries of every state, while the finished count includes only
                // Finish entries. The same tally is repeated in each case below.
                for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                    count++;
                    if (entry.getValue().state == Task.State.Finish) {
                        countFinish++;
                    }
                }
                data = new NotificationData("DOWNLOAD");
                data.stateCode = Task.State.Running.code();
                data.stateStr = "下载中";
                data.title = "下载中...";
                // The content shows finished over total, for example 2 / 5 when two of five
                // entries are Finish.
                data.content = "已完成" + countFinish + " / 共" + count + "，点击查看";
                data.tips = "点击查看";
                data.totalCount = count;
                data.finishCount = countFinish;
                data.remainCount = count - countFinish;
                // Only the Running case asks for foreground; every other case sets needForeground
                // to false.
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
                data = new NotificationData("DOWNLOAD");
                data.stateCode = Task.State.Paused.code();
                data.stateStr = "下载暂停";
                data.title = "下载暂停";
                data.content = "已完成" + countFinish + " / 共" + count + "，点击查看";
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
                data = new NotificationData("DOWNLOAD");
                data.stateCode = Task.State.Fail.code();
                data.stateStr = "下载失败";
                data.title = "下载失败";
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
                data = new NotificationData("DOWNLOAD");
                data.stateCode = Task.State.Finish.code();
                data.stateStr = "下载完成";
                data.title = "下载完成";
                // In the Finish case no entry is Running or Paused, because those states would have
                // won the priority check. Fail entries may remain, so remainCount counts them.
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
     * Queueing and Downloading become Running, Pause and Suspend become Paused, Downloaded becomes
     * Finish, and Fail stays Fail. Any other parsed state leaves the registry untouched. A null or
     * empty ID returns at once.
     */
    public static void updateState(String recordId,int stateCode){
        if(TextUtils.isEmpty(recordId)){
            return;
        }
        boolean needUpdate=false;
        FileDownloadRecord.State state = FileDownloadRecord.State.parseFrom(stateCode);
        Task.State targetState=null;
        if(state==FileDownloadRecord.State.Queueing ||state==FileDownloadRecord.State.Downloading){
            targetState =Task.State.Running;
        } else if(state== FileDownloadRecord.State.Pause||state==FileDownloadRecord.State.Suspend){
            targetState=Task.State.Paused;
        }else if(state== FileDownloadRecord.State.Downloaded){
            targetState = Task.State.Finish;
        } else if(state== FileDownloadRecord.State.Fail){
            targetState =Task.State.Fail;
        }
        if(targetState!=null){
            TaskEntry entry=tasks.get(recordId);
            // A record that was never passed to addRecords is added here, so state updates alone
            // can create entries.
            if(entry==null){
                entry= new TaskEntry(targetState);
                tasks.put(recordId,entry);
                needUpdate  =true;
            }else {
                // Reporting the same state again is a no-op and sends no keepAlive.
                if(entry.state !=targetState){
                    entry.state =targetState;
                    needUpdate=true;
                }
            }
        }
        if(needUpdate){
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

    /**
     * Waiting and Running entries become Paused, while Finish and Fail entries keep their state.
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
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

    /**
     * Paused entries resume as Running, not Waiting, so an entry that was Waiting before pauseAll
     * comes back as Running. Each entry's state is changed in place, and no entries are added or
     * removed.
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
            KeepAliveManager.INSTANCE.keepAlive("DOWNLOAD");
        }
    }

}
