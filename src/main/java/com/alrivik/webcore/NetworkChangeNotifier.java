/*
 * Fans a network-change code out to registered listeners through one lazily created singleton.
 * Listeners are kept in a CopyOnWriteArrayList, so notifying walks a snapshot of the list while
 * addListener and removeListener change it under a shared static lock. Nothing is notified until
 * an add or remove call has created the list.
 */
package com.alrivik.webcore;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkChangeNotifier {

    public interface NetworkChangeListener {
        void onNetworkChanged(int netType);
    }

    public static final int DEFAULT_TYPE = 0x0;

    private static final Object LOCK = new Object();

    /**
     * Null until the first addListener or removeListener call, and notifyNetworkChanged treats
     * null as having no listeners.
     */
    private CopyOnWriteArrayList<NetworkChangeListener> listeners;

    public static NetworkChangeNotifier getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Calls each listener in registration order on the caller's thread. A listener added while the
     * loop runs is not seen in that pass, because the copy-on-write iterator walks a snapshot.
     */
    public void notifyNetworkChanged(int changeType) {
        final CopyOnWriteArrayList<NetworkChangeListener> list = this.listeners;
        if (list == null) {
            return;
        }
        if (this.listeners == null) {
            this.listeners = new CopyOnWriteArrayList<>();
        }
        for (NetworkChangeListener listener : this.listeners) {
            listener.onNetworkChanged(changeType);
        }
    }

    public boolean addListener(NetworkChangeListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (LOCK) {
            if (this.listeners == null) {
                this.listeners = new CopyOnWriteArrayList<>();
            }
            // addIfAbsent makes registration idempotent: adding the same listener a second time
            // returns false, and that listener is still called only once per change.
            return this.listeners.addIfAbsent(listener);
        }
    }

    public boolean removeListener(NetworkChangeListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (LOCK) {
            if (this.listeners == null) {
                this.listeners = new CopyOnWriteArrayList<>();
            }
            return this.listeners.remove(listener);
        }
    }

    /**
     * INSTANCE is built when this holder class is first initialized, and the JVM makes that
     * initialization thread-safe without any explicit locking.
     */
    static final class SingletonHolder {
        private static final NetworkChangeNotifier INSTANCE = new NetworkChangeNotifier();

        static NetworkChangeNotifier getInstance() {
            return INSTANCE;
        }
    }

}
