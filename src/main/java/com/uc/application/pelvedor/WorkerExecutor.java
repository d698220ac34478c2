package com.uc.application.pelvedor;

import android.os.Looper;

/**
 * Dispatches onto the worker's handler thread.
 */
class WorkerExecutor implements PelveDorHost {

    final JSEngineHolder worker;

    WorkerExecutor(JSEngineHolder w) {
        this.worker = w;
    }

    @Override
    public void dispatch(Runnable call) {
        // On the worker's own looper, run inline; otherwise queue behind earlier posts.
        if (Looper.myLooper() == worker.handler.getLooper()) {
            call.run();
        } else {
            worker.handler.post(call);
        }
    }
}
