/*
 * Listener for app-level background and foreground switches, plus per-activity events that also
 * carry an activity count and a leak-check value.
 */
package app.session3;

import android.app.Activity;
import android.os.Bundle;

/**
 * 应用生命周期感知监听器
 */
public interface LifecycleCallbacks {
    /**
     * 应用切到后台
     */
    void onSwitchBackground();
    /**
     * 应用切到前台
     */
    void onSwitchForeground();

    /**
     * ActivityLifecycleSessionTracker ignores all of these per-activity events and their extra
     * counts.
     */
    void onActivityCreated(int activityCount, int checkLeakActivity, Activity activity,Bundle savedInstanceState);


    void onActivitySaveInstanceState(int activityCount, int checkLeakActivity, Activity activity,Bundle outState);

    void onActivityPaused(int activityCount, int checkLeakActivity, Activity activity);

    void onActivityResumed(int activityCount, int checkLeakActivity, Activity activity);

    void onActivityDestroyed(int activityCount, int checkLeakActivity, Activity activity);
}
