/*
 * Handles a click on a download notification by acting on whichever task owns the given id. run
 * first looks the id up among regular download tasks. If it finds one, it forwards the click to
 * the notification click handler, then pauses the task on status 3 and resumes it on any other
 * status. Otherwise it looks the id up among video cache tasks and, if found, resumes the task,
 * posts a message or pauses it, then refreshes that task's notification. An id that matches
 * neither kind of task does nothing.
 */
package downloadnotification;

import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;
import com.alrivik.services.download.broadcast.DownloadBroadcastReceiver;

import downloadtask.DownloadTask;

import notification.NotificationClickHandler;
import notification.VideoCacheNotifier;

import videotask.VideoCacheTask;

import message.EventDispatcher;
import message.MessageIds;

public final class DownloadNotificationClickTask implements Runnable {
    public final long taskId;
    public final int status;

    public DownloadNotificationClickTask(long taskId, int status) {
        this.taskId = taskId;
        this.status = status;
    }

    @Override
    public final void run() {
        int receiverState = DownloadBroadcastReceiver.sState;
        QuarkDownloader downloader = QuarkDownloader.getInstance();
        long id = this.taskId;
        // The regular downloader is queried with an int id, while the video cache lookup below
        // uses the full long id.
        int intId = (int) id;
        DownloadTask downloadTask = downloader.getTask(intId);
        int clickStatus = this.status;
        if (downloadTask != null) {
            NotificationClickHandler.INSTANCE.handle(clickStatus, DownloadRecord.fromDownloadTask(downloadTask));
            if (clickStatus == 3) {
                downloadTask.pause();
                return;
            } else {
                downloadTask.resume();
                return;
            }
        }
        VideoCacheTask videoCacheTask = VideoCacheDatabaseManager.getInstance().getTaskById(id);
        if (videoCacheTask != null) {
            ULog.i("DownloadNotificationMgr", "handle click status " + clickStatus + " VideoCacheTaskStatus: " + videoCacheTask.getStatus());
            NotificationClickHandler.INSTANCE.handle(clickStatus, DownloadRecord.fromVideoCacheTask(videoCacheTask));
            DownloadTaskQueue downloadTaskQueue = new DownloadTaskQueue();
            // Statuses -2 and -1 resume the task, -100 sends MSG_VIDEO_CACHE_NOTIFICATION with
            // argument 2 and leaves the task alone, and any other status pauses it.
            if (clickStatus == -2 || clickStatus == -1) {
                downloadTaskQueue.resumeTask(videoCacheTask);
            } else if (clickStatus == -100) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VIDEO_CACHE_NOTIFICATION, 2);
            } else {
                downloadTaskQueue.pauseTask(videoCacheTask);
            }
            // The notification is refreshed after every click status, including -100.
            VideoCacheNotifier.INSTANCE.update(videoCacheTask);
        }
    }
}
