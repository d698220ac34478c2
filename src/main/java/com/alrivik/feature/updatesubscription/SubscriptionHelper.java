package com.alrivik.feature.updatesubscription;

import com.alrivik.feature.updatesubscription.bean.UpdateDataBean;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import subscribe.SubscriptionManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of update subscriptions that a home-page window is shown again, with the last
 * update list SubscriptionManager fetched (null when there is none yet).
 */
public class SubscriptionHelper {

    public interface UpdateListener {
        void onUpdate(AbsWindow window, UpdateDataBean data);
    }

    private static final SubscriptionHelper INSTANCE = new SubscriptionHelper();

    private final CopyOnWriteArrayList<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    private SubscriptionHelper() {
    }

    public static SubscriptionHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(UpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /** Runs on the caller's thread (AccountController posts it to a worker). */
    public void notifyUpdate(AbsWindow window) {
        UpdateDataBean data = SubscriptionManager.getInstance().getUpdateData();
        for (UpdateListener listener : listeners) {
            listener.onUpdate(window, data);
        }
    }
}
