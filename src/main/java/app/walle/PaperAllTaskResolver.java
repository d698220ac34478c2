/*
 * Future resolver that hands its completer to PaperTaskManager.bindAllTasksCompleter, so the
 * manager decides when the future completes. CallbackToFutureAdapter uses the returned string as
 * the future's debug label.
 */
package app.walle;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.PaperTaskManager;

public final class PaperAllTaskResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperTaskManager paperTaskManager;

    public PaperAllTaskResolver(PaperTaskManager paperTaskManager) {
        this.paperTaskManager = paperTaskManager;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperTaskManager.bindAllTasksCompleter(paperTaskManager, completer);
        return "Paper All Task Future";
    }
}
