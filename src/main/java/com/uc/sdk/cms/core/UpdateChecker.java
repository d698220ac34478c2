/*
 * Schedules CMS update checks on a handler bound to the main looper, using four message kinds: an
 * explicit trigger, a timeline task due at its end time, a deferred task due at its start time,
 * and a repeating poll. Timed tasks wait in two TreeSets ordered by TimedTask. Only the earliest
 * task of each set has a queued message, tracked in pendingTimeline and pendingDeferred. start
 * fires a check at once when the stored next check time has passed, then arms the poll, timeline
 * and deferred messages; stop removes all four kinds.
 */
package com.uc.sdk.cms.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.model.CMSMonitor;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import cmsutil.Clock2;
import app.handler.NamedHandler;
import cmsutil.Prefs;
import app.util5.StringUtils2;

import java.util.TreeSet;

/**
 * 更新检查类，根据配置调度业务相关的更新检测，当前包括：
 *  1.  定点更新
 *  2.  定时更新
 */
public class UpdateChecker {
    static class UpdateCheckerHolder {
        static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    public static UpdateChecker getInstance() {
        return UpdateCheckerHolder.INSTANCE;
    }

    /**
     * Runs on the main thread. Trigger and poll messages call triggerCheck, and poll also re-arms
     * itself, so polling repeats until stop removes it. Timeline and deferred messages hand their
     * work to the pool, the deferred one with the TimedTask carried in msg.obj.
     */
    static class CheckHandler extends NamedHandler {
        CheckHandler() {
            super("CMSChecker", Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TRIGGER_UPDATE)  {
                triggerCheck(UpdateCheckerHolder.INSTANCE);
            } else if (msg.what == MSG_CHECK_TIMELINE) {
                UpdateChecker updateChecker = UpdateCheckerHolder.INSTANCE;
                synchronized (updateChecker) {
                    TaskExecutor.getInstance().executeInPool(new CMSChecker$2(updateChecker));
                }
            } else if (msg.what == MSG_CHECK_DEFERRED) {
                UpdateChecker updateChecker = UpdateCheckerHolder.INSTANCE;
                TimedTask task = (TimedTask) msg.obj;
                TaskExecutor.getInstance().executeInPool(new CMSChecker$1(updateChecker, task));
            } else if (msg.what == MSG_CHECK_POLL) {
                triggerCheck(UpdateCheckerHolder.INSTANCE);
                UpdateCheckerHolder.INSTANCE.schedulePollCheck();
            }
        }
    }

    /**
     * 檢查更新时间线
     */
    TreeSet<TimedTask> timeline = new TreeSet<>();
    /**
     * Deferred tasks waiting for their start time; as with timeline, the task whose message is
     * queued is held outside the set.
     */
    private TreeSet<TimedTask> deferredTasks = new TreeSet<>();
    private boolean started = false;

    private CheckHandler handler;
    private TimedTask pendingTimeline;
    private TimedTask pendingDeferred;

    private static final int MSG_TRIGGER_UPDATE = 1;
    private static final int MSG_CHECK_TIMELINE = 2;
    private static final int MSG_CHECK_DEFERRED = 3;
    private static final int MSG_CHECK_POLL = 4;

    private UpdateChecker() {
    }

    private Handler getHandler() {
        if (handler == null) {
            synchronized (UpdateChecker.class) {
                if (handler == null) {
                    handler = new CheckHandler();
                }
            }
        }
        return handler;
    }

    private void scheduleFirstTask() {
        // Takes the earliest timeline task out of the set; one whose end time is not in the future
        // is not put back. If a message for an equal or earlier end time is already queued, the
        // new task returns to the set; otherwise the old pending task returns and is replaced. The
        // delay is multiplied by 1000 for the millisecond API, so an end of 120 at now 100 gives
        // 20000 ms.
        TimedTask nextTask = timeline.pollFirst();
        if (nextTask != null) {
            long delay = nextTask.endTime - Clock2.now();
            if (delay > 0) {
                if (pendingTimeline != null && getHandler().hasMessages(MSG_CHECK_TIMELINE)) {
                    if (pendingTimeline.endTime <= nextTask.endTime) {
                        timeline.add(nextTask);
                        return;
                    }
                    timeline.add(pendingTimeline);
                }
                getHandler().removeMessages(MSG_CHECK_TIMELINE);
                getHandler().sendMessageDelayed(
                        handler.obtainMessage(MSG_CHECK_TIMELINE),
                        delay * 1000);
                pendingTimeline = nextTask;
            }
        }
    }

    /**
     * 调度本地轮询
     */
    private void schedulePollCheck() {
        // The stored interval is in minutes, 30 by default, giving 30 * 60 * 1000 = 1,800,000 ms.
        long interval = Prefs.getInt("poll_check_interval_time", 30) * 60 * 1000;

        // 注意，当前会清除相同消息的消息队列，有可能会覆盖掉其他检测请求。
        getHandler().removeMessages(MSG_CHECK_POLL);
        getHandler().sendMessageDelayed(
                handler.obtainMessage(MSG_CHECK_POLL),
                interval);
    }

    /**
     * 注册数据更新
     */
    public synchronized void addDeferredTask(String resCode, long startTime, long endTime, boolean reschedule) {
        // A task with the same resCode as one already in the set compares equal, so the TreeSet
        // keeps the existing task and the new times are ignored; without reschedule, the task
        // waits for the next scheduleDeferred.
        TimedTask task = new TimedTask(resCode, startTime, endTime);
        deferredTasks.add(task);

        if (reschedule) {
            scheduleDeferred();
        }
    }

    /**
     * 注册做任务
     */
    public synchronized void addTask(String resCode, long startTime, long endTime) {
        // Each added task goes straight through scheduleFirstTask, which may make it, or an
        // earlier task, the pending message.
        TimedTask task = new TimedTask(resCode, startTime, endTime);
        timeline.add(task);
        scheduleFirstTask();
    }

