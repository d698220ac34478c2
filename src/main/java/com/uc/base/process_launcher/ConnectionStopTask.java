/*
 * Stops a connection at most once: the stopped flag makes later runs do nothing. After teardown, a
 * still-pending start is answered with a null connection and then cleared.
 */
package com.uc.base.process_launcher;

public final class ConnectionStopTask implements Runnable {
    public final ChildProcessConnection connection;

    public ConnectionStopTask(final ChildProcessConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        final ChildProcessConnection connection = this.connection;
        if (!connection.stopped) {
            connection.stopped = true;
            connection.stopConnection();
            if (connection.pendingStart != null) {
                connection.pendingStart.callback.onStarted(null);
                connection.pendingStart = null;
            }
        }
    }
}
