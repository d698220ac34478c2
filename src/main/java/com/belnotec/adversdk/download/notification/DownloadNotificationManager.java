/*
 * Shows one notification per download task and turns taps on it into task commands. As the
 * download callback, it records each started task by id. On success, failure, pause, resume and
 * speed changes it rebuilds that task's notification from a custom remote view, whose text,
 * progress and control button depend on the task state. Each notification carries two broadcast
 * pending intents, one for the body and one for the button, tagged with the task id and an
 * operation code. The constructor registers an inner receiver for that action on the application
 * context, and the static handler maps each code to start, pause or a delayed APK install.
 */
package com.belnotec.adversdk.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

import com.bririlin.browser.R;
import com.belnotec.adversdk.base.ThreadManager;
import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.DefaultSpeedCalculator;
import com.uc.browser.download.downloader.impl.DownloadTaskState;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

import java.io.File;
import java.util.HashMap;

import braravel.SizeFormatter;

/**
 * 下载的通知管理器
 * 支持推送后台下载的实时进度
 */
public class DownloadNotificationManager implements UcDownloadTask.IDownloadTaskCallback {
    /**
     * Package-visible so the install runnables can hand it to the installer; it is also used for
     * strings, resources and pending intents.
     */
    Context context;
    private NotificationMessageReceiver notificationReceiver;
    /**
     * Added to the current time to form each pending intent's request code and incremented after
     * each one, so the body and button intents built in the same millisecond get different codes.
     */
    private int pendingIntentCounter = 0;
    /**
     * Filled by onDownloadTaskStarted; the control handler resolves tapped task ids through it, so
     * taps for a task never reported as started do nothing.
     */
    private SparseArray<UcDownloadTask> tasks = new SparseArray<>();

