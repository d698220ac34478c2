package app.applayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps activity lifecycle state keyed by hashCode and a stack of resumed activities held weakly
 * so the tracker never keeps an activity alive.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Lifecycle state per activity hash: 0 started, 1 resumed, 2 paused, 3 stopped
    private SparseArray<Integer> activityStates = new SparseArray<>();
    // Resumed activities, most recent last
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    private boolean registered;

    /**
     * Matches by identity, removes only the first hit, and clears that reference; an activity
     * absent from the list is a no-op.
     */
    private void removeActivityRef(Activity activity) {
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

    /**
     * Returns the most recently resumed activity, or null when none is tracked or the last one has
     * already been collected.
     */
    public Activity getTopActivity() {
        int count = activityRefs.size();
        if (count > 0) {
            return activityRefs.get(count - 1).get();
        }
        return null;
    }

    /**
     * Registers at most once per tracker; a null application is ignored and does not set the flag.
     */
    public void register(Application application) {
        if (application == null) {
            return;
        }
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
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing before adding moves a re-resumed activity to the end, so it never appears twice
        // and stays the top.
        removeActivityRef(activity);
        activityRefs.add(new WeakReference<>(activity));
        activityStates.put(activity.hashCode(), 1);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Destroy drops both the reference and the state; pause and stop keep the activity in the
        // stack.
        removeActivityRef(activity);
        activityStates.remove(activity.hashCode());
    }

    static class InstanceHolder {
        static ActivityTracker INSTANCE = new ActivityTracker();
    }
}
