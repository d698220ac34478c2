/*
 * Process-wide singleton that binds to UCFileUpDownService and hands the connected
 * IFileUploadManager to listeners. A listener added while there is no connection is queued, and
 * each such call issues its own bindService. onServiceConnected stores the service, wakes any
 * threads waiting on lock, then notifies and clears the queued listeners. A disconnect clears the
 * service, so the next addListener binds again.
 */
package app.cloudsync2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;
import com.uc.framework.fileupdown.upload.IFileUploadManager;

import java.util.ArrayList;

import app.context2.AppContextHolder;

public class UploadServiceConnector {
    private final ArrayList<ServiceListener> listeners = new ArrayList<>();
    private final Object lock = new Object();
    private volatile IFileUploadManager service;

    public interface ServiceListener {
        void onServiceReady(IFileUploadManager service);
    }

    /**
     * Listener callbacks run while the listeners monitor is held, on the thread that delivers the
     * connection.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IFileUploadManager.Stub.asInterface(iBinder);
            synchronized (lock) {
                lock.notifyAll();
            }
            synchronized (listeners) {
                for (ServiceListener listener : listeners) {
                    listener.onServiceReady(service);
                }
                listeners.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    private UploadServiceConnector() {
    }

    /**
     * The holder class is initialised only on first use, and class initialisation by the JVM
     * creates exactly one instance without explicit locking.
     */
    static class InstanceHolder {
        private static final UploadServiceConnector INSTANCE = new UploadServiceConnector();

        static UploadServiceConnector getInstance() {
            return INSTANCE;
        }
    }

    public static UploadServiceConnector getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The service is checked again inside the listeners lock. If the connection arrived between
     * the first check and the lock, the listener is called directly instead of being queued after
     * the queue was already drained.
     */
    public void addListener(ServiceListener listener) {
        if (service != null) {
            listener.onServiceReady(service);
        } else {
            IFileUploadManager connected;
            synchronized (listeners) {
                connected = service;
                if (connected == null) {
                    listeners.add(listener);
                }
            }
            if (connected != null) {
                listener.onServiceReady(connected);
                return;
            }
            Context context = AppContextHolder.getAppContext();
            Intent intent = new Intent(context, UCFileUpDownService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }
}
