/*
 * Runs a callback once a Lifecycle reaches RESUMED. It runs at once if the lifecycle is already
 * resumed, never if it is destroyed, and otherwise from a one-shot observer. Pending callbacks are
 * keyed by session id and lifecycle, so one observer serves each pair. A later call for the same
 * pair replaces the pending callback.
 */
package com.meltabex.homepage.stat;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Objects;

public class SKLifecycleStatHelper {
    private final HashMap<ObserverKey, Runnable> observers = new HashMap<>();

    /**
     * Equality and hash both use sessionId and lifecycle, so the same session on two lifecycles
     * gets two separate entries.
     */
    public static class ObserverKey {
        private final String sessionId;
        private final Lifecycle lifecycle;

        public ObserverKey(String sessionId, Lifecycle lifecycle) {
            this.sessionId = sessionId;
            this.lifecycle = lifecycle;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ObserverKey)) {
                return false;
            }
            ObserverKey other = (ObserverKey) o;
            return Objects.equals(sessionId, other.sessionId)
                    && Objects.equals(lifecycle, other.lifecycle);
        }

        @Override
        public int hashCode() {
            return Objects.hash(sessionId, lifecycle);
        }
    }

    public void observeUntilResumed(@NonNull String sessionId,
                                    @NonNull Lifecycle lifecycle,
                                    @NonNull Runnable callback) {
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            callback.run();
            return;
        }
        ObserverKey key = new ObserverKey(sessionId, lifecycle);
        // Adds an observer only on the first call for a key; calls with A then B before resume add
        // one observer and store B over A, so only B runs.
        if (observers.get(key) == null) {
            lifecycle.addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    // Removing itself makes the observer fire once, and removing the entry before
                    // running means a repeat onResume finds nothing.
                    lifecycle.removeObserver(this);
                    Runnable runnable = observers.remove(key);
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    lifecycle.removeObserver(this);
                    // On destroy the pending callback is dropped without running.
                    observers.remove(key);
                }
            });
        }
        observers.put(key, callback);
    }
}
