/*
 * Does the same foreground and background tracking as the single-process monitor, but takes
 * ProcessLifeListener callbacks that carry a pid and an id and forwards them unchanged to
 * LifecycleCallbacks listeners. One counter of started activities covers every pid reported.
 * Foreground switches fire on the first start, and background switches fire from a delayed task
 * once the count reaches zero. Here taskLock guards the count check and the foreground flag in
 * both onActivityStarted and the delayed task, and each of them takes listenerLock inside
 * taskLock.
 */
package com.taobao.android.behavix.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import app.lifecycle2.ProcessLifeListener;

import app.session3.LifecycleCallbacks;

import executor.TaskScheduler;

@TargetApi(14)
public class VelsaRoAppStatusMultiProcessMonitor implements ProcessLifeListener {
    /**
     * Eager singleton, created when the class loads.
     */
    private static VelsaRoAppStatusMultiProcessMonitor instance = new VelsaRoAppStatusMultiProcessMonitor();
    /**
     * Shared by all pids: the pid argument takes no part in counting.
     */
    private int activityCount = 0;
    private boolean inForeground = false;
    private ScheduledFuture<?> delayedTask = null;
    private final Object taskLock = new Object();
    private List<LifecycleCallbacks> listeners = new ArrayList<>();
    private final Object listenerLock = new Object();

    /**
     * Scheduled when the count reaches zero. The count is rechecked under taskLock, so a start
     * that slipped in during the delay keeps the foreground state.
     */
    private class NotInForegroundRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (taskLock) {
                if (activityCount > 0) {
                    return;
                }
                inForeground = false;
                // listenerLock is taken inside taskLock, the same order onActivityStarted uses.
                synchronized (listenerLock) {
                    for (int index = 0; index < listeners.size(); index++) {
                        listeners.get(index).onSwitchBackground();
                    }
                }
            }
        }
    }

    /**
     * 私有无参构造器
     */
    private VelsaRoAppStatusMultiProcessMonitor() {
    }

    /**
     * 对外暴露获取单例对象的接口
     */
    public static VelsaRoAppStatusMultiProcessMonitor getInstance() {
        return instance;
    }

    /**
     * A null listener is ignored, and duplicates are kept and notified once per entry.
     */
    public void addListener(LifecycleCallbacks listener) {
        if (listener != null) {
            synchronized (listenerLock) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(int pid, int id, Activity activity, Bundle savedInstanceState) {
        // Each forwarding callback holds listenerLock for the whole loop, so a listener added
        // concurrently waits.
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityCreated(pid, id, activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(int pid, int id, Activity activity, Bundle savedInstanceState) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivitySaveInstanceState(pid, id, activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityPaused(int pid, int id, Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityPaused(pid, id, activity);
            }
        }
    }

    @Override
    public void onActivityResumed(int pid, int id, Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityResumed(pid, id, activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(int pid, int id, Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityDestroyed(pid, id, activity);
            }
        }
    }

    @Override
    public void onActivityStopped(int pid, int id, Activity activity) {
        // For example, with one started activity, a stop gives 0 and schedules the background
        // check, and a later start cancels it.
        activityCount--;
        if (activityCount == 0) {
            cancelDelayedTask();
            // Cancels any earlier pending check before replacing it, so only the newest one can
            // run. The 1000 delay is handed to TaskScheduler.
            delayedTask = TaskScheduler.getInstance().schedule(null, new NotInForegroundRunnable(), 1000L);
        }
    }

    @Override
    public void onActivityStarted(int pid, int id, Activity activity) {
        // Holding taskLock makes the cancel, the increment and the flag update one step with
        // respect to the delayed check. cancelDelayedTask takes the same monitor again, which Java
        // allows because monitors are reentrant.
        synchronized (taskLock) {
            cancelDelayedTask();
            activityCount++;
            // onSwitchForeground fires only on the switch from background, not on each start.
            if (!inForeground) {
                synchronized (listenerLock) {
                    for (int index = 0; index < listeners.size(); index++) {
                        listeners.get(index).onSwitchForeground();
                    }
                }
            }
            inForeground = true;
        }
    }

    /**
     * Does nothing, so the count and foreground state stay as they are when a process ends.
     */
    @Override
    public void onProcessDestroyed(int pid) {
    }

    private void cancelDelayedTask() {
        synchronized (taskLock) {
            if (delayedTask != null) {
                delayedTask.cancel(true);
            }
        }
    }
}
