/*
 * Limits how many process nodes run at once. submit puts a QueuedTask into a priority queue
 * ordered by TaskOrderComparator, and dispatchPending moves tasks into runningTasks while fewer
 * than maxConcurrency are running, handing each one to the wrapped executor. startTask calls
 * onStart and runs the node, and finishTask, or the error path in startTask, calls onFinish, frees
 * the slot and dispatches again so the next pending task can start. All shared state is guarded by
 * one lock, and at each step the node's time holder is marked with one of 0, 10, 100, 1000 or
 * 10000, with a running/max progress string attached to the next code.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.PriorityQueue;

import app.context2.Logger2;

public class ThrottledTaskQueue<G> implements PaperTaskManager.TaskExecutor2 {

    /**
     * maxConcurrency must be at least 1; with 0, hasCapacity is never true and nothing would ever
     * be dispatched.
     */
    public ThrottledTaskQueue(@NonNull String name, @IntRange(from = 1, to = Integer.MAX_VALUE) final int maxConcurrency, @NonNull PaperTaskManager.TaskExecutor2 executor) {
        this.name = name;
        this.maxConcurrency = maxConcurrency;
        this.pendingQueue = new PriorityPendingQueue();
        this.executor = executor;
    }

    /**
     * Declared as TaskQueue2 but always a PriorityPendingQueue, which every use casts back to.
     */
    private final TaskQueue2<G> pendingQueue;

    @NonNull
    private PaperTaskManager.TaskExecutor2 executor;

    /**
     * Static, so all instances share one ordering.
     */
    private static final Comparator<QueuedTask> priorityComparator = new TaskOrderComparator();

    /**
     * Guards both runningTasks and the pending queue; Java monitors are reentrant, so the nested
     * synchronized calls such as dispatchPending into hasCapacity or dequeue into hasPending do
     * not deadlock.
     */
    private final Object lock = new Object();

    /**
     * Removing a task that is not in the set does nothing, so the repeated removals in startTask
     * and finishTask are harmless.
     */
    private final LinkedHashSet<QueuedTask<G>> runningTasks = new LinkedHashSet<>();

    private final int maxConcurrency;

    @NonNull
    private final String name;

    private void markRunning(@NonNull QueuedTask<G> task) {
        synchronized (lock) {
            runningTasks.add(task);
        }
    }

    private String formatProgress() {
        synchronized (lock) {
            // Two running tasks with a limit of 4 format as "02/04".
            return String.format(Locale.CHINA, "%02d/%02d", runningTasks.size(), maxConcurrency);
        }
    }

    private boolean hasCapacity() {
        synchronized (lock) {
            return runningTasks.size() < maxConcurrency;
        }
    }


    /**
     * Holding the lock for the whole loop makes the capacity check, dequeue and markRunning one
     * step. A task counts against the limit before the executor starts it, so with a limit of 2,
     * one running and three pending, exactly one more is dispatched.
     */
    private void dispatchPending() {
        synchronized (lock) {
            while (hasCapacity()) {
                QueuedTask<G> processTask = ((PriorityPendingQueue) pendingQueue).dequeue();
                if (processTask == null) {
                    break;
                }
                markRunning(processTask);
                processTask.node.timeHolder().mark(10);
                processTask.node.timeHolder().markWithInfo(100, formatProgress());
                executor.execute(() -> startTask(this, processTask));
            }
        }
    }


    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The task is enqueued first, and its executor name and submit marks are set before this
     * call's own dispatch attempt.
     */
    public void submit(QueuedTask<G> task) {
        ((PriorityPendingQueue) pendingQueue).enqueue(task);
        task.node.timeHolder().setExecutorName(name);
        task.node.timeHolder().mark(0);
        task.node.timeHolder().markWithInfo(10, formatProgress());
        dispatchPending();
    }

    public int getMaxConcurrency() {
        return maxConcurrency;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public static class QueuedTask<G> {
        public QueuedTask(@NonNull String name, @NonNull IProcessNode<?, ?, G> node, @NonNull IProcessNode.NodeContext<G> input, @NonNull Object payload, @NonNull TaskCallback callback) {
            this.node = node;
            this.input = input;
            this.payload = payload;
            this.callback = callback;
        }

        long weight;

        Date createdAt;
        Date startedAt;

        @NonNull
        final IProcessNode node;

        @NonNull
        final IProcessNode.NodeContext<G> input;
        @NonNull
        final Object payload;

        @NonNull
        final TaskCallback callback;
    }

    /**
     * Carries no methods; startTask and finishTask cast every callback to ResultCallback, so
     * queued callbacks must implement that interface.
     */
    public interface TaskCallback<Output, Global> {
    }

    /**
     * What a queued task reports: once when its node starts running, and once with the node's
     * outcome (also when starting it failed).
     */
    public interface ResultCallback<Output, Global> extends TaskCallback<Output, Global> {
        void onStart();

        void onFinish(boolean success, @NonNull IProcessNode.NodeContext<Global> context, Output result);
    }

    interface TaskQueue2<G> {
    }


    /**
     * Non-static so it can synchronize on the enclosing queue's lock.
     */
    class PriorityPendingQueue implements TaskQueue2<G> {

        /**
         * The initial capacity of 20 only sizes the heap; the queue grows past it.
         */
        private final PriorityQueue<QueuedTask<G>> queue = new PriorityQueue<>(20, priorityComparator);

        private boolean hasPending() {
            synchronized (lock) {
                return !queue.isEmpty();
            }
        }

        public void enqueue(QueuedTask<G> task) {
            synchronized (lock) {
                queue.add(task);
            }
        }

        @Nullable
        public QueuedTask<G> dequeue() {
            synchronized (lock) {
                if (!hasPending()) {
                    return null;
                }
                return queue.poll();
            }
        }
    }


    public static void startTask(ThrottledTaskQueue queue, QueuedTask task) {
        try {
            task.node.timeHolder().mark(100);
            task.node.timeHolder().markWithInfo(1000, queue.formatProgress());
            ((ResultCallback) task.callback).onStart();
            // The node runs on the queue's wrapped executor, and its completion callback routes to
            // finishTask, which frees the slot.
            task.node.process(queue.executor, task.input, task.payload, (success, ctx, result) -> finishTask(queue, task, success, ctx, result));
        } catch (Exception e) {
            Logger2.logException("", e);
            try {
                task.node.setErrorMessage(e.getMessage());
                task.node.timeHolder().mark(1000);
                task.node.timeHolder().markWithInfo(10000, queue.formatProgress());
                ((ResultCallback) task.callback).onFinish(false, task.input, null);
                synchronized (queue.lock) {
                    queue.runningTasks.remove(task);
                }
            } catch (Exception e1) {
                Logger2.logException("", e1);
                synchronized (queue.lock) {
                    queue.runningTasks.remove(task);
                }
                queue.dispatchPending();
            }
        } finally {
            // Runs on success as well; while the started task still holds its slot this only fills
            // any other free capacity.
            queue.dispatchPending();
        }
    }

    /**
     * Runs once the node finishes; it releases the slot after onFinish returns or throws, and
     * dispatches again even when the callback throws.
     */
    public static void finishTask(ThrottledTaskQueue queue, QueuedTask task, boolean success, IProcessNode.NodeContext ctx, Object result) {
        try {
            task.node.timeHolder().mark(1000);
            task.node.timeHolder().markWithInfo(10000, queue.formatProgress());
            ((ResultCallback) task.callback).onFinish(success, ctx, result);
            synchronized (queue.lock) {
                queue.runningTasks.remove(task);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            synchronized (queue.lock) {
                queue.runningTasks.remove(task);
            }
            queue.dispatchPending();
        }
    }
}
