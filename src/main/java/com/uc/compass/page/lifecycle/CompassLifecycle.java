package com.uc.compass.page.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the lifecycle state of one page or container and forwards each update to its listeners.
 * INIT marks a page that is (re)loading and is not forwarded; every other state is forwarded on each
 * update, repeats included.
 */
public class CompassLifecycle {
    public enum State {
        INIT, CREATE, RESUME, PAUSE, DESTROY
    }

    private final List<ICompassLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    /** Whether pages are driven (and destroyed) through their lifecycle listeners. */
    public static boolean enable() {
        return true;
    }

    public void addLifecycleListener(ICompassLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void update(State newState) {
        if (newState == null) {
            return;
        }
        for (ICompassLifecycleListener listener : listeners) {
            switch (newState) {
                case CREATE:
                    listener.onCreate();
                    break;
                case RESUME:
                    listener.onResume();
                    break;
                case PAUSE:
                    listener.onPause();
                    break;
                case DESTROY:
                    listener.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }
}
