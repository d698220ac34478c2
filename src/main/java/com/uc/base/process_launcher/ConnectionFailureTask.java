/*
 * Reports a failed bind by logging to the monitor and calling the stored start callback once with
 * the connection. The field is cleared first, so a second run finds it null.
 */
package com.uc.base.process_launcher;

public final class ConnectionFailureTask implements Runnable {
    public final ChildProcessConnection connection;

    public ConnectionFailureTask(final ChildProcessConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        final ChildProcessConnection connection = this.connection;
        connection.entry.monitor.logEventWithDetails(6, null, null, null);
        final ConnectionCallback callback = connection.callback;
        if (callback != null) {
            connection.callback = null;
            callback.onStarted(connection);
        }
    }
}
