// Stand-in for the web engine's child-process connection (the engine's processes are not part of
// this program): it keeps the state the launcher classes read and write, and its service
// connection never binds, so a start is answered through ConnectionFailureTask and the connection
// reports no child (pid 0, not connected).
package com.uc.base.process_launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.uc.proc.ProcessEntry;
import com.uc.proc.ServiceMonitor;

public final class ChildProcessConnection {
    /** The child's status sink; ChildStatusNotifier forwards status codes to it. */
    public interface ServiceCallback {
        void onStatusChanged(int status) throws RemoteException;
    }

    /** A start waiting for the child's pid; answered by SetupCompleteTask or ConnectionStopTask. */
    public static final class PendingStart {
        public final ConnectionCallback callback;

        public PendingStart(final ConnectionCallback callback) {
            this.callback = callback;
        }
    }

    public final ProcessEntry entry;
    public final ServiceMonitor monitor;
    public final Handler handler;
    public final String logTag;
    public final Object lock = new Object();
    public final ChildServiceConnection serviceConnection;
    public ConnectionCallback callback;
    public Bundle connectionParams;
    public boolean bindingStarted;
    public ServiceCallback serviceCallback;
    public boolean stopped;
    public PendingStart pendingStart;
    public boolean childStarted;
    public int childPid;
    private IBinder service;

    /** Made on the launcher thread; that thread's looper runs the connection's tasks. */
    public ChildProcessConnection(final Context context, final ComponentName componentName, final Bundle bundle, final ProcessEntry entry) {
        this.entry = entry;
        this.monitor = entry.monitor;
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.logTag = entry.getLogName();
        final Intent intent = new Intent().setComponent(componentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.serviceConnection = new ChildServiceConnection(intent, new ConnectionHolder(this)) {
            @Override
            public boolean bind() {
                // No child process service exists here: binding never succeeds.
                this.bound = false;
                return false;
            }

            @Override
            public void unbind() {
                this.bound = false;
            }
        };
    }

    public boolean runsOnLauncherThread() {
        return this.handler.getLooper() == Looper.myLooper();
    }

    public void onBindSucceeded() {
        this.bindingStarted = true;
    }

    public void onServiceConnected(final IBinder binder) {
        if (this.stopped) {
            return;
        }
        this.service = binder;
    }

    /** The child went away: the connection stops, and a waiting start gets onStarted(null). */
    public void onServiceDisconnected() {
        this.service = null;
        new ConnectionStopTask(this).run();
    }

    public void stopConnection() {
        this.serviceConnection.unbind();
        this.service = null;
        this.bindingStarted = false;
    }

    public void notifyChildStarted() {
        synchronized (this.lock) {
            this.childStarted = true;
        }
    }
}
