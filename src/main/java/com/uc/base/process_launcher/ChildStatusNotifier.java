/*
 * Delivers a status code to the child's service callback: when run, it passes the code to
 * serviceCallback if one is set and drops a RemoteException; without a callback it does nothing.
 */
package com.uc.base.process_launcher;

import android.os.RemoteException;

public final class ChildStatusNotifier implements Runnable {
    public final ChildProcessConnection connection;
    public final int code;

    public ChildStatusNotifier(final ChildProcessConnection connection, final int code) {
        this.connection = connection;
        this.code = code;
    }

    @Override
    public final void run() {
        final ChildProcessConnection connection = this.connection;
        final int code = this.code;
        if (connection.serviceCallback != null) {
            try {
                connection.serviceCallback.onStatusChanged(code);
            }
            catch (RemoteException ex) {}
        }
    }
}
