/*
 * Tracks activity lifecycle callbacks to work out whether the app is in the foreground and which
 * activity is on top, and forwards these changes to registered listeners. After init registers it
 * with the application, each start, resume, pause and stop records a state code keyed by activity
 * hash. Resume sets the top activity and may raise the foreground flag, and stop clears the flag
 * once every tracked activity is stopped. Activities listed at init can become top but never bring
 * the app to the foreground.
 */
package com.efs.sdk.base.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private final ArrayList<AppStateListener> listeners;
    /**
     * Maps activity hashCode to 0 started, 1 resumed, 2 paused or 3 stopped; destroyed activities
     * are removed so they no longer block the background check.
     */
    private SparseArray<Integer> activityStates;
    /**
     * Matched by exact class equality, so subclasses of a listed class are not excluded.
     */
    private Class[] excludedActivities;
    private boolean foreground;
    /**
     * Held weakly so the manager does not keep a finished activity reachable.
     */
    private WeakReference<Activity> topActivityRef;

    public interface AppStateListener {
        void onActivityDestroyed(Activity activity);

        void onForegroundStateChanged(boolean inForeground);

        void onTopActivityChanged(Activity activity);
    }

    static final class InstanceHolder {
        static ActivityLifeCycleManager instance = new ActivityLifeCycleManager();
    }

    public ActivityLifeCycleManager() {
        this.foreground = false;
        this.activityStates = new SparseArray<>();
        this.listeners = new ArrayList<>();
    }

    private boolean isExcludedActivity(Activity activity) {
        if (this.excludedActivities != null) {
            for (Class cls : this.excludedActivities) {
                if (activity.getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ActivityLifeCycleManager getInstance() {
        return InstanceHolder.instance;
    }

    public Activity getTopActivity() {
        if (this.topActivityRef != null) {
            return this.topActivityRef.get();
        }
        return null;
    }

    /**
     * Replaces any earlier exclusion list; a null application leaves nothing registered.
     */
    public void init(Application application, Class... clsArr) {
        if (application == null) {
            return;
        }
        this.excludedActivities = clsArr;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Listeners hear about every non-null destroyed activity, excluded or not.
     */
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            this.activityStates.remove(activity.hashCode());
            for (AppStateListener listener : this.listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 2);
        }
    }

    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            if (this.topActivityRef != null) {
                this.topActivityRef.clear();
            }
            // The top activity changes on every resume, including resumes of excluded activities.
            this.topActivityRef = new WeakReference<>(activity);
            for (AppStateListener listener : this.listeners) {
                listener.onTopActivityChanged(activity);
            }
            this.activityStates.put(activity.hashCode(), 1);
            // Captured before the update, so listeners hear true only when the app was not
            // foreground and this activity is not excluded.
            boolean isForeground = !this.foreground && !isExcludedActivity(activity);
            if (!isExcludedActivity(activity)) {
                this.foreground = true;
            }
            if (isForeground) {
                notifyForegroundEntered();
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 0);
        }
    }

    public void onActivityStopped(Activity activity) {
        boolean allStopped;
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 3);
            // The app is in the background once every tracked activity is stopped.
            int i = 0;
            // Example: with A stored as 3 and B as 1, the scan stops at B and the app stays
            // foreground; once B also stops, the flag drops and listeners hear false.
            while (true) {
                if (i >= this.activityStates.size()) {
                    allStopped = true;
                    break;
                } else if (this.activityStates.valueAt(i).intValue() != 3) {
                    allStopped = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allStopped) {
                this.foreground = false;
                // Listeners hear false on each stop that leaves all tracked activities stopped,
                // even if the flag was already false.
                for (AppStateListener listener : this.listeners) {
                    listener.onForegroundStateChanged(false);
                }
            }
        }
    }

    public void registerAppStateListener(AppStateListener appStateListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!this.listeners.contains(appStateListener)) {
            this.listeners.add(appStateListener);
        }
    }

    public void unregisterAppStateListener(AppStateListener appStateListener) {
        this.listeners.remove(appStateListener);
    }

    private void notifyForegroundEntered() {
        for (AppStateListener listener : this.listeners) {
            listener.onForegroundStateChanged(true);
        }
    }
}
