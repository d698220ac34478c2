/*
 * Singleton LifecycleCallbacks that reacts only to app foreground and background switches. It
 * records when the app went to the background and renews the session id when the app returns after
 * more than ten minutes. It also reports app in and out, and resumes or stops sensor tracking. The
 * per-activity callbacks do nothing.
 */
package app.session3;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import appinfo.AppInfo;
import com.taobao.android.behavir.BehaviR;
import tn.SensorTracker;

public class ActivityLifecycleSessionTracker implements LifecycleCallbacks {
    private static ActivityLifecycleSessionTracker instance;
    /**
     * Elapsed realtime of the last background switch, or 0 when no background switch has been
     * recorded since the last foreground; elapsedRealtime keeps counting during deep sleep.
     */
    private long lastBackgroundTime = 0;

    private ActivityLifecycleSessionTracker() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Synchronized lazy creation gives one instance even with concurrent first calls.
     */
    public static synchronized ActivityLifecycleSessionTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleSessionTracker();
        }
        return instance;
    }

    @Override
    public void onSwitchForeground() {
        // Skipped when no background time is recorded, e.g. the first foreground switch.
        if (0 != lastBackgroundTime) {
            long timestamp = SystemClock.elapsedRealtime() - lastBackgroundTime;

            // 10 × 60 × 1000 = 600,000 ms; a return after 11 minutes renews the session, one after
            // 9 minutes keeps it.
            if (timestamp > 10 * 60 * 1000) {
                SessionTimer.renewSessionTimestamp();
            }
        }

        BehaviR.getInstance().commitAppIn(AppInfo.getCurrentScene(), AppInfo.getApplication());
        // Reset after the check, so a foreground switch with no background switch before it cannot
        // renew.
        lastBackgroundTime = 0;
        SensorTracker.getInstance().init(AppInfo.getApplication());
        SensorTracker.getInstance().resume();
    }

    @Override
    public void onSwitchBackground() {
        lastBackgroundTime = SystemClock.elapsedRealtime();
        BehaviR.getInstance().commitAppOut(AppInfo.getCurrentScene(), AppInfo.getApplication());

        SensorTracker.getInstance().stop();
    }

    @Override
    public void onActivityCreated(int activityCount, int checkLeakActivity, Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(int activityCount, int checkLeakActivity, Activity activity) {
    }

    @Override
    public void onActivityPaused(int activityCount, int checkLeakActivity, Activity activity) {
    }

    @Override
    public void onActivityDestroyed(int activityCount, int checkLeakActivity, Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(int activityCount, int checkLeakActivity, Activity activity, Bundle savedInstanceState) {
    }
}
