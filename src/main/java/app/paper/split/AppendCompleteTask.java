/*
 * Reports the end of an append step: it posts a fixed message to the listener, sets the shared
 * flag, then completes the deferred completion.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.DelayActionHandler.DeferredCompletion;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class AppendCompleteTask implements Runnable {
    public final ProcessListener view;
    /**
     * Only index 0 is used; the creator keeps the same array and reads the flag after run sets it.
     */
    public final boolean[] doneFlags;
    public final DeferredCompletion latch;

    public AppendCompleteTask(ProcessListener view, boolean[] doneFlags, DeferredCompletion latch) {
        this.view = view;
        this.doneFlags = doneFlags;
        this.latch = latch;
    }

    @Override
    public final void run() {
        view.onMessage("继续添加分栏完成");
        // The flag is set before complete(), so any work released by the completion already sees
        // it as true.
        doneFlags[0] = true;
        latch.complete();
    }
}
