/*
 * Decides which cloud drive task, if any, the toolbar should show as running, and passes it to
 * CloudDriveToolBarMessageManager.showRunningTaskLottie. loadMessages is the entry point. On its
 * first call it dispatches a cold-start event and hands registerCallback to ThreadManager.x. On
 * later calls it runs the same query steps inline. Both paths wait for the download service and
 * fetch download records, then wait for the upload service and fetch upload records and waiting
 * backup JSON. They keep each candidate that started after cloudDriveEntryTime and show the newest
 * one, or null. The static coldStart and cloudDriveEntryTime fields are the only state shared
 * between calls, and the two query paths are copies of each other, so a change to one must be made
 * to the other.
 */
package com.alrivik.feature.clouddrive.message;

import android.os.RemoteException;

import app.bubble.CloudDriveMessageCallback;
import app.bubble.CloudDriveToolBarMessageManager;
import clouddrive.backup.CloudBackupManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CloudDriveMessageManager {

    /**
     * True until the first loadMessages call. That call sets it false, so every later call takes
     * the warm path. It is public and static, so it lasts as long as the class is loaded and any
     * code may set it back to true to force another cold-start dispatch.
     */
    public static boolean coldStart = true;
    /**
     * Cut-off for candidates: a download, upload or backup is kept only when its start time is
     * strictly greater than this value. With the default 0, any positive time passes. For example,
     * with 0 a record created at 1500 is kept, and a backup whose begin time is missing reads as 0
     * and is dropped.
     */
    public static long cloudDriveEntryTime = 0;

    /**
     * Cold-start query path, holding the same steps that loadMessages runs inline on later calls.
     * The callback must be a CloudDriveMessageCallback, because the show step reads its manager
     * field through a cast; any other MessageCallback makes that cast throw ClassCastException at
     * display time.
     */
    static void registerCallback(MessageCallback callback) {
        DownloadServiceConnector.getInstance().connect(new DownloadServiceConnector.ServiceReadyCallback() {
            @Override
            public void onReady(FileDownloadManager2 downloadManager) {
                // The record queries run inside a runnable handed to ThreadManager.g rather than
                // directly inside onReady.
                ThreadManager.g(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Download records are fetched before the upload service is awaited.
                            // The nested callback below captures this list, and it may be null or
                            // empty there, which the later check allows for.
                            List<FileDownloadRecord> downloadRecords = downloadManager.queryRecords(CloudDriveHelper.getAccountToken(), 1);//1.获取下载记录
                            // Every later step waits until the upload service reports ready. Until
                            // then no candidate list is built and nothing is shown.
                            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                                @Override
                                public void onServiceReady(IFileUploadManager uploadManager) {
                                    try {
                                        ULog.i("CloudDriveMessageManager", "onGet: entryCloudDriveTime" + cloudDriveEntryTime);
                                        List<CloudDriveTaskMessage.CloudDriveRunningTaskMessage> messages = new ArrayList<>();
                                        // A RemoteException from this call or from the download
                                        // query skips the rest of the flow, so
                                        // showRunningTaskLottie is not called at all, not even
                                        // with null.
                                        List<FileUploadRecord> fileUploadRecords = uploadManager.getRecordsByStatus(CloudDriveHelper.getAccountToken(), 1);//2.获取上传记录
                                        if (downloadRecords != null && !downloadRecords.isEmpty()) {
                                            // Only the first download record is examined. No
                                            // sorting is done here, so the record the query places
                                            // first decides the download candidate.
                                            FileDownloadRecord fileDownloadRecord = downloadRecords.get(0);
                                            ULog.i("CloudDriveMessageManager", "onGet: fileDownloadRecord" + fileDownloadRecord.getFileName());
                                            long downloadCreateTime = fileDownloadRecord.getCreateTime();
                                            ULog.i("CloudDriveMessageManager", "onGet: downloadCreateTime" + downloadCreateTime);
                                            // The comparison is strictly later than the entry
                                            // time. With cloudDriveEntryTime 1000, a record
                                            // created at 1000 is dropped, and one created at 1001
                                            // becomes a download candidate.
                                            if (downloadCreateTime > cloudDriveEntryTime) {
                                                CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_DOWNLOAD);
                                                message.setBeginTime(downloadCreateTime);
                                                messages.add(message);
                                            }
                                        }


                                        if (fileUploadRecords != null && !fileUploadRecords.isEmpty()) {
                                            // As with downloads, only the first upload record is
                                            // examined, in the order the upload manager returned
                                            // them.
                                            FileUploadRecord fileUploadRecord = fileUploadRecords.get(0);
                                            long uploadCreateTime = fileUploadRecord.getCreateTime();
                                            ULog.i("CloudDriveMessageManager", "onGet: uploadCreateTime" + uploadCreateTime);
                                            if (uploadCreateTime > cloudDriveEntryTime) {
                                                CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_UPLOAD);
                                                message.setBeginTime(uploadCreateTime);
                                                messages.add(message);
                                            }
                                            ULog.i("CloudDriveMessageManager", "onGet: fileUploadRecord" + fileUploadRecord.getFilePath());
                                        }
                                        // The waiting backup list is used without a null check, so
                                        // getWaitingJsons must return a list, which may be empty.
                                        List<JSONObject> waitingJsons = CloudBackupManager.getInstance().getWaitingJsons();
                                        if (!waitingJsons.isEmpty()) {
                                            // Sorts the returned list in place, newest
                                            // backup_begin_time first. optLong yields 0 when the
                                            // key is absent, so such entries sort to the end.
                                            Collections.sort(waitingJsons, new Comparator() {
                                                @Override
                                                public int compare(Object o1, Object o2) {
                                                    JSONObject jsonObject1 = (JSONObject) o1;
                                                    JSONObject jsonObject2 = (JSONObject) o2;
                                                    long backupTime1 = jsonObject1.optLong("backup_begin_time");
                                                    long backupTime2 = jsonObject2.optLong("backup_begin_time");
                                                    // The arguments are reversed to give descending
                                                    // order: begin times 100, 300 and 200 sort to 300,
                                                    // 200, 100.
                                                    return Long.compare(backupTime2, backupTime1);
                                                }
                                            });
                                            // After the sort, the first entry is the backup with
                                            // the latest begin time, so at most one backup can
                                            // become a candidate.
                                            JSONObject jsonObject = waitingJsons.get(0);
                                            long backuptime = jsonObject.optLong("backup_begin_time");
                                            ULog.i("CloudDriveMessageManager", "onGet: backuptime" + backuptime);
                                            String type = jsonObject.optString("backup_type");
                                            if (backuptime > cloudDriveEntryTime) {
                                                CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                // Maps backup_type onto a message type. A value
                                                // outside these seven strings matches no case, so
                                                // the message keeps a null type but is still added
                                                // with its begin time.
                                                switch (type) {
                                                    case "WEIXIN":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_WEIXIN);
                                                        break;
                                                    case "QQ":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_QQ);
                                                        break;
                                                    case "VIDEO":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_VIDEO);
                                                        break;
                                                    case "AUDIO":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_AUDIO);
                                                        break;
                                                    case "IMAGE":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_IMAGE);
                                                        break;
                                                    case "DOCUMENT":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_DOCUMENT);
                                                        break;
                                                    case "PACKAGE":
                                                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_PACKAGE);
                                                        break;
                                                }
                                                message.setBeginTime(backuptime);
                                                messages.add(message);
                                                ULog.i("CloudDriveMessageManager", "onGet: backup" + type);
                                            }
                                        }
                                        // The newest candidate wins. With an entry time of 600, a
                                        // download at 500, an upload at 800 and a backup at 650,
                                        // the download is dropped. The remaining two sort to
                                        // upload then backup, and the upload is shown.
                                        if (!messages.isEmpty()) {
                                            Collections.sort(messages, new Comparator<CloudDriveTaskMessage.CloudDriveRunningTaskMessage>() {
                                                @Override
                                                public int compare(CloudDriveTaskMessage.CloudDriveRunningTaskMessage o1, CloudDriveTaskMessage.CloudDriveRunningTaskMessage o2) {
                                                    // Putting o2 before o1 gives descending begin time,
                                                    // so index 0 is the latest task.
                                                    return Long.compare(o2.getBeginTime(), o1.getBeginTime());
                                                }
                                            });
                                            // Display is handed to ThreadManager.r. The messages
                                            // list is not changed after the sort, so the runnable
                                            // reads the sorted result.
                                            ThreadManager.r(2, new Runnable() {
                                                @Override
                                                public void run() {
                                                    CloudDriveToolBarMessageManager.showRunningTaskLottie(((CloudDriveMessageCallback) callback).manager, messages.get(0));
                                                }
                                            });

                                        } else {
                                            // With no candidate the display call is still made,
                                            // with null in place of a message. The toolbar manager
                                            // is therefore reached on every path that gets past
                                            // both remote queries.
                                            ThreadManager.r(2, new Runnable() {
                                                @Override
                                                public void run() {
                                                    CloudDriveToolBarMessageManager.showRunningTaskLottie(((CloudDriveMessageCallback) callback).manager, null);
                                                }
                                            });

                                        }
                                    } catch (RemoteException ignored) {

                                    }


                                }
                            });
                        } catch (RemoteException ignored) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point for loading the running-task message. The first call while coldStart is true
     * takes the cold-start branch, and every later call queries at once. The callback has the same
     * CloudDriveMessageCallback requirement as in registerCallback.
     */
    public static void loadMessages(MessageCallback callback) {
        if (coldStart) {

            ULog.i("CloudDriveMessageManager", "冷启动onGet: ");

            // The cold-start event is dispatched before the query is scheduled, and only on this
            // branch.
            EventDispatcher.getInstance().dispatch(MessageIds.COLD_START);//3.发送冷启消息
            // registerCallback is not run directly. It is handed to ThreadManager.x together with
            // the arguments 2 and 500.
            ThreadManager.x(2, new Runnable() {
                @Override
                public void run() {
                    registerCallback(callback);
                }
            }, 500);

            // The flag is cleared as soon as the query is scheduled, not when the query completes.
            // A later call therefore takes the warm path whether or not the cold-start query has
            // finished.
            coldStart = false;
        } else {
            ULog.i("CloudDriveMessageManager", "非冷启动onGet: ");
            // Warm path. It repeats the steps of registerCallback line for line, so any change to
            // filtering, type mapping or sorting must be made in both places.
            DownloadServiceConnector.getInstance().connect(new DownloadServiceConnector.ServiceReadyCallback() {
                @Override
                public void onReady(FileDownloadManager2 downloadManager) {
                    ThreadManager.g(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Same query as the cold path. The list is captured by the upload
                                // callback and checked for null and empty there.
                                List<FileDownloadRecord> downloadRecords = downloadManager.queryRecords(CloudDriveHelper.getAccountToken(), 1);//1.获取下载记录

                                UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                                    @Override
                                    public void onServiceReady(IFileUploadManager uploadManager) {
                                        try {
                                            ULog.i("CloudDriveMessageManager", "onGet: entryCloudDriveTime" + cloudDriveEntryTime);
                                            List<CloudDriveTaskMessage.CloudDriveRunningTaskMessage> messages = new ArrayList<>();
                                            // Upload records are read only after the upload
                                            // service is ready. A RemoteException here ends the
                                            // flow without any display call.
                                            List<FileUploadRecord> fileUploadRecords = uploadManager.getRecordsByStatus(CloudDriveHelper.getAccountToken(), 1);//2.获取上传记录

                                            if (downloadRecords != null && !downloadRecords.isEmpty()) {
                                                FileDownloadRecord fileDownloadRecord = downloadRecords.get(0);
                                                ULog.i("CloudDriveMessageManager", "onGet: fileDownloadRecord" + fileDownloadRecord.getFileName());
                                                long downloadCreateTime = fileDownloadRecord.getCreateTime();
                                                ULog.i("CloudDriveMessageManager", "onGet: downloadCreateTime" + downloadCreateTime);
                                                // Only tasks created strictly after
                                                // cloudDriveEntryTime count, the same rule used for
                                                // uploads and backups below.
                                                if (downloadCreateTime > cloudDriveEntryTime) {
                                                    CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                    message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_DOWNLOAD);
                                                    message.setBeginTime(downloadCreateTime);
                                                    messages.add(message);
                                                }
                                            }


                                            if (fileUploadRecords != null && !fileUploadRecords.isEmpty()) {
                                                FileUploadRecord fileUploadRecord = fileUploadRecords.get(0);
                                                long uploadCreateTime = fileUploadRecord.getCreateTime();
                                                ULog.i("CloudDriveMessageManager", "onGet: uploadCreateTime" + uploadCreateTime);
                                                if (uploadCreateTime > cloudDriveEntryTime) {
                                                    CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                    message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_UPLOAD);
                                                    message.setBeginTime(uploadCreateTime);
                                                    messages.add(message);
                                                }
                                                ULog.i("CloudDriveMessageManager", "onGet: fileUploadRecord" + fileUploadRecord.getFilePath());
                                            }
                                            List<JSONObject> waitingJsons = CloudBackupManager.getInstance().getWaitingJsons();
                                            // An empty backup list adds no candidate. A non-empty
                                            // one is sorted newest first, and only its head is
                                            // considered.
                                            if (!waitingJsons.isEmpty()) {
                                                Collections.sort(waitingJsons, new Comparator() {
                                                    @Override
                                                    public int compare(Object o1, Object o2) {
                                                        JSONObject jsonObject1 = (JSONObject) o1;
                                                        JSONObject jsonObject2 = (JSONObject) o2;
                                                        long backupTime1 = jsonObject1.optLong("backup_begin_time");
                                                        long backupTime2 = jsonObject2.optLong("backup_begin_time");
                                                        return Long.compare(backupTime2, backupTime1);
                                                    }
                                                });
                                                JSONObject jsonObject = waitingJsons.get(0);
                                                long backuptime = jsonObject.optLong("backup_begin_time");
                                                ULog.i("CloudDriveMessageManager", "onGet: backuptime" + backuptime);
                                                String type = jsonObject.optString("backup_type");
                                                if (backuptime > cloudDriveEntryTime) {
                                                    CloudDriveTaskMessage.CloudDriveRunningTaskMessage message = new CloudDriveTaskMessage.CloudDriveRunningTaskMessage();
                                                    // Unknown backup_type strings fall through every
                                                    // case and leave the type null. The begin time is
                                                    // still set, so such a message can still win the
                                                    // sort.
                                                    switch (type) {
                                                        case "WEIXIN":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_WEIXIN);
                                                            break;
                                                        case "QQ":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_QQ);
                                                            break;
                                                        case "VIDEO":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_VIDEO);
                                                            break;
                                                        case "AUDIO":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_AUDIO);
                                                            break;
                                                        case "IMAGE":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_IMAGE);
                                                            break;
                                                        case "DOCUMENT":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_DOCUMENT);
                                                            break;
                                                        case "PACKAGE":
                                                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_PACKAGE);
                                                            break;
                                                    }
                                                    message.setBeginTime(backuptime);
                                                    messages.add(message);
                                                    ULog.i("CloudDriveMessageManager", "onGet: backup" + type);
                                                }
                                            }
                                            // Candidates are ordered by begin time, latest first.
                                            // Ties keep their insertion order because
                                            // Collections.sort is stable: download, then upload,
                                            // then backup.
                                            if (!messages.isEmpty()) {
                                                Collections.sort(messages, new Comparator<CloudDriveTaskMessage.CloudDriveRunningTaskMessage>() {
                                                    @Override
                                                    public int compare(CloudDriveTaskMessage.CloudDriveRunningTaskMessage o1, CloudDriveTaskMessage.CloudDriveRunningTaskMessage o2) {
                                                        return Long.compare(o2.getBeginTime(), o1.getBeginTime());
                                                    }
                                                });
                                                ThreadManager.r(2, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CloudDriveToolBarMessageManager.showRunningTaskLottie(((CloudDriveMessageCallback) callback).manager, messages.get(0));
                                                    }
                                                });

                                            } else {
                                                // When every candidate was filtered out or none
                                                // existed, null is passed to the toolbar manager.
                                                ThreadManager.r(2, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CloudDriveToolBarMessageManager.showRunningTaskLottie(((CloudDriveMessageCallback) callback).manager, null);
                                                    }
                                                });

                                            }
                                        } catch (RemoteException ignored) {

                                        }


                                    }
                                });


                            } catch (RemoteException ignored) {
                            }
                        }
                    });
                }
            });
        }
    }


    public enum CloudDriveMessageScene {
        QUARK_HOME,
        CLOUD_DRIVE_HOME,
        PERSONAL,
    }


    /**
     * Declares no methods. Callers must still pass a CloudDriveMessageCallback, because the
     * display step casts to it to read its manager field.
     */
    public interface MessageCallback {
    }
}
