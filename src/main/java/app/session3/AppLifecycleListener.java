package app.session3;

import android.app.Activity;
import android.os.Bundle;

/**
 * Listener of the app's lifecycle as the app status monitor reports it: the switches between
 * foreground and background, and the activity callbacks passed on as they come.
 */
public interface AppLifecycleListener {
    /**
     * 应用切到后台
     */
    void onSwitchBackground();

    /**
     * 应用切到前台
     */
    void onSwitchForeground();

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityDestroyed(Activity activity);
}
