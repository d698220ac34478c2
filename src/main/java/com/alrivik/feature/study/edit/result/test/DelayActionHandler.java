/*
 * Actions added by postDelayed and enqueueResult run strictly one at a time, in the order they
 * arrived, once flush starts the drain task. The queue list is the lock for queue, currentAction
 * and cancelled. The drain task takes the head action, marks it current, and either schedules it
 * through ExecutorRunnable or attaches a CallbackToken to its DeferredCompletion. In both cases an
 * ActionCallback later clears currentAction and reruns the drain task.
 */
package com.alrivik.feature.study.edit.result.test;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs queued actions one after another: delayed runnables on their executor,
 * deferred completions once they are completed.
 */
public class DelayActionHandler {
    private final List<QueuedAction> queue = new ArrayList<>();
    /**
     * No method resets this, so once cancel runs, the handler never drains again.
     */
    private boolean cancelled;
    /**
     * Non-null while an action is running; the drain task returns early in that case.
     */
    private QueuedAction currentAction;

    abstract static class QueuedAction { }

    static class DelayedAction extends QueuedAction {
        Runnable task;
        long delayMillis;
        Executor executor;

        public DelayedAction(Runnable task, long delayMillis, Executor executor) {
            this.task = task;
            this.delayMillis = delayMillis;
            this.executor = executor;
        }
    }

    static class ResultAction extends QueuedAction {
        DeferredCompletion completion;

        public ResultAction(DeferredCompletion completion) {
            this.completion = completion;
        }
    }

    /**
     * Completion callback. User must ensure it is always called or it will hang.
     */
    public static class DeferredCompletion {
        private boolean done;
        private CompletionToken token;

        /**
         * The token and the done flag are exchanged under the completion's own lock, so a single
         * attach fires the callback once in either order. If complete ran first, attach fires it
         * here; otherwise complete fires it later.
         */
        static void attach(DeferredCompletion deferredCompletion, CompletionToken token) {
            boolean fire;
            synchronized (deferredCompletion) {
                deferredCompletion.token = token;
                fire = deferredCompletion.done;
            }
            // The callback runs outside the lock, because it goes on to take the queue lock.
            if (fire) {
                CallbackToken t = (CallbackToken) token;
                t.callback.onReceiveValue(true);
            }
        }

        public void complete() {
            CompletionToken current;
            synchronized (this) {
                // Later calls to complete are ignored.
                if (done) {
                    return;
                }
                done = true;
                current = token;
            }
            if (current != null) {
                CallbackToken t = (CallbackToken) current;
                t.callback.onReceiveValue(true);
            }
        }
    }

    interface CompletionToken { }

    private final Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            QueuedAction action = null;
            synchronized (queue) {
                if (cancelled) {
                    return;
                }
                if (currentAction != null) {
                    return;
                }
                if (!queue.isEmpty()) {
                    // Removing index 0 keeps the order first in, first out.
                    action = queue.remove(0);
                }
                if (action == null) {
                    return;
                }
                currentAction = action;
            }
            // A new ActionCallback for each action, holding this drain task, so that finishing one
            // action pulls the next.
            ValueCallback<Boolean> syncCallback = new ActionCallback(DelayActionHandler.this, this);
            if (action instanceof DelayedAction) {
                DelayedAction a = (DelayedAction) action;
                Runnable r = new ExecutorRunnable(a, syncCallback);
                // ThreadManager applies the delay; ExecutorRunnable then hands the task to the
                // action's own executor.
                ThreadManager.postDelayed(2,r, a.delayMillis);
            } else if (action instanceof ResultAction) {
                ResultAction a = (ResultAction) action;
                DeferredCompletion.attach(a.completion, new CallbackToken(syncCallback));
            }
        }
    };

    /**
     * Package-level accessors used by ActionCallback, which calls setCurrentAction while holding
     * the queue lock.
     */
    static List<QueuedAction> getQueue(DelayActionHandler handler) {
        return handler.queue;
    }

    static void setCurrentAction(DelayActionHandler handler, QueuedAction action) {
        handler.currentAction = action;
    }

    /**
     * This only queues the action; it runs when flush or the completion of the current action
     * triggers the drain.
     */
    public void postDelayed(Runnable runnable, long delayMillis, Executor executor) {
        synchronized (queue) {
            List<QueuedAction> list = queue;
            DelayedAction delayedAction = new DelayedAction(runnable,delayMillis,executor);
            list.add(delayedAction);
        }
    }

    public void enqueueResult(@NonNull DeferredCompletion completion) {
        synchronized (queue) {
            List<QueuedAction> list = queue;
            ResultAction resultAction = new ResultAction(completion);
            list.add(resultAction);
        }
    }

    /**
     * An action that is already running is not stopped; its callback reruns the drain, which
     * returns because cancelled is set.
     */
    public void cancel() {
        synchronized (queue) {
            cancelled = true;
            queue.clear();
        }
    }

    /**
     * Starts running the queued actions one after another.
     */
    public void flush() {
        synchronized (queue) {

        }
        // If an action is already current the drain returns at once, so an extra flush does no
        // harm.
        drainTask.run();
    }
}
