/*
 * Runs one image algorithm on a worker thread when an Observable subscribes, handing the emitter
 * to a RunImageAlgoTask that emits the result later. Which thread is used depends on the cached
 * switch in ImageAlgoUtils.isThreadOptEnabled, and each choice records its own step name for the
 * session.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.util.Pair;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AlgoTaskExecutor implements ObservableOnSubscribe {
    public final String sessionId;
    public final Pair bitmapAndAlgo;
    public final boolean needTwo;

    public AlgoTaskExecutor(String sessionId, Pair bitmapAndAlgo, boolean needTwo) {
        this.sessionId = sessionId;
        this.bitmapAndAlgo = bitmapAndAlgo;
        this.needTwo = needTwo;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        String sessionId = this.sessionId;
        RunImageAlgoTask runImageAlgoTask = new RunImageAlgoTask(sessionId, this.bitmapAndAlgo, this.needTwo, emitter);
        // With the switch on, the task goes to the shared executor; otherwise it goes to thread
        // type 3 of ThreadManager. In both cases subscribe returns at once, and results arrive
        // later through the emitter.
        if (ImageAlgoUtils.isThreadOptEnabled()) {
            WamaTaskRecordHelper.recordStep(sessionId, "thread_exe_op");
            ThreadManager.execute(runImageAlgoTask);
            return;
        }
        WamaTaskRecordHelper.recordStep(sessionId, "thread_exe");
        ThreadManager.runOnThread(3, runImageAlgoTask);
    }
}
