/*
 * Lazily binds to UCFileUpDownService and hands the resulting IFileUploadManager to callbacks.
 * runWhenConnected calls a callback at once when a binder is held; otherwise it queues the
 * callback and requests a bind. onServiceConnected stores the interface, wakes threads waiting on
 * lock, and drains the queue under the callbacks monitor. A disconnect clears the field, so later
 * calls queue and bind again.
 */
package app.clouddrive.upload4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import app.context2.AppContextHolder;

import java.util.ArrayList;

/**
 * 绑定上传服务, 连接成功后回调等待中的任务.
 */
public class UploadServiceConnector {
    private final ArrayList<UploadServiceCallback> callbacks = new ArrayList<>();
    /**
     * Volatile so the unlocked first check sees a value written on the connection callback thread.
     */
    private volatile IFileUploadManager service;
    private final Object lock = new Object();

    private UploadServiceConnector() {
    }

    private static final class SingletonHolder {
        public static final UploadServiceConnector instance = new UploadServiceConnector();

        static UploadServiceConnector getInstance() {
            return instance;
        }
    }

    public static UploadServiceConnector getInstance() {
        return SingletonHolder.getInstance();
    }

    public void runWhenConnected(UploadServiceCallback callback) {
        if (service != null) {
            callback.onServiceReady(service);
        } else {
            IFileUploadManager connected;
            // Rechecks under the same monitor that the drain uses. The service is set before the
            // drain takes that monitor, so a callback is either queued before the drain or sees
            // the set service, and it is never dropped.
            synchronized (callbacks) {
                connected = service;
                if (connected == null) {
                    callbacks.add(callback);
                }
            }
            if (connected != null) {
                callback.onServiceReady(connected);
                return;
            }
            Context context = AppContextHolder.getContext();
            // BIND_AUTO_CREATE creates the service if it is not running; queued callbacks then run
            // from onServiceConnected.
            context.bindService(new Intent(context, UCFileUpDownService.class),
                    connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * On connect every queued callback runs once and the list is then cleared. Waiters on lock are
     * woken after the service is set.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadServiceConnector.this.service = IFileUploadManager.Stub.asInterface(service);
            synchronized (lock) {
                lock.notifyAll();
            }

            synchronized (callbacks) {
                for (UploadServiceCallback callback : callbacks) {
                    callback.onServiceReady(UploadServiceConnector.this.service);
                }
                callbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * May be called on the caller's thread when already bound, or on the connection callback
     * thread after a bind.
     */
    public interface UploadServiceCallback {
        void onServiceReady(IFileUploadManager service);
    }
}
