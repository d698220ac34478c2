package appmonitor;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Start-up monitor of the main activity: records when the activity began initialising and when the first
 * start-up task ran after it.
 */
public final class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    private final ActivityTracker activityTracker = new ActivityTracker();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /** Times of the main activity's start-up steps (elapsed-realtime milliseconds, 0 = not yet). */
    public static final class ActivityTracker {
        private volatile String activityName;
        private volatile long initTime;
        private volatile long startupTaskTime;

        public void onActivityInit(Activity activity) {
            activityName = activity == null ? null : activity.getClass().getName();
            initTime = SystemClock.elapsedRealtime();
        }

        public void onStartupTaskRun(Activity activity) {
            if (startupTaskTime == 0) {
                startupTaskTime = SystemClock.elapsedRealtime();
            }
        }
    }
}
