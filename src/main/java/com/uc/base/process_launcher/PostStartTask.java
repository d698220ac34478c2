/*
 * Posted by StartCallbackWrapper.onStarted. On the allocator's handler thread it calls onChildDied
 * for the reported connection, which moves its entry from in-use back to free and runs queued
 * tasks.
 */
package com.uc.base.process_launcher;

public final class PostStartTask implements Runnable {
    public final StartCallbackWrapper callback;
    public final ChildProcessConnection connection;

    public PostStartTask(final StartCallbackWrapper callback, final ChildProcessConnection connection) {
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public final void run() {
        final StartCallbackWrapper callback = this.callback;
        final ChildProcessConnection connection = this.connection;
        final ChildProcessAllocator allocator = callback.allocator;
        assert allocator.isOnHandlerThread();
        allocator.onChildDied(connection);
    }
}
