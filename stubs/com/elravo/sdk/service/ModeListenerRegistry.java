// Stand-in for the ad SDK's memory-mode registry (the SDK is not in the tree and no registry serves
// it): listeners hear the memory-pressure mode (0/1 normal, 2 high, 3 mid, 4 low) when it is set.
package com.elravo.sdk.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModeListenerRegistry {

    public interface MemoryStatusListener {
        void onMemoryStatusChanged(int mode);
    }

    private static final ModeListenerRegistry INSTANCE = new ModeListenerRegistry();

    private final List<MemoryStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int mode;

    public static ModeListenerRegistry getInstance() {
        return INSTANCE;
    }

    private ModeListenerRegistry() {
    }

    public void register(MemoryStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MemoryStatusListener listener) {
        listeners.remove(listener);
    }

    public int getMode() {
        return mode;
    }

    /** Sets the current mode and tells every listener. */
    public void setMode(int mode) {
        this.mode = mode;
        for (MemoryStatusListener listener : listeners) {
            listener.onMemoryStatusChanged(mode);
        }
    }
}
