/*
 * Combines the progress of several backup tasks, each under a string key, into one notification
 * description. updateTask stores a snapshot for each key in a shared static map, but only after
 * that key has been seen running or has asked for forced foreground. cancel drops that snapshot.
 * buildNotificationData reads every stored snapshot, picks one overall state by priority, and
 * fills a single NotificationData with text, counts, icons and a foreground flag for that state.
 * Both maps are static, so every caller works on the same set of tasks.
 */
package com.alrivik.feature.clouddrive.notification;

import com.bririlin.browser.R;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.model.Task;
import media.util.DateUtils2;
import app.pdf.holder.KeepAliveManager;
import clouddrive.backup.BackupUtils;

import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackupNotifier {

    /**
     * Snapshot of the last accepted update for one key. The fields are package-private and are
     * read only by buildNotificationData. finishNight stands in for finishItems in night-backup
     * displays. recoverAtText is shown as-is in paused text.
     */
    public static class TaskInfo {
        Task.State state;
        Task.PauseCode pauseCode;
        long total;
        long remain;
        long finishItems;
        long finishNight;
        int backupMode;
        long lastBackupTime;
        boolean isInterruptedAtError;
        boolean isNight;
        boolean isNeedForceForeground;
        String recoverAtText;
        int errorCode;
        long finishSize;
        long speed;
    }

    /**
     * Latest TaskInfo per key. A ConcurrentHashMap lets updateTask and cancel change entries while
     * buildNotificationData iterates, without ConcurrentModificationException. The iteration sees
     * a weakly consistent view.
     */
    private static final Map<String, TaskInfo> tasks = new ConcurrentHashMap<>();
    // keys whose updates are allowed to show a notification
    private static final Map<String, Boolean> forcedFlags = new ConcurrentHashMap<>();

    /**
     * Takes raw int codes for state and pauseCode and converts them with parseFrom. Each call
     * replaces the whole snapshot for the key rather than merging fields. Updates for a key that
     * is not yet eligible are dropped, so early progress before the first Running or forced update
     * is never shown.
     */
    public static void updateTask(String key, int state, int pauseCode, int errorCode, long total, long remain, long finishSize, long speed,
                                  long finishItems, long finishNight, boolean isNight,
                                  boolean isNeedForceForeground, String recoverAtText, boolean isInterruptedAtError,
                                  int backupMode, long lastBackupTime) {
        // When canBackupPath returns true for the key, the task is removed through cancel and the
        // update is ignored.
        if (BackupUtils.canBackupPath(key)) {
            cancel(key);
            return;
        }
        // The reference comparison works because put(key, true) autoboxes through Boolean.valueOf,
        // which returns the cached Boolean.TRUE. A missing key gives null and compares false.
        boolean enforceForeground = forcedFlags.get(key) == Boolean.TRUE;
        if (!enforceForeground && state == Task.State.Running.code()) {
            forcedFlags.put(key, true);
            enforceForeground = true;
        }
        // A forced-foreground update makes the key eligible in any state, for example a task that
        // is paused or finished before it ever ran.
        if (isNeedForceForeground) {
            forcedFlags.put(key, true);
            enforceForeground = true;
        }
        // Ineligible updates return here, before any TaskInfo is stored or the keep-alive call is
        // made.
        if (!enforceForeground) {
            return;
        }
        TaskInfo info = new TaskInfo();
        info.state = Task.State.parseFrom(state);
        info.pauseCode = Task.PauseCode.parseFrom(pauseCode);
        info.errorCode = errorCode;
        info.total = total;
        info.remain = remain;
        info.finishItems = finishItems;
        info.finishNight = finishNight;
        info.backupMode = backupMode;
        info.isInterruptedAtError = isInterruptedAtError;
        info.isNight = isNight;
        info.isNeedForceForeground = isNeedForceForeground;
        info.recoverAtText = recoverAtText;
        info.lastBackupTime = lastBackupTime;
        info.finishSize = finishSize;
        info.speed = speed;
        // The put replaces any earlier snapshot for the key. The keep-alive call follows each
        // accepted update.
        tasks.put(key, info);
        KeepAliveManager.INSTANCE.keepAlive("BACKUP");
    }

    /**
     * Removes the key's snapshot and eligibility flag. This does not build or post a notification
     * itself.
     */
    public static void cancel(String key) {
        CloudDriveNotificationHelper.isMainThread();
        // The flag is cleared and keep-alive is called only if a snapshot existed. A cancel for an
        // unknown key therefore does nothing further.
        TaskInfo info = tasks.remove(key);
        if (info != null) {
            forcedFlags.remove(key);
            KeepAliveManager.INSTANCE.keepAlive("BACKUP");
        }
    }

    /**
     * Returns null when no tasks are stored, or when the overall state is Waiting with zero
     * counted items. Otherwise it returns one NotificationData. Every state case loops over tasks
     * again to sum its own fields. Counts come from a single pass that may interleave with
     * concurrent updates.
     */
    public static NotificationData buildNotificationData() {
        Task.State stateAll = null;
        if (tasks.isEmpty()) {
            stateAll = null;
        } else {
            boolean hasRunning = false;
            boolean hasPaused = false;
            boolean hasFail = false;
            boolean hasPartFinish = false;
            boolean hasFinish = false;
            long remain = 0;
            // The first pass only sets presence flags and sums remain, which are enough to choose
            // the overall state.
            for (TaskInfo info : tasks.values()) {
                remain += info.remain;
                Task.State state = info.state;
                if (state == Task.State.Waiting || state == Task.State.Running) {
                    hasRunning = true;
                } else if (state == Task.State.Paused) {
                    // Only Paused tasks with pauseCode BackgroundDisable are treated as running,
                    // and only while the app is in the foreground. For example, a task paused this
                    // way shows as Running while foreground and as Paused otherwise.
                    if (info.pauseCode == Task.PauseCode.BackgroundDisable && RuntimeSettings.sIsForeground) {
                        // keep on running when foreground even if BackgroundDisable
                        hasRunning = true;
                    } else {
                        hasPaused = true;
                    }
                } else if (state == Task.State.Fail) {
                    hasFail = true;
                } else if (state == Task.State.PartFinish) {
                    hasPartFinish = true;
                } else if (state == Task.State.Finish) {
                    hasFinish = true;
                }
            }

            // Priority is Running, then Paused, Fail, PartFinish, Finish. Waiting is the fallback
            // when no flag matched.
            stateAll = Task.State.Waiting;
            if (hasRunning) {
                // Running is chosen only if the summed remain is positive. Two Running tasks with
                // remain 0 each leave the overall state as Waiting.
                stateAll = remain > 0 ? Task.State.Running : stateAll;
            } else if (hasPaused) {
                stateAll = Task.State.Paused;
            } else if (hasFail) {
                stateAll = Task.State.Fail;
            } else if (hasPartFinish) {
                stateAll = Task.State.PartFinish;
            } else if (hasFinish) {
                stateAll = Task.State.Finish;
            }
        }
        // These locals are shared by all cases. The Finish case relies on finishCount starting at
        // 0 here, because it does not reset it.
        String state = "";
        String title = "";
        String content = "";
        String tips = "";
        long totalCount = 0;
        long remainCount = 0;
        long finishCount = 0;
        String subTitle = "";
        NotificationData data = null;
        if (stateAll != null) {
            switch (stateAll) {
                // The Waiting case shows a scanning message with item counts. totalCount is the
                // sum of finishItems plus the sum of remain.
                case Waiting:
                    state = "备份中";
                    title = "扫描中";
                    content = "请稍后";
                    remainCount = 0;
                    finishCount = 0;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        remainCount += entry.getValue().remain;
                        finishCount += entry.getValue().finishItems;
                    }
                    totalCount = finishCount + remainCount;
                    // With no items at all, data stays null, so no notification is produced even
                    // though tasks exist.
                    if (totalCount <= 0) {
                        break;
                    }
                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = state;
                    data.title = title;
                    data.content = content;
                    data.totalCount = totalCount;
                    data.finishCount = finishCount;
                    data.remainCount = remainCount;
                    data.needForeground = true;
                    break;
                // The Running case sums counts, sizes and speeds across all tasks. One night task
                // switches the whole notification to night text and night icons.
                case Running:
                    state = "备份中";
                    boolean hasNight = false;
                    long finishSize = 0;
                    long speed = 0;
                    remainCount = 0;
                    finishCount = 0;
                    long finishSizeNight = 0;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        remainCount += entry.getValue().remain;
                        finishCount += entry.getValue().finishItems;
                        finishSizeNight += entry.getValue().finishNight;
                        finishSize += entry.getValue().finishSize;
                        speed += entry.getValue().speed;
                        if (entry.getValue().isNight) {
                            hasNight = true;
                        }
                    }
                    // totalCount is fixed from finishItems before the night branch. The night
                    // display then pairs finishNight with this total: finishNight 3, finishItems 5
                    // and remain 10 give 3/15.
                    totalCount = finishCount + remainCount;
                    if (hasNight) {
                        title = "加密夜间备份中...";
                        finishCount = finishSizeNight;
                        state = "夜间备份中";
                    } else {
                        title = "加密备份中...";
                    }
                    // With nothing remaining, the title gets a "please wait" suffix and the count
                    // text is replaced.
                    if (remainCount > 0) {
                        content = "已完成" + (finishCount) + "/共" + totalCount;
                        if (finishSize > 0 && speed > 0) {
                            // The summed finishSize divided by the summed speed is treated as
                            // seconds. For example, finishSize 540000 and speed 100 give 5400
                            // seconds, shown as 1 hour by formatDuration. The estimate is skipped
                            // if either sum is zero.
                            int estimateTime = (int) (finishSize / speed);
                            content = content + "，" + "约" + formatDuration(estimateTime) + "完成";
                            tips = "约" + formatDuration(estimateTime) + "完成";
                        }
                    } else {
                        title = title + "请稍后";
                        content = "请稍后";
                    }
                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = state;
                    data.title = title;
                    data.content = content;
                    data.tips = tips;
                    data.totalCount = totalCount;
                    data.finishCount = finishCount;
                    data.remainCount = remainCount;
                    data.singleTaskIcon = hasNight ? R.drawable.cloud_drive_notification_single_task_backup_night : R.drawable.cloud_drive_notification_single_task_backup;
                    data.multiTaskIcon = hasNight ? R.drawable.cloud_drive_notification_multi_task_backup_night : R.drawable.cloud_drive_notification_multi_task_backup;
                    data.needForeground = true;
                    break;
                // The Finish case labels the result relative to the newest lastBackupTime among
                // the tasks. needForeground is true only if some task requested forced foreground.
                case Finish:
                    boolean hasNightFinish = false;
                    long currentTime = System.currentTimeMillis();
                    // Starting at -1 means any non-negative time replaces it. backupMode is taken
                    // from the task with the newest time, and an earlier task wins on equal times.
                    long lastBackupTime = -1;
                    int backupMode = 0;
                    boolean isForegroundFinish = false;
                    long finishNightCount = 0;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        finishCount += entry.getValue().finishItems;
                        int mode = entry.getValue().backupMode;
                        long time = entry.getValue().lastBackupTime;
                        if (mode == 1) {
                            finishNightCount += entry.getValue().finishNight;
                        }
                        if (entry.getValue().isNight) {
                            hasNightFinish = true;
                        }
                        // Strictly greater keeps the first task seen among those sharing the
                        // newest time.
                        if (time > lastBackupTime) {
                            lastBackupTime = time;
                            backupMode = mode;
                        }
                        if (entry.getValue().isNeedForceForeground) {
                            isForegroundFinish = true;
                        }
                    }

                    // The night wording is used if any task is night or the newest task's mode is
                    // 1. The count then switches to finishNight summed over only the mode-1 tasks,
                    // which can be 0 even when finishItems is not.
                    if (!hasNightFinish && backupMode != 1) {
                        state = "备份完成";
                    } else {
                        state = "夜间备份完成";
                        finishCount = finishNightCount;
                    }
                    title = state + "，";
                    // Relative labels use integer division. A difference of 150000 ms gives 2
                    // minutes, 7200000 gives 2 hours, and a week or more falls through to an
                    // absolute date.
                    long timeDifference = currentTime - lastBackupTime;
                    if (timeDifference < 60000) {
                        title += "刚刚";
                    } else if (timeDifference < 3600000) {
                        title += (int) (timeDifference / 60000) + "分钟前";
                    } else if (timeDifference < 86400000) {
                        title += (int) (timeDifference / 3600000) + "小时前";
                    } else if (timeDifference < 604800000) {
                        title += (int) (timeDifference / 86400000) + "天前";
                    } else {
                        try {
                            // If formatting throws ParseException, the title keeps only the state
                            // and the comma.
                            title += DateUtils2.format(lastBackupTime);
                        } catch (ParseException ignored) {
                        }
                    }
                    // A zero count shows an "already up to date" subtitle instead of an item
                    // count.
                    if (finishCount > 0) {
                        content = "完成" + finishCount + "项, 点击查看";
                    } else {
                        subTitle = "已备份至最新";
                        content = "已备份至最新，点击查看";
                    }
                    tips = "点击查看";
                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = state;
                    data.title = title;
                    data.subtitle = subTitle;
                    data.content = content;
                    data.tips = tips;
                    data.totalCount = finishCount;
                    data.finishCount = finishCount;
                    data.remainCount = 0;
                    data.needForeground = isForegroundFinish;
                    break;
                // The PartFinish case uses warning icons. The done/total prefix appears only when
                // totalCount is positive. remainCount is summed but reported as 0.
                case PartFinish:
                    remainCount = 0;
                    finishCount = 0;
                    boolean hasNightPartFinish = false;
                    boolean hasForegroundPartFinish = false;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        remainCount += entry.getValue().remain;
                        finishCount += entry.getValue().finishItems;
                        if (entry.getValue().isNight) {
                            hasNightPartFinish = true;
                        }
                        if (entry.getValue().isNeedForceForeground) {
                            hasForegroundPartFinish = true;
                        }
                    }
                    totalCount = finishCount + remainCount;
                    if (totalCount > 0) {
                        content = "已完成" + finishCount + "/共" + totalCount + "，";
                    }
                    content = content + "点击查看";
                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = hasNightPartFinish ? "夜间备份未完成" : "备份未完成";
                    data.title = hasNightPartFinish ? "夜间备份未完成" : "备份未完成";
                    data.content = content;
                    data.tips = "点击查看";
                    data.totalCount = totalCount;
                    data.finishCount = finishCount;
                    data.remainCount = 0;
                    data.needForeground = hasForegroundPartFinish;
                    data.singleTaskIcon = R.drawable.cloud_drive_notification_single_task_warn;
                    data.multiTaskIcon = R.drawable.cloud_drive_notification_multi_task_warn;
                    break;
                // The Fail case combines error codes. A single distinct nonzero code across the
                // failed tasks picks special title and content text. Two different codes fall back
                // to the generic text.
                case Fail:
                    remainCount = 0;
                    finishCount = 0;
                    boolean pauseCodeAllMulti = false;
                    int errorCode = 0;
                    boolean isForegroundFail = false;
                    boolean hasNightFail = false;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        remainCount += entry.getValue().remain;
                        finishCount += entry.getValue().finishItems;
                        hasNightFail = entry.getValue().isNight || hasNightFail;
                        // The first nonzero code is kept. Once a different code appears, the code
                        // is reset to 0 and further checks stop. For example, codes 0, A, A give
                        // A, while A, B, A give 0.
                        if (entry.getValue().state == Task.State.Fail && !pauseCodeAllMulti) {
                            int errorCodeTask = entry.getValue().errorCode;
                            if (errorCodeTask != 0) {
                                if (errorCode == 0) {
                                    errorCode = errorCodeTask;
                                } else if (errorCode != errorCodeTask) {
                                    pauseCodeAllMulti = true;
                                    errorCode = 0;
                                }
                            }
                        }
                        if (entry.getValue().isNeedForceForeground) {
                            isForegroundFail = true;
                        }
                    }
                    totalCount = finishCount + remainCount;
                    content = totalCount > 0 ? "已完成" + finishCount + "/共" + totalCount + "，" : "";
                    // Only the two listed error codes change the content and title suffix. Every
                    // other code, including 0, ends with the generic tap-to-view text.
                    if (errorCode == 32003) {
                        content += "获取更多网盘空间";
                    } else if (errorCode == 32004) {
                        content += "升级会员，支持大文件备份";
                    } else {
                        content += "点击查看";
                    }
                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = hasNightFail ? "夜间备份失败" : "备份失败";
                    data.title = hasNightFail ? "夜间备份失败" : "备份失败";
                    if (errorCode == 32003) {
                        data.title += "，网盘空间不足";
                    } else if (errorCode == 32004) {
                        data.title += "，文件过大";
                    }
                    data.content = content;
                    data.totalCount = totalCount;
                    data.finishCount = finishCount;
                    data.remainCount = 0;
                    data.needForeground = isForegroundFail;
                    break;
                // The Paused case starts from the night-paused state text. It is replaced by the
                // plain paused text only when no task is night and the combined pause code is not
                // NotInTime.
                case Paused:
                    state = "夜间备份暂停";
                    finishSize = 0;
                    String nearestRecoverAt = "";
                    boolean hasNightPause = false;
                    boolean interruptedAtError = false;
                    remainCount = 0;
                    totalCount = 0;
                    finishCount = 0;
                    boolean pauseCodeAllMultiPause = false;
                    boolean isForegroundPause = false;
                    boolean shouldEnforceForeground = false;
                    // The combined pause code is built the same way as the error code in the Fail
                    // case, but only from tasks in Paused state. Default codes are ignored, and
                    // two different codes give Default.
                    Task.PauseCode pauseCodeAllPause = Task.PauseCode.Default;
                    for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
                        totalCount += entry.getValue().total;
                        remainCount += entry.getValue().remain;
                        finishCount += entry.getValue().finishItems;
                        hasNightPause = entry.getValue().isNight || hasNightPause;
                        if (entry.getValue().isInterruptedAtError) {
                            interruptedAtError = true;
                        }
                        if (entry.getValue().state == Task.State.Paused) {
                            if (!pauseCodeAllMultiPause) {
                                Task.PauseCode pauseCodeTask = entry.getValue().pauseCode;
                                if (pauseCodeTask != Task.PauseCode.Default) {
                                    if (pauseCodeAllPause == Task.PauseCode.Default) {
                                        pauseCodeAllPause = pauseCodeTask;
                                    } else if (pauseCodeAllPause != pauseCodeTask) {
                                        pauseCodeAllPause = Task.PauseCode.Default;
                                        pauseCodeAllMultiPause = true;
                                    }
                                }
                            }
                        }
                        // This is overwritten on every iteration, so it holds the recoverAtText of
                        // whichever task the map iterates last.
                        nearestRecoverAt = entry.getValue().recoverAtText;

                        // This check reads pauseCode from every task regardless of its state. Any
                        // match makes the notification require foreground.
                        if (entry.getValue().pauseCode == Task.PauseCode.MobileNetwork
                            || entry.getValue().pauseCode == Task.PauseCode.LowBattery
                            || entry.getValue().pauseCode == Task.PauseCode.NoNetwork
                            || entry.getValue().pauseCode == Task.PauseCode.NotInTime
                        ) {
                            shouldEnforceForeground = true;
                        }

                        if (entry.getValue().isNeedForceForeground) {
                            isForegroundPause = true;
                        }
                    }
                    // finishSize here is reused as the summed total minus the summed remain,
                    // meaning work already done. It is not a byte size. totalCount is then
                    // redefined for display as finishItems plus remain.
                    finishSize = totalCount - remainCount;
                    totalCount = finishCount + remainCount;
                    title = hasNightPause ? "夜间备份" : "备份";
                    content = "";
                    // With remain left, the prefix is done/total, for example 4/10. With remain 0
                    // and some finished items, it is the finished item count. With neither, the
                    // prefix is empty.
                    if (finishCount > 0 || remainCount > 0) {
                        if (remainCount > 0) {
                            content = "已完成" + finishCount + "/共" + totalCount + "，";
                        } else {
                            content = "完成" + finishCount + "项，";
                        }
                    }
                    tips = "";
                    int iconCode = R.drawable.cloud_drive_notification_single_task_backup;

                    // For NotInTime with nothing done, the content is replaced entirely by the
                    // scheduled-start text and the night-open icon. With some progress, the
                    // wording depends on whether any task was interrupted at an error.
                    if (pauseCodeAllPause == Task.PauseCode.NotInTime) {
                        if (finishSize <= 0) {
                            content = "将在" + nearestRecoverAt + "自动备份，点击查看";
                            subTitle = "将在" + nearestRecoverAt + "自动备份";
                            tips = "点击查看";
                            state = "夜间备份暂停";
                            title = "夜间备份已开启";
                            iconCode = R.drawable.cloud_drive_notification_backup_night_open;
                        } else {
                            if (interruptedAtError) {
                                content = content + "将在" + nearestRecoverAt + "继续备份";
                                tips = "将在" + nearestRecoverAt + "继续备份";
                                title = "夜间备份部分完成";
                            } else {
                                content = content + "进入夸克网盘手动继续备份";
                                tips = "进入夸克网盘手动继续备份";
                                title = "夜间备份失败";
                            }
                        }
                    } else {
                        if (!hasNightPause) {
                            state = "备份暂停";
                        }
                        if (hasNightPause) {
                            title = "夜间备份";
                        } else {
                            title = "备份";
                        }
                        // Codes without a case here, such as BackgroundDisable, leave the title as
                        // the bare prefix.
                        switch (pauseCodeAllPause) {
                            case ByUser:
                                title += "手动暂停中";
                                break;
                            case NoNetwork:
                                title += "暂停，失去网络连接";
                                break;
                            case NotInTime:
                                title += "暂停，非夜间备份时间";
                                break;
                            case LowBattery:
                                title += "暂停，手机电量不足";
                                break;
                            case MobileNetwork:
                                title += "暂停，未连接Wi-Fi";
                                break;
                            case Default:
                                title += "暂停";
                                break;
                        }
                        // The same pause message is appended to the count prefix and used alone as
                        // tips.
                        content += getPauseMessage(pauseCodeAllPause);
                        tips = getPauseMessage(pauseCodeAllPause);
                        if (hasNightPause) {
                            iconCode = R.drawable.cloud_drive_notification_single_task_backup_night;
                        }
                        // Network-related pauses override the night icon set just above. Other
                        // codes keep the current icon.
                        switch (pauseCodeAllPause) {
                            case NoNetwork:
                            case MobileNetwork:
                                iconCode = R.drawable.cloud_drive_notification_single_task_no_network;
                                break;
                        }
                    }

                    data = new NotificationData("BACKUP");
                    data.stateCode = stateAll.code();
                    data.stateStr = state;
                    data.title = title;
                    data.subtitle = subTitle;
                    data.content = content;
                    data.tips = tips;
                    data.totalCount = totalCount;
                    data.finishCount = finishCount;
                    data.remainCount = remainCount;
                    // Foreground is required if any task asked for it or any task is paused for
                    // network, battery or time reasons.
                    data.needForeground = isForegroundPause || shouldEnforceForeground;
                    data.singleTaskIcon = iconCode;
                    data.multiTaskIcon = hasNightPause ? R.drawable.cloud_drive_notification_multi_task_backup_night : R.drawable.cloud_drive_notification_multi_task_backup;
                    break;
            }
        } else {
            data = null;
        }

        return data;
    }

    /**
     * Rounds down to the largest unit, with a floor of 1 minute. 90000 s gives hours 25, shown as
     * 1 day. 5400 s gives 1 hour, because minutes are ignored once hours is positive. 45 s gives
     * minutes 0, shown as 1 minute.
     */
    private static String formatDuration(int seconds) {
        // Minutes are taken within the current hour, so they matter only when hours is 0.
        int minutes = (seconds % 3600) / 60;
        int hours = seconds / 3600;
        if (hours >= 24) {
            return "1天";
        } else if (hours > 0) {
            return hours + "小时";
        } else if (minutes > 0) {
            return minutes + "分钟";
        } else {
            return "1分钟";
        }
    }

    /**
     * Default text applies to ByUser, Default and any code without a case. The other four codes
     * each map to their own hint.
     */
    private static String getPauseMessage(Task.PauseCode pauseCode) {
        String result = "进入夸克网盘继续备份";
        switch (pauseCode) {
            case NoNetwork:
                result = "请检查网络设置";
                break;
            case NotInTime:
                result = "非夜间备份时间";
                break;
            case LowBattery:
                result = "电量>20%会自动备份";
                break;
            case MobileNetwork:
                result = "建议开启流量备份";
                break;
        }
        return result;
    }

}
