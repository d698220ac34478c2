/*
 * Listener that, on a node result, runs its Runnable and then completes the future with that
 * result. On finish it completes with false without running the Runnable. All other events are
 * ignored.
 */
package app.walle;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class RunnableCompletionListener implements ProcessListener {
    final Runnable runnable;
    final CallbackToFutureAdapter.Completer completer;

    RunnableCompletionListener(Runnable runnable, CallbackToFutureAdapter.Completer completer) {
        this.runnable = runnable;
        this.completer = completer;
    }

    @Override
    public void onNodeResult(boolean result, @Nullable IProcessNode<?, ?, ?> finalNode) {
        // The Runnable runs before set, so its effects happen before anyone waiting on the future
        // resumes; if it throws, the future is not completed here.
        this.runnable.run();
        this.completer.set(result);
    }

    @Override
    public void onNodeMessage(int spendTime, IProcessNode tmpNode, Object tmpValue) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeCancel(IProcessNode tmpNode) {
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> finalNode) {
        this.completer.set(Boolean.FALSE);
    }
}
