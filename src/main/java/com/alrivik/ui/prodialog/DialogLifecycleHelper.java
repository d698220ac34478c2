/*
 * A shared helper, reached through getInstance, holds registered listeners; notifyThemeChanged and
 * setDialogShowing both pass their boolean straight to every listener's onChanged.
 */
package com.alrivik.ui.prodialog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单例，向已注册的监听器分发状态变化
 */
public class DialogLifecycleHelper {

    /**
     * Iteration reads a snapshot, so listeners may add or remove themselves during a notification;
     * duplicates are kept, so a listener added twice is called twice.
     */
    private final CopyOnWriteArrayList<DialogListener> listeners = new CopyOnWriteArrayList<>();

    public static DialogLifecycleHelper getInstance() {
        return DialogLifecycleManager.getInstance();
    }

    public void addListener(DialogListener listener) {
        listeners.add(listener);
    }

    public void notifyThemeChanged(boolean isDarkMode) {
        for (DialogListener listener : listeners) {
            listener.onChanged(isDarkMode);
        }
    }

    /**
     * Called by a dialog when it starts (true) and stops (false); the new state goes to the listeners.
     */
    public void setDialogShowing(boolean showing) {
        notifyThemeChanged(showing);
    }

    public void removeListener(DialogListener listener) {
        listeners.remove(listener);
    }

    public interface DialogListener {
        void onChanged(boolean darkMode);
    }


    /**
     * The instance is created on the first getInstance call, guarded by class initialization.
     */
    static class DialogLifecycleManager {
        private static final DialogLifecycleHelper instance = new DialogLifecycleHelper();

        static DialogLifecycleHelper getInstance() {
            return instance;
        }
    }
}
