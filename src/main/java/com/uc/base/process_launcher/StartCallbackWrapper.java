/*
 * Wraps a caller's ConnectionCallback for ChildProcessAllocator. Both callbacks assert they are on
 * the allocator's handler thread and forward to the delegate. onStarted also posts PostStartTask
 * with a 1 ms delay, so the delegate's onStarted always runs before the allocator frees the entry.
 */
package com.uc.base.process_launcher;

public final class StartCallbackWrapper implements ConnectionCallback {
    public final ChildProcessAllocator allocator;
    public final ConnectionCallback delegate;

    public StartCallbackWrapper(final String s, final ChildProcessAllocator allocator, final ConnectionCallback delegate) {
        this.allocator = allocator;
        this.delegate = delegate;
    }

    @Override
    public final void onSetupFailed() {
        assert this.allocator.isOnHandlerThread();
        this.delegate.onSetupFailed();
    }

    @Override
    public final void onStarted(final ChildProcessConnection childProcessConnection) {
        assert this.allocator.isOnHandlerThread();
        this.allocator.handler.postDelayed((Runnable)new PostStartTask(this, childProcessConnection), 1L);
        this.delegate.onStarted(childProcessConnection);
    }
}
