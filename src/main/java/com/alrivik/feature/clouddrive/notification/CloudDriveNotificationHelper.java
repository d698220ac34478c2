/*
 * Keeps one cloud drive foreground notification in step with backup, upload and download tasks.
 * requestUpdate posts a coalesced message to a main-looper handler, and handleNotificationMessage
 * gathers notification data from the three sources. It then either stops the attached service's
 * foreground state or sends the data to UCFileUpDownService with ACTION_UPDATE_TASK_STATE. The
 * service hands that intent back to onUpdateTaskState, which records stat params and, unless the
 * keep-alive option is on, re-plans the jobs and alarms that wake the process. Static state shared
 * across these calls includes the attached service, the foregroundStarted flag, the entry source
 * and the last reschedule time.
 */
package com.alrivik.feature.clouddrive.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.context2.AppContextHolder;
import logging.Logger;
import app.clouddrive.upload3.UploadStrategyRegistry;
import app.aliyun.DevDebugTools;
import app.pdf.holder.KeepAliveManager;
import app.notification2.NotificationConfig;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.upload.service.CDBackupAlarmReceiver;
import com.alrivik.feature.clouddrive.upload.service.CDFileUpDownJobService;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uploadservice.ServiceRegistry;

public class CloudDriveNotificationHelper {
    /**
     * One shared map, overwritten in place by each buildTaskStatParams call and returned to its
     * callers.
     */
    public static HashMap<String, String> statParams = new HashMap<>();
    /**
     * Cache of the CMS "backup_notification_enable" value; it is re-read while it stays null or
     * empty.
     */
    private static String backupNotificationSwitch = null;
    /**
     * Volatile because it is read and written from the handler path, from onUpdateTaskState and
     * from attachService.
     */
    public static volatile boolean foregroundStarted = false;
    /**
     * Every update message runs on the main thread, so the handling in handleNotificationMessage
     * is serialized there.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), new NotificationMessageCallback());
    /**
     * Wall-clock time of the last job and alarm reschedule with a foreground task, used for the
     * 10-second throttle; 0 means no throttle applies.
     */
    private static long lastJobRearrangeTime = 0;
    /**
     * Set by attachService and cleared by clearForegroundService; handleNotificationMessage stops
     * foreground on it only while it is non-null.
     */
    private static Service foregroundService;
    /**
     * Non-empty once init has run or a BACKUP update has arrived; init does its setup only while
     * this is empty.
     */
    private static String entrySource;

