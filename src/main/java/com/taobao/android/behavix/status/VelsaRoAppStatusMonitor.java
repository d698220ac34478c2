/*
 * Forwards every Application activity lifecycle callback to the registered AppLifecycleListener
 * objects and derives an app-wide foreground state from a count of started activities. When the
 * first activity starts while the app is in the background, onSwitchForeground fires. When the
 * count drops to zero, a delayed task is scheduled, and it fires onSwitchBackground only if no
 * activity has started in the meantime. listenerLock guards the listener list, the count check in
 * the delayed task and the foreground flag. taskLock guards cancelling the pending task.
 */
package com.taobao.android.behavix.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import app.session3.AppLifecycleListener;

import executor.TaskScheduler;

@TargetApi(14)
public class VelsaRoAppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Eager singleton, created when the class loads.
     */
    private static VelsaRoAppStatusMonitor instance = new VelsaRoAppStatusMonitor();
    /**
     * Activities started and not yet stopped. onActivityStarted raises it and onActivityStopped
     * lowers it.
     */
    private int activityCount = 0;
    private boolean inForeground = false;
    /**
     * The pending background check. Each time the count reaches zero, a new one replaces it.
     */
    private ScheduledFuture<?> delayedTask = null;
    private final Object taskLock = new Object();
    private List<AppLifecycleListener> listeners = new LinkedList<AppLifecycleListener>();
    private final Object listenerLock = new Object();

    /**
     * Runs after the delay. It checks the count again, so an activity started during the delay
     * keeps the app in the foreground even if the cancel came too late.
     */
    private class NotInForegroundRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (listenerLock) {
                if (activityCount > 0) {
                    return;
                }
                inForeground = false;
                for (int index = 0; index < listeners.size(); index++) {
                    listeners.get(index).onSwitchBackground();
                }
            }
        }
    }

    /**
     * 私有无参构造器
     */
    private VelsaRoAppStatusMonitor() {
    }

    /**
     * 对外暴露获取单例对象的接口
     */
    public static VelsaRoAppStatusMonitor getInstance() {
        return instance;
    }

    /**
     * A null listener is ignored. Adding the same listener twice makes it receive each event
     * twice.
     */
    public void addListener(AppLifecycleListener listener) {
        if (listener != null) {
            synchronized (listenerLock) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every forwarding callback holds listenerLock while it iterates, so addListener on
        // another thread waits until dispatch ends.
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        synchronized (listenerLock) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Cancels a background check left by an earlier stop. For example, if A stops (count 0,
        // task scheduled) and B starts soon after, the task is cancelled, the count becomes 1 and
        // inForeground is still true, so no foreground event fires.
        cancelDelayedTask();
        synchronized (listenerLock) {
            activityCount++;
            // The foreground event fires only on the switch from background. Later starts only
            // raise the count.
            if (!inForeground) {
                for (int index = 0; index < listeners.size(); index++) {
                    listeners.get(index).onSwitchForeground();
                }
            }
            inForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example, with two started activities, stopping one leaves 1 and nothing is
        // scheduled, and stopping the other leaves 0 and schedules the check.
        activityCount--;
        if (activityCount == 0) {
            cancelDelayedTask();
            // Any earlier pending check is cancelled first, so only one background check is
            // pending. The 1000 delay is handed to TaskScheduler.
            delayedTask = TaskScheduler.getInstance().schedule(null, new NotInForegroundRunnable(), 1000L);
        }
    }

    private void cancelDelayedTask() {
        synchronized (taskLock) {
            if (delayedTask != null) {
                // cancel(true) also interrupts the check if it is already running.
                delayedTask.cancel(true);
            }
        }
    }
}
