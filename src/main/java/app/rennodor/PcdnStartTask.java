/*
 * Runnable that, when run, passes the stored manager, request and callback to
 * PcdnManager2.runPendingRequest on a ThreadManager thread rather than inline.
 */
package app.rennodor;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.base.pcdn.PcdnManager2;

/**
 * 把请求交给 ThreadManager 调度执行的任务
 */
public final class PcdnStartTask implements Runnable {
    public final PcdnManager2 manager;
    public final PcdnRequest request;
    public final PcdnManager2.ResultCallback callback;

    public PcdnStartTask(PcdnManager2 manager, PcdnRequest request, PcdnManager2.ResultCallback callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final PcdnManager2 pcdn = this.manager;
        // Throws NullPointerException here, on the running thread, if manager is null, before
        // anything is scheduled.
        pcdn.getClass();
        final PcdnRequest r = request;
        ThreadManager.execute(() -> PcdnManager2.runPendingRequest(pcdn, r, callback));
    }
}
