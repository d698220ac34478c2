/*
 * Keeps UI listeners waiting for a result, keyed by the action string that WelleVex2LayoutCallback
 * derives from a request code. putListener stores a listener under that action, replacing any
 * earlier one. takeListener hands the listener back once and removes it, so each registration is
 * delivered at most one time. Both methods lock the synchronized map itself, which is the map's
 * own mutex.
 */
package app.sdk.listener;

import app.sdk.log.ConditionResult;

import app.sdk.common.WelleVex2LayoutCallback;

import app.sdk.ui.UiListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UI listener manager
 */
public class UIListenerManager {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static UIListenerManager instance;

    private Map<String, ListenerEntry> listeners;

    /**
     * Single map operations are atomic through Collections.synchronizedMap; compound steps also
     * lock the map.
     */
    private UIListenerManager() {
        listeners = Collections
                .synchronizedMap(new HashMap<String, ListenerEntry>());
        if (listeners == null) {
            listeners = Collections
                    .synchronizedMap(new HashMap<String, ListenerEntry>());
        }
    }

    /**
     * get instance
     *
     * @return UIListenerManager
     */
    public static synchronized UIListenerManager getInstance() {
        if (instance == null) {
            instance = new UIListenerManager();
        }
        return instance;
    }

    /**
     * Set listener
     *
     * @param requestCode requestCode
     * @param listener    listener
     * @return the previous listener
     */
    public Object putListener(int requestCode, UiListener listener) {
        String action = WelleVex2LayoutCallback.getActionByRequestCode(requestCode);
        // An unknown request code is logged and gives null, the same value as when no earlier
        // listener was replaced.
        if (action == null) {
            ConditionResult.logError("openSDK_LOG.UIListenerManager", "setListener action is null! rquestCode=" + requestCode);
            return null;
        }

        ListenerEntry entry = null;
        synchronized (listeners) {
            entry = listeners.put(action, new ListenerEntry(requestCode,
                    listener));
        }

        if (entry == null) {
            return null;
        } else {
            return entry.listener;
        }
    }

    /**
     * Get listener and remove it
     *
     * @param action action
     * @return listener
     */
    public UiListener takeListener(String action) {
        // A null action is logged and yields null without touching the map.
        if (action == null) {
            ConditionResult.logError("openSDK_LOG.UIListenerManager", "getListnerWithAction action is null!");
            return null;
        }

        ListenerEntry entry = null;
        // Get and remove run under one lock, so two concurrent takers cannot both receive the same
        // listener; a second take for the action returns null.
        synchronized (listeners) {
            entry = listeners.get(action);
            listeners.remove(action);
        }

        if (entry == null) {
            return null;
        } else {
            return entry.listener;
        }
    }

    /**
     * Listener Entry
     */
    public class ListenerEntry {
        public UiListener listener;

        public ListenerEntry(int requestCode, UiListener listener) {
            this.listener = listener;
        }
    }

}
