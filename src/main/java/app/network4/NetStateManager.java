/*
 * Keeps process-wide network-state listeners and passes each state change on to them. Listeners
 * live in two lists, one of weak references and one of strong ones, and each list is guarded by
 * locking on itself. Weak listeners are notified before strong ones.
 */
package app.network4;

import app.context2.AppContextHolder;

import com.ucweb.common.util.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetStateManager {
    private final List<WeakReference<NetStateManager.NetStateListener>> weakListeners = new ArrayList<>();
    private final List<NetStateManager.NetStateListener> listeners = new ArrayList<>();

    /**
     * The holder class is initialized on the first call, so the single instance, and the
     * NetworkUtil setup in its constructor, are created lazily and only once.
     */
    public static NetStateManager getInstance() {
        return NetStateManager.InstanceHolder.instance;
    }

    /**
     * The argument is not read; construction only initializes NetworkUtil with the application
     * context.
     */
    NetStateManager(NetworkContext networkContext) {
        NetworkUtil.init(AppContextHolder.getContext());
    }

    static class InstanceHolder {
        static NetStateManager instance = new NetStateManager(null);
    }

    public void notifyNetStateChanged(boolean isConnected, boolean isCmnet) {
        // Calling listeners on a snapshot taken under the lock lets a callback add or remove
        // listeners without holding the lock or changing the list being walked.
        List<WeakReference<NetStateListener>> weak = new ArrayList<>();
        synchronized (this.weakListeners) {
            weak.addAll(this.weakListeners);
        }
        int size = weak.size();
        for (int i = 0; i < size; ++i) {
            WeakReference<NetStateListener> reference = weak.get(i);
            if (reference != null) {
                NetStateListener lis = reference.get();
                if (lis != null) {
                    lis.onNetStateChanged(isConnected, isCmnet);
                }
            }
        }
        List<NetStateListener> strong = new ArrayList<>();
        synchronized (this.listeners) {
            strong.addAll(this.listeners);
        }
        for (NetStateListener listener : strong) {
            if (listener != null) {
                listener.onNetStateChanged(isConnected, isCmnet);
            }
        }
    }

    public void addListener(NetStateListener listener, boolean isWeak) {
        if (listener != null) {
            if (isWeak) {
                synchronized (this.weakListeners) {
                    // Weak entries are not checked for duplicates, so a listener added weakly
                    // twice is notified twice; strong entries are deduplicated with equals.
                    this.weakListeners.add(new WeakReference<>(listener));
                }
            } else {
                synchronized (this.listeners) {
                    if (!this.listeners.contains(listener)) {
                        this.listeners.add(listener);
                    }
                }
            }
        }
    }

    public void removeListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.weakListeners) {
            Iterator<WeakReference<NetStateListener>> iterator = this.weakListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<NetStateListener> reference = iterator.next();
                // Compares by identity and also prunes entries whose referent was collected; every
                // matching weak entry is removed, not just the first.
                if ((reference == null) || (reference.get() == null) || (listener == reference.get())) {
                    iterator.remove();
                }
            }
        }
        synchronized (this.listeners) {
            Iterator<NetStateListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                NetStateListener lis = iterator.next();
                if ((lis == null) || (listener == lis)) {
                    iterator.remove();
                }
            }
        }
    }

    public interface NetStateListener {
        void onNetStateChanged(boolean isConnected, boolean isCmnetMode);
    }
}
