/*
 * Applies the same foreground/background session logic to AppLifecycleListener, whose activity
 * callbacks carry no activity count. Its lastBackgroundTime is separate from
 * ActivityLifecycleSessionTracker's.
 */
package app.session3;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import appinfo.AppInfo;
import com.taobao.android.behavir.BehaviR;
import tn.SensorTracker;

public class AppSwitchTracker implements AppLifecycleListener {
    private static AppSwitchTracker instance;
    private long lastBackgroundTime = 0;

    private AppSwitchTracker() {
        // 私有构造函数，防止外部实例化
    }

    public static synchronized AppSwitchTracker getInstance() {
        if (instance == null) {
            instance = new AppSwitchTracker();
        }
        return instance;
    }

    @Override
    public void onSwitchForeground() {
        if (0 != lastBackgroundTime) {
            long timestamp = SystemClock.elapsedRealtime() - lastBackgroundTime;

            // Renews only when more than 600,000 ms, i.e. ten minutes, have passed since the last
            // background switch.
            if (timestamp > 10 * 60 * 1000) {
                SessionTimer.renewSessionTimestamp();
            }
        }

        BehaviR.getInstance().commitAppIn(AppInfo.getCurrentScene(), AppInfo.getApplication());
        // Cleared so the next foreground switch renews only if a background switch happened in
        // between.
        lastBackgroundTime = 0;

        SensorTracker.getInstance().init(AppInfo.getApplication());
        SensorTracker.getInstance().resume();
    }

    @Override
    public void onSwitchBackground() {
        // Overwritten on every background switch, so the gap is measured from the most recent one.
        lastBackgroundTime = SystemClock.elapsedRealtime();

        BehaviR.getInstance().commitAppOut(AppInfo.getCurrentScene(), AppInfo.getApplication());

        SensorTracker.getInstance().stop();
    }

    @Override
    public void onActivityCreated(Activity activity,Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }
}
