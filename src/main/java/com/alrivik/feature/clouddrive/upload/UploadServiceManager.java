/*
 * Binds the upload service and hands out its IFileUploadManager interface, either by queuing
 * callbacks until it connects or by blocking the caller until it does. The reference lives in a
 * volatile field, queued callbacks are guarded by the pendingCallbacks monitor, and blocked
 * waiters park on the separate lock object. onServiceConnected first sets the reference, then
 * wakes waiters, then drains the queue. onServiceDisconnected only clears the reference, so the
 * next call binds again.
 */
package com.alrivik.feature.clouddrive.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.context2.AppContextHolder;
import app.clouddrive.backup.UploadHolderB;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import java.util.ArrayList;
import java.util.Iterator;

public class UploadServiceManager {
    private final ArrayList<ServiceReadyCallback> pendingCallbacks;
    private final Object lock;
    private volatile IFileUploadManager uploadService;
    ServiceConnection serviceConnection;


    public interface ServiceReadyCallback {
        void onServiceReady(IFileUploadManager service);
    }


    public static UploadServiceManager getInstance() {
        return SingletonHolder.getInstance();
    }

    UploadServiceManager(UploadHolderB uploadHolderB) {
        this.pendingCallbacks = new ArrayList<>();
        this.lock = new Object();
        // One connection object is reused for every bind, so all binds report to these same
        // callbacks.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                IFileUploadManager asInterface = IFileUploadManager.Stub.asInterface(iBinder);
                uploadService = asInterface;
                synchronized (getLock(UploadServiceManager.this)) {
                    getLock(UploadServiceManager.this).notifyAll();
                }
                // Queued callbacks run once and are then removed, so a reconnect after a
                // disconnect does not run them again.
                synchronized (getPendingCallbacks(UploadServiceManager.this)) {
                    Iterator<ServiceReadyCallback> it = getPendingCallbacks(UploadServiceManager.this).iterator();
                    while (it.hasNext()) {
                        it.next().onServiceReady(getService(UploadServiceManager.this));
                    }
                    getPendingCallbacks(UploadServiceManager.this).clear();
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                uploadService = null;
            }
        };
    }

    /**
     * These static accessors let the anonymous connection reach the private fields.
     */
    static Object getLock(UploadServiceManager uploadServiceManager) {
        return uploadServiceManager.lock;
    }

    static IFileUploadManager getService(UploadServiceManager uploadServiceManager) {
        return uploadServiceManager.uploadService;
    }

    static ArrayList getPendingCallbacks(UploadServiceManager uploadServiceManager) {
        return uploadServiceManager.pendingCallbacks;
    }

    static void setService(UploadServiceManager uploadServiceManager, IFileUploadManager iFileUploadManager) {
        uploadServiceManager.uploadService = iFileUploadManager;
    }

    /**
     * The unlocked check is a fast path. The reference is read again under the pendingCallbacks
     * monitor, because onServiceConnected sets it before taking that monitor. A callback is
     * therefore either run directly here or added before the drain, and is never lost.
     */
    public void runWhenConnected(ServiceReadyCallback serviceReadyCallback) {
        if (this.uploadService != null) {
            serviceReadyCallback.onServiceReady(this.uploadService);
            return;
        }
        IFileUploadManager connected;
        synchronized (this.pendingCallbacks) {
            connected = this.uploadService;
            if (connected == null) {
                this.pendingCallbacks.add(serviceReadyCallback);
            }
        }
        if (connected != null) {
            serviceReadyCallback.onServiceReady(connected);
            return;
        }
        Context context = AppContextHolder.getAppContext();
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running; a
        // bind is issued on every call that has to queue.
        context.bindService(new Intent(context, UCFileUpDownService.class), this.serviceConnection, 1);
    }

    static class SingletonHolder {
        private static final UploadServiceManager instance = new UploadServiceManager(null);

        static UploadServiceManager getInstance() {
            return instance;
        }
    }

    // Binds the service and blocks the calling thread until it is connected
    public IFileUploadManager waitForService() {
        // Must not be called on the main thread: the system delivers onServiceConnected there, so
        // a wait on that thread would never be woken.
        if (this.uploadService == null) {
            Context context = AppContextHolder.getAppContext();
            context.bindService(new Intent(context, UCFileUpDownService.class), this.serviceConnection, 1);
            synchronized (this.lock) {
                try {
                    // Rechecked under the lock so that a connection finishing between the bind and
                    // this point does not leave the thread waiting.
                    if (this.uploadService == null) {
                        this.lock.wait();
                    }
                } catch (InterruptedException unused) {
                }
            }
        }
        return this.uploadService;
    }

}
