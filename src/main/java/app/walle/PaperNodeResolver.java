/*
 * Future resolver that registers a CompleterResultListener on one node task, so the task's result
 * or finish completes the future. It returns null, so the future has no debug label.
 */
package app.walle;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

public final class PaperNodeResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperNodeTask paperNodeTask;

    public PaperNodeResolver(PaperNodeTask paperNodeTask) {
        this.paperNodeTask = paperNodeTask;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CompleterResultListener listener = new CompleterResultListener(completer);
        paperNodeTask.addListener(listener);
        return null;
    }
}
