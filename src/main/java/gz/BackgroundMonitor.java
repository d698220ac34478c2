package gz;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the application's activities and tells its listeners when the app goes to the
 * background, that is, when the last started activity stops, not for a configuration change.
 */
public class BackgroundMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Told each time the app goes from foreground to background.
     */
    public interface BackgroundListener {
        void onAppBackground();
    }

    private final Application app;
    private final List<BackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;
    private boolean released = false;

    public BackgroundMonitor(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(BackgroundListener listener) {
        if (listener != null && !released) {
            listeners.add(listener);
        }
    }

    /**
     * Stops watching and drops every listener; later background events are not reported.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        app.unregisterActivityLifecycleCallbacks(this);
        listeners.clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            for (BackgroundListener listener : listeners) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
