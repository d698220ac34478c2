/*
 * Process listener that reports a node's outcome by storing it in a caller-supplied array and then
 * running a callback. The other listener events do nothing.
 */
package app.translate2;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class FlagCallbackHandler implements ProcessListener {
    public final boolean[] flagHolder;

    public final Runnable callback;

    public FlagCallbackHandler(boolean[] flagHolder, Runnable callback) {
        this.flagHolder = flagHolder;
        this.callback = callback;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        int defaultIndex = TransResultPresenter.DEFAULT_INDEX;
        // The flag is written before the callback runs, so the callback reads the new outcome from
        // the shared array. The array needs at least one element.
        this.flagHolder[0] = success;
        this.callback.run();
    }

    @Override
    public void onNodeMessage(int progress, IProcessNode node, Object data) {
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