    /**
     * 触发更新检查
     * @param debugIntervalTime 触发间隔时间
     */
    public void scheduleCheck(long debugIntervalTime) {
        // Negative delays become 0, and any earlier queued trigger is removed, so only the latest
        // call's delay applies.
        debugIntervalTime = (debugIntervalTime < 0) ? 0 : debugIntervalTime;
        getHandler().removeMessages(MSG_TRIGGER_UPDATE);
        getHandler().sendMessageDelayed(
                handler.obtainMessage(MSG_TRIGGER_UPDATE),
                debugIntervalTime);
    }

    /**
     * 触发检查
     */
    static void triggerCheck(UpdateChecker checker) {
        // Goes through scheduleUpdate, so the fetch itself starts after a further 300 or 3000 ms.
        CMSDataManager.getInstance().scheduleUpdate();
        CMSMonitor.getInstance().notifyCMSTimerCheckUpdate();
    }

    public void saveNextCheckTime(long delayInSeconds) {
        // delayInSeconds is compared with System.currentTimeMillis(); a value not after now is
        // replaced with now plus 300000 ms (five minutes) before being stored, and commit is used
        // only when apply throws.
        if (delayInSeconds - System.currentTimeMillis() <= 0) {
            delayInSeconds = System.currentTimeMillis() + 300000L;
        }
        try {
            SharedPreferences p = Prefs.getSharedPreferences("cms_pref");
            if (p != null) {
                SharedPreferences.Editor editor = p.edit();
                if (editor != null) {
                    editor.putLong("next_check_update_time", delayInSeconds);
                    try {
                        editor.apply();
                    } catch (Throwable ignore) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * 开启检查
     */
    public void start(boolean init) {
        started = true;
        long delay = 0;
        try {
            SharedPreferences p = Prefs.getSharedPreferences("cms_pref");
            if (p != null) {
                // With no stored time or a failed read the value stays 0, so the check fires at
                // once; with a future time, only the monitor is notified, and only when init is
                // true.
                delay = p.getLong("next_check_update_time", 0);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        if (System.currentTimeMillis() >= delay) {
            UpdateChecker.triggerCheck(this);
        } else if (init) {
            CMSMonitor.getInstance().notifyCMSTimerCheckUpdate();
        }
        schedulePollCheck();
        scheduleFirstTask();
        scheduleDeferred();
    }

    public void startIfNeeded() {
        if (!started) {
            start(false);
        }
    }

    public void scheduleDeferred() {
        try {
            // Mirrors scheduleFirstTask but keys on startTime and matches the queued message by
            // its task object; a task whose start time has passed leaves the set without a
            // message, and any exception is swallowed.
            final TimedTask first = deferredTasks.pollFirst();
            if (first != null) {
                long delay = first.startTime - Clock2.now();
                if (delay > 0) {
                    if (pendingDeferred != null && getHandler().hasMessages(MSG_CHECK_DEFERRED, pendingDeferred)) {
                        if (pendingDeferred.startTime <= first.startTime) {
                            deferredTasks.add(first);
                            return;
                        }
                        deferredTasks.add(pendingDeferred);
                    }
                    getHandler().removeMessages(MSG_CHECK_DEFERRED);
                    getHandler().sendMessageDelayed(
                            handler.obtainMessage(MSG_CHECK_DEFERRED, first),
                            delay * 1000);
                    pendingDeferred = first;
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 停止任务
     */
    public void stop() {
        // Clears every message kind while the tasks stay in both sets; started false lets
        // startIfNeeded start again.
        started = false;
        getHandler().removeMessages(MSG_CHECK_TIMELINE);
        getHandler().removeMessages(MSG_TRIGGER_UPDATE);
        getHandler().removeMessages(MSG_CHECK_DEFERRED);
        getHandler().removeMessages(MSG_CHECK_POLL);
    }

    /**
     * 检查任务
     */
    static class TimedTask implements Comparable {
        String resCode;
        long startTime;
        long endTime;

        TimedTask(String resCode, long startTime, long endTime) {
            this.resCode = resCode;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * The same resCode returns 0, so a TreeSet holds one task per resCode. Otherwise each task
         * ranks by time to its start if it has not started, else by time to its end, and the
         * smaller rank comes first. At now 100, A starting at 150 ranks 50, while B with start 50
         * and end 120 ranks 20, so B comes first.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            TimedTask task = (TimedTask) o;
            if (!StringUtils2.isEqual(resCode, task.resCode)) {
                long curTime = Clock2.now();
                long leftToStart = startTime - curTime;
                long leftToStart2 = task.startTime - curTime;
                long leftToEnd = endTime - curTime;
                long leftToEnd2 = task.endTime - curTime;

                boolean notStarted = leftToStart > 0;
                boolean notStarted2 = leftToStart2 > 0;

                boolean smallThan;
                if (notStarted && notStarted2) {
                    smallThan = leftToStart <= leftToStart2;
                } else if (notStarted) {
                    smallThan = leftToStart <= leftToEnd2;
                } else if (notStarted2) {
                    smallThan = leftToEnd <= leftToStart2;
                } else {
                    smallThan = leftToEnd <= leftToEnd2;
                }

                return smallThan ? -1 : 1;
            } else {
                return 0;
            }
        }

        /**
         * Equality needs both resCode and startTime to match, while compareTo and hashCode use
         * resCode alone.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof TimedTask)) {
                return false;
            }

            TimedTask task = (TimedTask) o;
            return resCode.equals(task.resCode) &&
                    startTime == task.startTime;
        }

        @Override
        public int hashCode() {
            return resCode.hashCode();
        }
    }
}
