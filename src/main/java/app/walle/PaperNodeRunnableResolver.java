/*
 * Future resolver that registers a RunnableCompletionListener on a node task. The given Runnable
 * then runs before the future completes with the task's result. A finish without a result
 * completes the future with false and never runs the Runnable.
 */
package app.walle;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

public final class PaperNodeRunnableResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperNodeTask paperNodeTask;
    public final Runnable completionTask;

    public  PaperNodeRunnableResolver(PaperNodeTask paperNodeTask, Runnable completionTask) {
        this.paperNodeTask = paperNodeTask;
        this.completionTask = completionTask;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        RunnableCompletionListener listener = new RunnableCompletionListener(completionTask, completer);
        paperNodeTask.addListener(listener);
        return null;
    }
}