    public class NotificationMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Null intents and other actions are ignored; only the notification control action is
            // forwarded.
            if (intent == null) {
                return;
            }
            if ("com.ucmobile.download.notification.broadcast".equals(intent.getAction())) {
                handleControlAction(DownloadNotificationManager.this, intent);
            }
        }
    }
    public DownloadNotificationManager(Context context) {
        this.context = context;
        notificationReceiver = new NotificationMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.ucmobile.download.notification.broadcast");
        // From Android 13 on, the receiver is registered as not exported, so it gets broadcasts
        // only from this app, such as the package-addressed pending intents built below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.getApplicationContext().registerReceiver(notificationReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.getApplicationContext().registerReceiver(notificationReceiver, intentFilter);
        }
    }

    /**
     * 点击通知栏控制按钮，控制任务暂停，开始等动作
     */
    static void handleControlAction(DownloadNotificationManager mgr, Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras default to -1. An unknown operation falls to the empty default, and an
        // unknown task id makes get return null, so either way nothing happens.
        int taskId = intent.getIntExtra("download_notification_task_key_id", -1);
        int operation = intent.getIntExtra("download_notification_controlbutton_key_id", -1);
        switch (operation) {
            // 1002 is put on the failed-state button and restarts the task.
            case 1002: {
                final UcDownloadTask task = mgr.tasks.get(taskId);
                if (task != null) {
                    task.start();
                }
                break;
            }
            // 1003 comes from the running-state button and pauses the task.
            case 1003: {
                final UcDownloadTask task = mgr.tasks.get(taskId);
                if (task != null) {
                    task.pause();
                }
                break;
            }
            // 1033 comes from the paused-state button: it resumes the task, or installs the file
            // if the task has already succeeded.
            case 1033: {
                final UcDownloadTask task = mgr.tasks.get(taskId);
                if (task != null) {
                    if (task.getState() == DownloadTaskState.SUCCESS) {
                        // The path joins fileName, a separator and savePath, then drops the last
                        // four characters; "dir" and "app.apk.tmp" give "dir/app.apk". The install
                        // is posted to run after 2000 ms.
                        final String apkPath = task.getInfo().fileName + File.separator + task.getInfo().savePath;
                        String strFilePath = apkPath.substring(0, apkPath.length() - 4);
                        ThreadManager.postTask(0, new DownloadNotificationManager$1(mgr, strFilePath), null, false, 2000L);
                    }
                    else {
                        task.start();
                    }
                }
                break;
            }
            // 1032 is set on the success button and 1034 on every body tap; both post an install
            // without checking the task state.
            case 1032:
            case 1034: {
                final UcDownloadTask task = mgr.tasks.get(taskId);
                if (task != null) {
                    final String apkPath1 = task.getInfo().fileName + File.separator + task.getInfo().savePath;
                    String strFilePath = apkPath1.substring(0, apkPath1.length() - 4);
                    ThreadManager.postTask(0, new DownloadNotificationManager$2(mgr, strFilePath), null, false, 2000L);
                }
                break;
            }
            default:
        }
    }
    /**
     * Rebuilds the whole notification for one task on each call and posts it under the task id,
     * replacing the previous one for that task.
     */
    private void showTaskNotification(UcDownloadTask task) {
        String tileName;
        Context ctx = context;
        Notification.Builder builder;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // 8.0以上创建一个channel才能显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "adver_download";
            String description = "下载";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel ad_download_channel = new NotificationChannel(id, description, importance);
            builder = new Notification.Builder(ctx, id);
            builder.setChannelId(id);
            // Creating a channel with an id that already exists does not add a second channel, so
            // this is repeated on every update.
            notificationManager.createNotificationChannel(ad_download_channel);
        }else{
            builder = new Notification.Builder(ctx);
        }
        tileName = task.getInfo().savePath;
        DownloadRemoteView remoteView = new DownloadRemoteView(context, context.getPackageName());
        if (context != null) {
            // The icon bounds are a quarter of the screen's dpi value in pixels; 480 dpi gives
            // 120.
            int width = (int) ((float) (context.getResources().getDisplayMetrics().densityDpi) / 4f);
            remoteView.setIconMaxWidth(width);
            remoteView.setIconMaxHeight(width);
        }
        remoteView.setFileTypeIcon(R.drawable.fileicon_apk);
        remoteView.setTitleName(tileName);
        long totalSize = task.getTotalSize();
        long curSize = -1;
        int progress = -1;
        long barCurSize = -1;
        int progressBarWidth = -1;
        // All four progress values stay -1 while the total size is zero or negative. Progress and
        // bar width are both per-mille: 250 of 1000 bytes gives 250, and the bar is floored at 6,
        // so 2 of 1000 bytes still gives 6.
        if (totalSize > 0) {
            curSize = task.getCurSize();
            progress = (int)(curSize * 1000 / totalSize);
            barCurSize = task.getCurSize();
            progressBarWidth = (int)(1000 * barCurSize / totalSize);
            if (progressBarWidth < 6) {
                progressBarWidth = 6;
            }
        }
        remoteView.initProgressBarStatus(totalSize, curSize, progress, barCurSize, progressBarWidth);

        builder.setContent(remoteView);
        builder.setAutoCancel(true);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setOnlyAlertOnce(true);
        PendingIntent contentpIntent = null;
        PendingIntent btnIntent = null;
        // Both intents carry the same action and this package; per state they differ in the
        // operation code and the notification type set below.
        Intent btnbroadcastintent = new Intent();
        btnbroadcastintent.setAction("com.ucmobile.download.notification.broadcast");
        btnbroadcastintent.setPackage(context.getPackageName());
        Intent contentbroadcastintent = new Intent();
        contentbroadcastintent.setAction("com.ucmobile.download.notification.broadcast");
        contentbroadcastintent.setPackage(context.getPackageName());
        switch (task.getState()) {
            // Paused states show the pause text with no speed, and the button carries 1033, which
            // resumes.
            case PAUSE:
            case TO_PAUSE: {
                String info = context.getString(DownloadConstant.RemoteStr.Pause.getValue());
                remoteView.setInfoStr(info);
                remoteView.setSpeedStr("");
                remoteView.onTaskPause();
                remoteView.setControlBtnBgDrawable(false);
                btnbroadcastintent.putExtra("download_notification_controlbutton_key_id", 1033);
                btnbroadcastintent.putExtra("download_notification_type", 0);
                contentbroadcastintent.putExtra("download_notification_type", 0);
                break;
            }
            // Failed tasks hide the button, though its intent still carries 1002.
            case FAILED: {
                remoteView.onTaskError();
                String info = context.getString(DownloadConstant.RemoteStr.Fail.getValue());
                remoteView.setInfoStr(info);
                remoteView.setSpeedStr("");
                remoteView.setControlBtnVisible(false);
                btnbroadcastintent.putExtra("download_notification_controlbutton_key_id", 1002);
                btnbroadcastintent.putExtra("download_notification_type", 2);
                contentbroadcastintent.putExtra("download_notification_type", 2);
                break;
            }
            // Succeeded tasks hide the button; its intent carries 1032, which installs.
            case SUCCESS: {
                String info = context.getString(DownloadConstant.RemoteStr.Success.getValue());
                remoteView.setInfoStr(info);
                remoteView.setSpeedStr("");
                remoteView.onTaskSuccess();
                remoteView.setControlBtnVisible(false);
                btnbroadcastintent.putExtra("download_notification_controlbutton_key_id", 1032);
                btnbroadcastintent.putExtra("download_notification_type", 1);
                contentbroadcastintent.putExtra("download_notification_type", 1);
                break;
            }
            default: {
                // Any other state shows the average speed, a visible pause button (1003) and one
                // info line. The body intent gets no notification type extra in this branch.
                long speed = ((DefaultSpeedCalculator) task.getSpeedCalculator()).getAverageSpeed();
                remoteView.setSpeedStr(speed > 0 ? SizeFormatter.formatSize(((DefaultSpeedCalculator) task.getSpeedCalculator()).getAverageSpeed()) + "/s" : "");
                remoteView.setControlBtnBgDrawable(true);
                remoteView.setControlBtnVisible(true);
                totalSize = task.getTotalSize();
                long curSize1 = task.getCurSize();
                int avspeed = ((DefaultSpeedCalculator) task.getSpeedCalculator()).getAverageSpeed();
                String line = null;
                long sencond = 0;
                long min = 0;
                long hour = 0;
                // Remaining seconds = bytes left / average speed, using integer division;
                // 5,000,000 bytes left at 100,000 per second gives 50, shown with the seconds
                // string.
                if (avspeed > 0 && totalSize > 0) {
                    sencond = (totalSize - curSize1) / avspeed;
                    // Under a minute shows seconds, under an hour whole minutes and under a day
                    // whole hours; 7,500 s gives 2 hours.
                    if (sencond < 60) {
                        line = context.getResources().getString(DownloadConstant.RemoteStr.SecondLeft.getValue());
                        if(line != null){
                            // The %1$d token is replaced as plain text with the count.
                            line = line.replace("%1$d",sencond+"");
                        }
                    } else if (sencond < 60 * 60) {
                        min = sencond / 60;
                        line = context.getResources().getString(DownloadConstant.RemoteStr.MinuteLeft.getValue());
                        if(line != null){
                            line = line.replace("%1$d",min+"");
                        }
                    } else if (sencond < 60 * 60 * 24) {
                        hour = sencond / 3600;
                        line = context.getResources().getString(DownloadConstant.RemoteStr.HourLeft.getValue());
                        if(line != null){
                            line = line.replace("%1$d",hour+"");
                        }
                    } else if (sencond < 60 * 60 * 24 * 30 * 0.1) {
                        min = sencond / (60 * 60 * 24);
                        line = context.getResources().getString(DownloadConstant.RemoteStr.DayLeft.getValue());
                        if(line != null){
                            line = line.replace("%1$d",min+"");
                        }
                    } else {
                        min = sencond / (60 * 60 * 24);
                        line = context.getResources().getString(DownloadConstant.RemoteStr.MoreDayLeft.getValue());
                        if(line != null){
                            line = line.replace("%1$d",min+"");
                        }
                    }
                } else if (curSize1 > 0) {
                    String size = "%C/%T";
                    line = size.replace("%C", SizeFormatter.formatSize(curSize1));
                    if (totalSize > 0) {
                        line = line.replace("%T", SizeFormatter.formatSize(totalSize));
                    } else {
                        line = line.replace("%T", context.getResources().getString(DownloadConstant.RemoteStr.MsgFilesizeDefault.getValue()));
                    }
                } else {
                    line = context.getResources().getString(DownloadConstant.RemoteStr.Downloading.getValue());
                }
                remoteView.setInfoStr(line);
                btnbroadcastintent.putExtra("download_notification_controlbutton_key_id", 1003);
                btnbroadcastintent.putExtra("download_notification_type", 0);
                break;
            }
        }
        // The notification is built first; the body intent is then assigned straight to the built
        // notification's contentIntent.
        Notification notification = builder.build();
        Context ctx1 = context;
        int taskId = task.getTaskId();
        // Any failure while making the pending intents is swallowed, and the notification is still
        // posted, possibly without tap actions.
        try {
            contentbroadcastintent.putExtra("download_notification_task_key_id", taskId);
            contentbroadcastintent.putExtra("download_notification_controlbutton_key_id", 1034);
            contentbroadcastintent.putExtra("uc_intent_id", 1);
            contentbroadcastintent.setPackage(context.getPackageName());
            contentpIntent = PendingIntent.getBroadcast(ctx1, (int) System.currentTimeMillis() + pendingIntentCounter,
                    contentbroadcastintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntentCounter++;
            notification.contentIntent = contentpIntent;
            btnbroadcastintent.putExtra("download_notification_task_key_id", taskId);
            btnbroadcastintent.putExtra("uc_intent_id", 1);
            btnbroadcastintent.setPackage(context.getPackageName());
            btnIntent = PendingIntent.getBroadcast(ctx1, (int) System.currentTimeMillis() + pendingIntentCounter,
                    btnbroadcastintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntentCounter++;
            remoteView.setClickPendingIntent(btnIntent);
        } catch (Throwable t) {
        }
        // Using the task id as the notification id keeps one notification per task.
        notificationManager.notify(task.getTaskId(), notification);
        return;
    }

    @Override
    public void onTargetFileExist(CreateTaskInfo CreateTaskInfo) {

    }

    @Override
    public void onDownloadTaskStarted(UcDownloadTask UcDownloadTask) {
        // Registers the task so control broadcasts carrying its id can find it.
        tasks.put(UcDownloadTask.getTaskId(), UcDownloadTask);
    }

    @Override
    public void onDownloadTaskSuccess(UcDownloadTask UcDownloadTask) {
        // Success, failure, pause and resume each redraw the task's notification.
        showTaskNotification(UcDownloadTask);
    }

    @Override
    public void onDownloadTaskFailed(UcDownloadTask UcDownloadTask) {
        showTaskNotification(UcDownloadTask);
    }

    @Override
    public void onDownloadTaskPause(UcDownloadTask UcDownloadTask) {
        showTaskNotification(UcDownloadTask);
    }

    @Override
    public void onDownloadTaskResume(UcDownloadTask UcDownloadTask) {
        showTaskNotification(UcDownloadTask);
    }

    @Override
    public void onDownloadTaskResponse(UcDownloadTask UcDownloadTask, boolean b, int i, HashMap<String, String> hashMap) {

    }

    @Override
    public void onDownloadTaskRetry(UcDownloadTask UcDownloadTask, int i) {

    }

    @Override
    public void onDownloadTaskRedirect(UcDownloadTask UcDownloadTask, String s) {

    }

    @Override
    public boolean onInterceptDownloadWorkerRetry(UcDownloadTask UcDownloadTask, DownloadWorker worker, int retryCount) {
        return false;
    }

    @Override
    public void onDownloadTaskSpeedChanged(UcDownloadTask UcDownloadTask, int speed) {
        // Fires on every speed change, so the notification is reposted at that rate;
        // setOnlyAlertOnce keeps the repeated posts from alerting again.
        showTaskNotification(UcDownloadTask);
    }

    @Override
    public void onDownloadTaskUpdateSegmentType(UcDownloadTask UcDownloadTask, int i) {

    }
}
