package com.uc.application.pelvedor;

import android.os.Looper;

/**
 * Dispatches onto the worker's handler thread.
 */
class WorkerThreadHost implements PelveDorHost {

    final JSEngineHolder thread;

    WorkerThreadHost(JSEngineHolder w) {
        this.thread = w;
    }

    @Override
    public void dispatch(Runnable call) {
        // On the worker's own looper, run inline; otherwise queue behind earlier posts.
        if (Looper.myLooper() == thread.handler.getLooper()) {
            call.run();
        } else {
            thread.handler.post(call);
        }
    }

    /** PLWInstance's name for {@link #dispatch(Runnable)}. */
    public void post(Runnable call) {
        dispatch(call);
    }
}
