/*
 * Keeps IpcContract sessions keyed by task id, plus one current session, all in static fields
 * behind a lazily created singleton. Adding or removing a session notifies every cache listener
 * with the task id. Changing the current session notifies every state listener. Notifications run
 * while the instance lock is held.
 */
package app.bootstrap;

import app.contract.IpcContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionCache {
    private final static Map<Long, IpcContract> sessions = new HashMap<>(5);
    private static IpcContract currentSession;
    private static SessionCache instance = null;
    private static final List<CacheListener> cacheListeners = new ArrayList<>();
    private static final List<StateListener> stateListeners = new ArrayList<>();

    public interface CacheListener {
        void onAdded(long taskId, IpcContract session);

        void onRemoved(long taskId);
    }

    public interface StateListener {
        void onStateChanged();
    }

    public static SessionCache getInstance() {
        if (instance == null) {
            synchronized (SessionCache.class) {
                if (instance == null) {
                    instance = new SessionCache();
                }
            }
        }
        return instance;
    }

    public synchronized IpcContract getSession(long taskId) {
        return sessions.get(taskId);
    }


    public synchronized IpcContract getCurrent() {
        return currentSession;
    }


    /**
     * The first session stored for a task id wins: a second put for the same id is ignored and no
     * listener hears of it.
     */
    public synchronized void putSession(long taskId, IpcContract session) {
        if (sessions.get(taskId) != null) return;
        sessions.put(taskId, session);
        synchronized (cacheListeners) {
            for (CacheListener l : cacheListeners) {
                l.onAdded(taskId, session);
            }
        }
    }

    public void addCacheListener(CacheListener listener) {
        synchronized (cacheListeners) {
            cacheListeners.add(listener);
        }
    }

    public synchronized void setCurrent(IpcContract session) {
        // Reassigning the same reference is a no-op, so state listeners fire only on an actual
        // change.
        if (currentSession == session) return;
        currentSession = session;
        synchronized (stateListeners) {
            for (StateListener l : stateListeners) {
                l.onStateChanged();
            }
        }
    }

    public synchronized void removeSession(long taskId) {
        // Removing an unknown task id notifies nobody.
        if (sessions.get(taskId) == null) return;
        sessions.remove(taskId);
        synchronized (cacheListeners) {
            for (CacheListener l : cacheListeners) {
                l.onRemoved(taskId);
            }
        }
    }

    /**
     * Unlike setCurrent(null), clearing does not notify state listeners.
     */
    public synchronized void clearCurrent() {
        currentSession = null;
    }
}
