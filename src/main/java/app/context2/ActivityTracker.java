/*
 * Follows the lifecycle of every activity in the application to know the top activity and whether
 * the app is in the foreground. Resumed activities are kept in order as weak references, so the
 * last one is the top. A start/stop counter tracks foreground state and records the uptime when it
 * drops to zero. register must be called with the Application before any of this data fills in.
 * Listeners are told of foreground changes, each resume and each destroy, and the add and remove
 * variants all share one listener list.
 */
package app.context2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Told when the app goes to or leaves the foreground, when the top activity changes and when an activity is
     * destroyed.
     */
    public interface AppStateListener {
        default void onForegroundStateChanged(boolean isForeground) {
        }

        default void onTopActivityChanged(Activity activity) {
        }

        default void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Copy-on-write, so listeners can be added or removed while callbacks iterate over the list.
     */
    private final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    // Number of started and not yet stopped activities
    private int startedCount;
    // Uptime at which the app last went to the background, 0 while in the foreground or before any start
    private long backgroundSince;

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Lifecycle state per activity hash: 0 started, 1 resumed, 2 paused, 3 stopped
    private SparseArray<Integer> activityStates = new SparseArray<>();
    // Resumed activities, most recent last
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    private boolean registered;

    private void removeActivityRef(Activity activity) {
        // Compared by identity; only the first matching reference is removed and cleared.
        WeakReference<Activity> ref = null;
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef.get() == activity) {
                ref = activityRef;
                break;
            }
        }
        if (ref != null) {
            activityRefs.remove(ref);
            ref.clear();
        }
    }

    public Activity getTopActivity() {
        // The top can be null even when entries exist, once its weak reference has been collected.
        int count = activityRefs.size();
        if (count > 0) {
            return activityRefs.get(count - 1).get();
        }
        return null;
    }

    public void register(Application application) {
        if (application == null) {
            return;
        }
        // Registering twice would deliver every callback twice, so later calls are ignored.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 0);
        // Only the step from 0 to 1 counts as going to the foreground; it also clears
        // backgroundSince.
        if (startedCount++ == 0) {
            backgroundSince = 0;
            for (AppStateListener listener : listeners) {
                listener.onForegroundStateChanged(true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing first and then re-adding moves an already tracked activity to the end and keeps
        // the list free of duplicates.
        removeActivityRef(activity);
        activityRefs.add(new WeakReference<>(activity));
        activityStates.put(activity.hashCode(), 1);
        for (AppStateListener listener : listeners) {
            listener.onTopActivityChanged(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        // A paused activity stays in activityRefs, so it remains top until another resumes or it
        // is destroyed.
        activityStates.put(activity.hashCode(), 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 3);
        // The positive check keeps the count from going negative when a stop arrives without a
        // matching start, as after a late register.
        if (startedCount > 0 && --startedCount == 0) {
            backgroundSince = SystemClock.uptimeMillis();
            for (AppStateListener listener : listeners) {
                listener.onForegroundStateChanged(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivityRef(activity);
        activityStates.remove(activity.hashCode());
        for (AppStateListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity getActivity() {
        return getTopActivity();
    }

    /**
     * The top activity as a context, or null when none is tracked.
     */
    public Context getContext() {
        return getTopActivity();
    }

    public String getTopActivityName() {
        Activity activity = getTopActivity();
        return activity != null ? activity.getClass().getName() : null;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * True when the app has been in the background for at least the given time; false before any activity started.
     */
    public boolean isInBackground(long minMillis) {
        // Example: stopped at uptime 10000 and checked at 15000 with minMillis 3000 gives 5000 >=
        // 3000, so the result is true.
        return startedCount == 0 && backgroundSince > 0 && SystemClock.uptimeMillis() - backgroundSince >= minMillis;
    }

    /**
     * Adds a listener once; adding it again under another name has no further effect.
     */
    public void addListener(AppStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * This and the other add and register variants only delegate to addListener.
     */
    public void addAppStateListener(AppStateListener listener) {
        addListener(listener);
    }

    public void addCallback(AppStateListener listener) {
        addListener(listener);
    }

    public void addObserver(AppStateListener listener) {
        addListener(listener);
    }

    public void addForegroundListener(AppStateListener listener) {
        addListener(listener);
    }

    public void addTopActivityListener(AppStateListener listener) {
        addListener(listener);
    }

    public void registerListener(AppStateListener listener) {
        addListener(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The remove and unregister variants only delegate to removeListener.
     */
    public void removeAppStateListener(AppStateListener listener) {
        removeListener(listener);
    }

    public void unregisterListener(AppStateListener listener) {
        removeListener(listener);
    }

    public void unregister(AppStateListener listener) {
        removeListener(listener);
    }

    /**
     * Creates the single tracker on the first getInstance call.
     */
    static class InstanceHolder {
        static ActivityTracker INSTANCE = new ActivityTracker();
    }
}
