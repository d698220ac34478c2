/*
 * Binds to UCFileDownloadService and hands out its FileDownloadManager2 binder, either to queued
 * callbacks or to a blocking caller. The binder field is the shared state: connect delivers at
 * once when it is set, otherwise it queues the callback and calls bindService. onServiceConnected
 * sets the binder, wakes threads waiting on lock, then runs and clears the queue. A disconnect
 * sets it back to null, so the next connect or getBinderBlocking binds again.
 */
package com.alrivik.feature.clouddrive.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.context2.AppContextHolder;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.service.UCFileDownloadService;

import java.util.ArrayList;

public class DownloadServiceConnector {

    private final ArrayList<ServiceReadyCallback> callbacks = new ArrayList<>();
    private final Object lock = new Object();
    private volatile FileDownloadManager2 binder;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is assigned before either lock is taken. A connect call that still finds
            // it null while holding the callbacks lock is therefore sure to have its callback run
            // by the loop below.
            binder = FileDownloadManager2.FileDownloadManagerStub.asInterface(service);
            synchronized (lock) {
                lock.notifyAll();
            }
            synchronized (callbacks) {
                // Callbacks run once and are then dropped.
                for (ServiceReadyCallback callback : callbacks) {
                    callback.onReady(binder);
                }
                callbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    static class InstanceHolder {
        /**
         * Holder idiom: the single instance is built on the first getInstance call, with a null
         * token that the constructor ignores.
         */
        private static final DownloadServiceConnector instance = new DownloadServiceConnector(null);

        static DownloadServiceConnector get() {
            return instance;
        }
    }

    DownloadServiceConnector(DownloadServiceToken token) {
    }

    public static DownloadServiceConnector getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Connect to the DownloadService if not already connected, and call the callback when the
     * service is ready.
     */
    public void connect(ServiceReadyCallback callback) {
        if (binder != null) {
            callback.onReady(binder);
        } else {
            FileDownloadManager2 connected;
            // Re-reading under the callbacks lock closes the gap with onServiceConnected. A binder
            // that arrived after the first check is used directly, and no bind is made.
            synchronized (callbacks) {
                connected = binder;
                if (connected == null) {
                    callbacks.add(callback);
                }
            }
            if (connected != null) {
                callback.onReady(connected);
                return;
            }
            Context context = AppContextHolder.getContext();
            context.bindService(
                    new Intent(context, UCFileDownloadService.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Must not be called on the main thread: onServiceConnected runs there and would never wake
     * this wait. On interrupt this may return null.
     */
    public FileDownloadManager2 getBinderBlocking() {
        if (binder == null) {
            Context context = AppContextHolder.getContext();
            context.bindService(
                    new Intent(context, UCFileDownloadService.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
            synchronized (lock) {
                try {
                    // The loop rechecks binder after each wake, so a spurious wakeup goes back to
                    // waiting.
                    while (binder == null) {
                        lock.wait();
                    }
                } catch (InterruptedException ignore) {
                }
            }
        }
        return binder;
    }

    public interface ServiceReadyCallback {
        void onReady(FileDownloadManager2 downloadManager2);
    }
}
