/*
 * Replays one queued request through its owner's interceptBundle, as a task submitted when
 * BundleInterceptor flushes its queue.
 */
package s40;

public final class PendingIntercept implements Runnable {
    public final BundleInterceptor owner;
    public final BundleInterceptor.PendingRequest pending;

    public PendingIntercept(BundleInterceptor bundleInterceptor, BundleInterceptor.PendingRequest pendingRequest) {
        this.owner = bundleInterceptor;
        this.pending = pendingRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BundleInterceptor bundleInterceptor = this.owner;
        bundleInterceptor.getClass();
        BundleInterceptor.PendingRequest pendingRequest = this.pending;
        // The worker state is checked again here, so a worker that is no longer ready queues the
        // request anew.
        bundleInterceptor.interceptBundle(pendingRequest.getItem(), pendingRequest.time, pendingRequest.callback);
    }
}
