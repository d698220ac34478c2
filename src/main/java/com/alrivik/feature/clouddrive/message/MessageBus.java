/*
 * Relays file events (added, removed, changed, moved, upload, download, sync) from any thread to
 * registered listeners on the Android main thread. A single shared instance holds a copy-on-write
 * set of listeners. Each notify call only posts a task to a main-looper Handler and returns at
 * once, and that task later calls the matching callback on every listener registered when it runs,
 * not when it was posted. NoopMessageListener lets a listener override only the callbacks it
 * needs.
 */
package com.alrivik.feature.clouddrive.message;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

public class MessageBus {

    /**
     * Lazily copies the holder's instance into the static field. A thread that reads null just
     * stores the same holder object again, and class initialization builds that object once.
     */
    public static MessageBus getInstance() {
        if (instance == null) {
            instance = MessageBus.InstanceHolder.INSTANCE;
        }
        return instance;
    }

    private static MessageBus instance;

    private static class InstanceHolder {
        public final static MessageBus INSTANCE = new MessageBus(null);
    }

    public interface MessageListener {
        void onFileAdded(String fileId);
        void onFileRemoved(String fileId);
        void onFileChanged(String fileId);
        void onFileMoved(String fileId);
        void onUpload(String fileId);
        void onDownload(String fileId);
        void onSync(String fileId);
    }

    private final CopyOnWriteArraySet<MessageListener> listeners;
    private final Handler mainHandler;

    /**
     * The token argument is never read, and the holder passes null. Creating the Handler with the
     * main looper ties every dispatch to the main thread, whatever thread builds the bus.
     */
    MessageBus(MessageBusToken ignore) {
        // A set ignores a listener that is already present by equals. Iteration walks a snapshot,
        // so adding or removing listeners during a dispatch neither affects that loop nor throws.
        listeners = new CopyOnWriteArraySet<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public synchronized void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * synchronized covers only the post call; the lambda runs later on the main thread without
     * this lock. The other notify methods follow the same pattern.
     */
    public synchronized void notifyOnUpload(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }
            for (MessageListener listener : listeners) {
                listener.onUpload(fileId);
            }
        });
    }

    public synchronized void notifyOnDownload(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onDownload(fileId);
            }
        });
    }

    public synchronized void notifyOnSync(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onSync(fileId);
            }
        });
    }

    public synchronized void notifyOnFileAdded(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onFileAdded(fileId);
            }
        });
    }

    public synchronized void notifyOnFileRemoved(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onFileRemoved(fileId);
            }
        });
    }

    public synchronized void notifyOnFileChanged(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onFileChanged(fileId);
            }
        });
    }

    public synchronized void notifyOnFileMoved(String fileId) {
        mainHandler.post(() -> {
            if (listeners.size() == 0) {
                return;
            }

            for (MessageListener listener : listeners) {
                listener.onFileMoved(fileId);
            }
        });
    }

    /**
     * A listener removed before a posted task runs will not receive that pending event.
     */
    public synchronized void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every method is empty, so a subclass overrides only the events it cares about.
     */
    public static class NoopMessageListener implements MessageListener {

        @Override
        public void onFileAdded(String fileId) {

        }

        @Override
        public void onFileRemoved(String fileId) {

        }

        @Override
        public void onFileChanged(String fileId) {

        }

        @Override
        public void onFileMoved(String fileId) {

        }

        @Override
        public void onUpload(String fileId) {

        }

        @Override
        public void onDownload(String fileId) {

        }

        @Override
        public void onSync(String fileId) {

        }
    }
}
