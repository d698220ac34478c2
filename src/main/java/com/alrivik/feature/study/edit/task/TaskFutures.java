/*
 * Turns a PaperNodeTask's completion into a ListenableFuture<Boolean> that is true only when the
 * task ends in state 3. A null task gives an immediate false, and a task that is already terminal
 * gives an immediate future from its current state. Otherwise a resolver completes the future
 * later through CallbackToFutureAdapter.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import app.walle.PaperNodeResolver;
import app.walle.PaperNodeRunnableResolver;

public class TaskFutures {

    @NonNull
    public static ListenableFuture<Boolean> awaitTask(PaperNodeTask task) {
        if (task == null) {
            return Futures.immediateFuture(false);
        }
        if (task.isTerminal()) {
            return Futures.immediateFuture(task.getState() == 3);
        }
        return CallbackToFutureAdapter.getFuture(new PaperNodeResolver(task));
    }


    @NonNull
    public static ListenableFuture<Boolean> awaitTaskThen(PaperNodeTask task, Runnable runnable) {
        if (task == null) {
            return Futures.immediateFuture(false);
        }
        if (task.isTerminal()) {
            // For an already terminal task the runnable runs synchronously on the calling thread,
            // before the future is returned.
            runnable.run();
            return Futures.immediateFuture(task.getState() == 3);
        }
        return CallbackToFutureAdapter.getFuture(new PaperNodeRunnableResolver(task, runnable));
    }
}
