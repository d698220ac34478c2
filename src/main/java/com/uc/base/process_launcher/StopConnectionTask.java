package com.uc.base.process_launcher;

/**
 * Stops a ChildConnection on its launcher thread. The stopped flag makes this run once; a reply
 * still waiting gets null so its caller is not left waiting.
 */
public final class StopConnectionTask implements Runnable {
    public final ChildConnection connection;

    public StopConnectionTask(final ChildConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        final ChildConnection connection = this.connection;
        if (connection.stopped) {
            return;
        }
        connection.stopped = true;
        connection.unbind();
        final PendingReply reply = connection.pendingReply;
        if (reply != null) {
            reply.callback.onResult(null);
            connection.pendingReply = null;
        }
    }
}
