/*
 * Keeps one shared list of string-event listeners and passes each event to all of them. A listener
 * is dropped as soon as its handleEvent returns true, so it can ask to hear only until some
 * condition is met. Adding and notifying both synchronize on the registry, so handlers run while
 * its monitor is held.
 */
package com.alrivik.feature.clouddrive.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clouddrive.backup.UploadLogHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadListenerRegistry {
    private final List<RemovableListener> listeners;


    public static UploadListenerRegistry getInstance() {
        return RegistryHolder.getInstance();
    }

    public interface RemovableListener {
        /**
         * Return true to be unregistered after this call; a thrown exception is swallowed and
         * leaves the listener in place.
         */
        boolean handleEvent(String event, String data);
    }

    static final class RegistryHolder {
        private static final UploadListenerRegistry instance = new UploadListenerRegistry(null);

        static UploadListenerRegistry getInstance() {
            return instance;
        }
    }

    UploadListenerRegistry(UploadLogHolder uploadLogHolder) {
        this.listeners = new ArrayList<>();
    }

    public synchronized void addListener(RemovableListener removableListener) {
        if (removableListener != null) {
            // Duplicates by equals are ignored, so each listener is called at most once per event.
            if (!this.listeners.contains(removableListener)) {
                this.listeners.add(removableListener);
            }
        }
    }

    // Listeners returning true are removed after handling the event
    public synchronized void notifyListeners(@NonNull String event, @Nullable String data) {
        if (this.listeners.isEmpty()) {
            return;
        }
        Iterator<RemovableListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            RemovableListener next = it.next();
            try {
                if (next.handleEvent(event, data)) {
                    it.remove();
                }
            } catch (Exception unused) {
            }
        }
    }
}