    /**
     * On API 26 and above, returns true only when app notifications are on and no channel with id
     * CLOUD_DRIVE has importance 0; below API 26 it uses the compat app-level check alone.
     */
    public static boolean isNotificationEnabled() {
        boolean notificationsEnabled;
        Context context = AppContextHolder.getAppContext();
        int configValue = NotificationConfig.value;
        boolean noMutedChannel = false;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.areNotificationsEnabled()) {
                // Reaching the end of the channel list with no muted cloud drive channel is the
                // only way noMutedChannel becomes true.
                Iterator<NotificationChannel> it = notificationManager.getNotificationChannels().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        noMutedChannel = true;
                        break;
                    }
                    NotificationChannel next = it.next();
                    // a cloud drive channel muted by the user counts as disabled
                    if (TextUtils.equals(next.getId(), "CLOUD_DRIVE") && next.getImportance() == 0) {
                        break;
                    }
                }
            }
            // If app-level notifications are off, the loop is skipped and noMutedChannel stays
            // false.
            notificationsEnabled = noMutedChannel;
        } else {
            // Below API 26 there are no channels, so only the app-wide setting is checked.
            notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return notificationsEnabled;
    }

    /**
     * Used only in log lines to show which thread started the service.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs on the main looper for message code 1, with the requesting task type in obj.
     * Notification data is collected from backup, upload and download, in that order, and one of
     * four outcomes is chosen. With nothing to show and a service attached, foreground is stopped
     * and notification 62000 is cancelled. With notifications off and keep-alive off, nothing
     * happens. A DOWNLOAD request may first dispose DownloadAliveManager. Otherwise the list goes
     * to startForegroundServiceIfNeed. Exceptions are reported, and the method always returns
     * true.
     */
    public static boolean handleNotificationMessage(Message message) {
        if (message.what == 1) {
            String requestTaskType = (String) message.obj;
            try {
                // Null results are skipped, so an empty list means none of the three sources has
                // anything to show.
                ArrayList<NotificationData> arrayList = new ArrayList<>();
                NotificationData buildNotificationData = BackupNotifier.buildNotificationData();
                if (buildNotificationData != null) {
                    arrayList.add(buildNotificationData);
                }
                NotificationData buildNotificationData2 = UploadTaskRegistry.buildNotification();
                if (buildNotificationData2 != null) {
                    arrayList.add(buildNotificationData2);
                }
                NotificationData buildNotificationData3 = DownloadTaskRegistry.buildNotification();
                if (buildNotificationData3 != null) {
                    arrayList.add(buildNotificationData3);
                }
                // An empty list with no attached service falls through to the later branches
                // instead of returning here.
                if (arrayList.isEmpty() && foregroundService != null) {
                    foregroundStarted = false;
                    try {
                        // stopForeground(true) also removes the notification; failures here are
                        // swallowed.
                        foregroundService.stopForeground(true);
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                    try {
                        ((NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(62000);
                    } catch (Exception e2) {
                        ExceptionReporter.report(e2);
                    }
                    return true;
                } else if (!isNotificationEnabled() && !KeepAliveManager.INSTANCE.getKeepAliveOptEnabled()) {
                    return true;
                } else {
                    // For DOWNLOAD, an empty list can only reach this point when no service is
                    // attached; the manager is then disposed and no service is started.
                    if (TextUtils.equals(requestTaskType, "DOWNLOAD")) {
                        DownloadAliveManager instance = DownloadAliveManager.INSTANCE;
                        if (arrayList.isEmpty()) {
                            instance.dispose();
                            return true;
                        }
                        // Download data is built again, and the manager is also disposed when
                        // downloads are present but do not need foreground.
                        NotificationData buildNotification = DownloadTaskRegistry.buildNotification();
                        if (buildNotification != null && !buildNotification.needForeground) {
                            instance.dispose();
                        }
                    }
                    // An empty list passed here is ignored by startForegroundServiceIfNeed.
                    startForegroundServiceIfNeed(arrayList, requestTaskType);
                }
            } catch (Exception e3) {
                ExceptionReporter.report(e3);
            }
        }
        return true;
    }

    /**
     * After this call, an empty task list no longer triggers the stop-foreground branch in
     * handleNotificationMessage.
     */
    public static void clearForegroundService() {
        foregroundService = null;
    }

    /**
     * Called when the service starts: it records the service and drops any foreground state, so
     * the next update decides afresh whether foreground is needed. A null service is ignored.
     */
    public static void attachService(Service service) {
        if (service != null) {
            isNotificationEnabled();
            foregroundService = service;
            foregroundStarted = false;
            try {
                service.stopForeground(true);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Handles only ACTION_UPDATE_TASK_STATE intents with a non-empty KEY_TASK_DATA list, which is
     * what startForegroundServiceIfNeed sends. If any item needs foreground, the service keeps its
     * state; otherwise it leaves foreground. Unless the keep-alive option is on, it then cancels
     * and, when foreground is needed, reschedules two jobs and two alarms.
     */
    public static void onUpdateTaskState(Service service, Intent intent) {
        ArrayList<NotificationData> parcelableArrayListExtra;
        if (intent != null && service != null && "ACTION_UPDATE_TASK_STATE".equals(intent.getAction()) && (parcelableArrayListExtra = intent.getParcelableArrayListExtra("KEY_TASK_DATA")) != null && !parcelableArrayListExtra.isEmpty()) {
            Iterator<NotificationData> it = parcelableArrayListExtra.iterator();
            // True as soon as one item has needForeground set; the rest of the list is not
            // checked.
            boolean anyNeedsForeground = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().needForeground) {
                    anyNeedsForeground = true;
                    break;
                }
            }
            // Clears notification 62000 on each update before the foreground state is decided.
            try {
                ((NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(62000);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
            buildTaskStatParams(parcelableArrayListExtra);
            if (!anyNeedsForeground) {
                foregroundStarted = false;
                try {
                    service.stopForeground(true);
                } catch (Exception e2) {
                    e2.getLocalizedMessage();
                }
                buildTaskStatParams(parcelableArrayListExtra);
            }
            // With the keep-alive option on, jobs and alarms are left as they are.
            if (!KeepAliveManager.INSTANCE.getKeepAliveOptEnabled()) {
                // With a foreground task, a second call 6 s after the last reschedule returns
                // here, and a call at 12 s goes ahead and resets the timer.
                if (anyNeedsForeground) {
                    // throttle rescheduling to once per 10 seconds
                    if (System.currentTimeMillis() - lastJobRearrangeTime < 10000) {
                        return;
                    }
                    lastJobRearrangeTime = System.currentTimeMillis();
                } else {
                    // Resetting to 0 lets the next call with a foreground task reschedule at once,
                    // because the elapsed time is then far above 10000 ms.
                    lastJobRearrangeTime = 0;
                }
                Context context = AppContextHolder.getAppContext();
                // JobScheduler is used only on API 23 and above here; older devices rely on the
                // alarms below.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        // Jobs 2001 and 2002 are always cancelled first, so with anyNeedsForeground false they end
                        // up removed and with anyNeedsForeground true they are replaced rather than duplicated.
                        jobScheduler.cancel(2001);
                        if (anyNeedsForeground) {
                            // One-shot job 2001 runs between 11 and 20 seconds from now, needs
                            // some network (type 1 is NETWORK_TYPE_ANY) and persists across
                            // reboots.
                            JobInfo.Builder builder = new JobInfo.Builder(2001, new ComponentName(context, CDFileUpDownJobService.class));
                            builder.setMinimumLatency(11000);
                            builder.setOverrideDeadline(20000);
                            builder.setRequiredNetworkType(1);
                            builder.setPersisted(true);
                            jobScheduler.schedule(builder.build());
                        }
                        jobScheduler.cancel(2002);
                        if (anyNeedsForeground) {
                            // Periodic job 2002 uses the platform minimum period and flex on API
                            // 24+, and 900000 ms (15 minutes) below that.
                            JobInfo.Builder builder2 = new JobInfo.Builder(2002, new ComponentName(context, CDFileUpDownJobService.class));
                            builder2.setRequiredNetworkType(1);
                            builder2.setPersisted(true);
                            if (Build.VERSION.SDK_INT >= 24) {
                                builder2.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                            } else {
                                builder2.setPeriodic(900000);
                            }
                            jobScheduler.schedule(builder2.build());
                        }
                    } catch (Throwable th) {
                        Logger.error("rearrangeAliveJobs", th);
                        reportRearrangeFail("jobs", th.getMessage());
                    }
                }
                // The alarm steps below run on every API level, after any job failure has been
                // reported.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent2 = new Intent(context, CDBackupAlarmReceiver.class);
                intent2.setAction("ACTION_BACKUP_CHECK_LATENCY");
                // The two PendingIntents share request code 0 and receiver but differ in action,
                // so they count as distinct and cancelling one leaves the other.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent2, 0);
                // Cancelled first in every case, so without a foreground task the alarm ends up
                // removed and with one it is replaced.
                alarmManager.cancel(broadcast);
                if (anyNeedsForeground) {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Type 2 is ELAPSED_REALTIME_WAKEUP: the alarm fires 20 s from now, on
                            // API 23+ even in idle mode.
                            alarmManager.setAndAllowWhileIdle(2, SystemClock.elapsedRealtime() + 20000, broadcast);
                        } else {
                            alarmManager.set(2, SystemClock.elapsedRealtime() + 20000, broadcast);
                        }
                    } catch (Throwable th2) {
                        Logger.error("rearrangeAliveJobs", th2);
                        reportRearrangeFail("alarm_latency", th2.getMessage());
                    }
                }
                Intent intent3 = new Intent(context, CDBackupAlarmReceiver.class);
                intent3.setAction("ACTION_BACKUP_CHECK_PERIODIC");
                // Cancelled and rebuilt in the same way as the latency alarm above.
                PendingIntent broadcast2 = PendingIntent.getBroadcast(context, 0, intent3, 0);
                alarmManager.cancel(broadcast2);
                if (anyNeedsForeground) {
                    try {
                        // First fires 30 minutes (1800000 ms) from now, then repeats every 30
                        // minutes.
                        alarmManager.setRepeating(2, SystemClock.elapsedRealtime() + 1800000, 1800000, broadcast2);
                    } catch (Throwable th3) {
                        Logger.error("rearrangeAliveJobs", th3);
                        reportRearrangeFail("alarm_repeat", th3.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Sends a failure stat with the failing step ("jobs", "alarm_latency" or "alarm_repeat") and
     * the throwable's message, which may be null.
     */
    private static void reportRearrangeFail(String jobsType, String errorMessage) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("jobs_type", jobsType);
        hashMap.put("error_msg", errorMessage);
        StatAgent.t(null, 19999, "clouddrive_tasks_rearrange_fail", null, null, null, hashMap);
    }

    /**
     * Returns true only when the config value is "1"; a missing key also gives "1" through the
     * default.
     */
    public static boolean isBackupNotificationEnabled() {
        if (TextUtils.isEmpty(backupNotificationSwitch)) {
            backupNotificationSwitch = CMSService.getInstance().getParamConfig("backup_notification_enable", "1");
        }
        return "1".equals(backupNotificationSwitch);
    }

    /**
     * Runs once per process: a later call with a non-empty entrySource already set does nothing.
     * An empty source leaves it unset, so the next call runs again.
     */
    public static void init(String source) {
        if (TextUtils.isEmpty(entrySource)) {
            entrySource = source;
            CDParamsService.getInstance().init();
            if (ReleaseConfig.isDevRelease()) {
                DevDebugTools.init();
            }
            UploadManagerImpl.init(AppContextHolder.getAppContext());
            ServiceRegistry.register("CLOUD_DRIVE", UploadStrategyRegistry.class);
            // Deferred start of backup through ForegroundEnableTask, handed to ThreadManager.x
            // with arguments 2 and 5000.
            ThreadManager.x(2, new ForegroundEnableTask(), 5000);
        }
    }

    /**
     * Can be called from any thread. A BACKUP request with no entry source sets it to "normal",
     * and after that init skips its setup.
     */
    public static void requestUpdate(String requestTaskType) {
        if ("BACKUP".equals(requestTaskType) && TextUtils.isEmpty(entrySource)) {
            entrySource = "normal";
        }
        // Removing pending code-1 messages first means a burst of requests is handled once, with
        // the latest task type.
        handler.removeMessages(1);
        Message obtain = Message.obtain();
        obtain.what = 1;
        obtain.obj = requestTaskType;
        handler.sendMessage(obtain);
    }

    /**
     * Joins the lower-cased task types and mapped status names with ";" and writes them into
     * statParams. For example, UPLOAD with state 1 and DOWNLOAD with state 3 give task_scene
     * "more", task_type "upload;download" and task_status "underway;finish".
     */
    public static Map<String, String> buildTaskStatParams(List<NotificationData> list) {
        int size = list.size();
        // Only a list of exactly one gives "single"; an empty list gives "more" with empty type
        // and status strings.
        String taskScene = size == 1 ? "single" : "more";
        String taskTypes = "";
        String taskStatuses = taskTypes;
        for (int i = 0; i < size; i++) {
            NotificationData notificationData = list.get(i);
            taskTypes = taskTypes + notificationData.taskType.toLowerCase();
            int stateCode = notificationData.stateCode;
            // Codes other than -1, 1, 2 and 3 map to an empty segment, but the separator is still
            // added, so the positions stay aligned with task_type.
            String status = stateCode == -1 ? "fail"
                    : stateCode == 1 ? "underway"
                    : stateCode == 2 ? "pause"
                    : stateCode == 3 ? "finish" : "";
            taskStatuses = taskStatuses + status;
            // No separator after the last item, so one item never ends with ";".
            if (i != size - 1) {
                taskTypes = taskTypes + ";";
                taskStatuses = taskStatuses + ";";
            }
        }
        statParams.put("task_scene", taskScene);
        statParams.put("task_type", taskTypes);
        statParams.put("task_status", taskStatuses);
        // Returns the shared static map itself, so a caller's view changes on the next call.
        return statParams;
    }

    /**
     * Sends the task list to UCFileUpDownService, which passes it to onUpdateTaskState. This
     * happens only in the main process or when the keep-alive option is off, and an empty list is
     * ignored.
     */
    public static void startForegroundServiceIfNeed(ArrayList<NotificationData> arrayList, String requestTaskType) {
        if (!arrayList.isEmpty()) {
            if (RuntimeSettings.sIsMainProcess || !KeepAliveManager.INSTANCE.getKeepAliveOptEnabled()) {
                Context context = AppContextHolder.getAppContext();
                Intent intent = new Intent(context, UCFileUpDownService.class);
                intent.setAction("ACTION_UPDATE_TASK_STATE");
                intent.putParcelableArrayListExtra("KEY_TASK_DATA", arrayList);
                // startForegroundService is used the first time and on API 26+ whenever the app is
                // not in the foreground, where a plain startService from the background can be
                // refused.
                if (!foregroundStarted || (Build.VERSION.SDK_INT >= 26 && !RuntimeSettings.sIsForeground)) {
                    ULog.i("CloudDriveNotificationH", "startForeGroundServiceIfNeed startForegroundService, fromTaskType = " + requestTaskType + " + mainflag: + " + isMainThread() + ",sIsMainProcess: + " + RuntimeSettings.sIsMainProcess);
                    ULog.i("CloudDriveNotificationH", " startForegroundService, fromTaskType = " + requestTaskType + "," + isMainThread());
                    // Marks the intent as coming from a foreground start, for the service to read.
                    intent.putExtra("KEY_FROM_START_FOREGROUND_FLAG", true);
                    ContextCompat.startForegroundService(context, intent);
                    // After one foreground start, later updates while the app is in the foreground
                    // use startService until attachService or a stop clears the flag.
                    foregroundStarted = true;
                    return;
                }
                ULog.i("CloudDriveNotificationH", "startForeGroundServiceIfNeed startService, fromTaskType = " + requestTaskType + " + mainflag: + " + isMainThread() + ",sIsMainProcess: + " + RuntimeSettings.sIsMainProcess);
                context.startService(intent);
                return;
            }
            ULog.i("CloudDriveNotificationH", " startForeGroundServiceIfNeed, it is not in MainProcess.");
        }
    }
}
