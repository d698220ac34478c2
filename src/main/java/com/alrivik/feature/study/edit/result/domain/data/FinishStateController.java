/*
 * Tracks keyed finish tasks, reports finished, success and total counts to progress listeners, and
 * completes a one-shot future once a full round of task results arrives. Tasks are registered with
 * addTask. refreshState snapshots them into a DisposableFutures run, which counts completions on
 * the main thread and feeds the counts back through onProgress. When every task future of the
 * current run is done, the result callback copies counts and results into this controller and
 * completes the future with TRUE; a newer run cancels the previous one, so that run's late
 * callbacks are ignored.
 */
package com.alrivik.feature.study.edit.result.domain.data;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.uc.quark.utils.QuarkThreadManager;

import app.paper.result.FinishController;
import app.paper.result.ProgressListener;
import app.support.MainThreadExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class FinishStateController implements ProgressListener {
    private final ListenableFuture<Boolean> future;

    /**
     * Set synchronously while the constructor builds the future, and cleared once the future is
     * completed, so it is non-null only until the first run delivers its results.
     */
    private CallbackToFutureAdapter.Completer<Boolean> completer;

    private int successCount;

    private int finishedCount;

    private int totalCount;

    @Nullable
    private DisposableFutures futures;
    private final LinkedHashMap<String, FinishController> tasks = new LinkedHashMap<>();
    private final LinkedHashSet<ProgressListener> listeners = new LinkedHashSet<>();

    private final List<FinishResult> results = new ArrayList<>();

    public FinishStateController() {
        future = CallbackToFutureAdapter.getFuture(
                new CallbackToFutureAdapter.Resolver<Boolean>() {
                    @Override
                    @Nullable
                    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Boolean> completer) {
                        FinishStateController.this.completer = completer;
                        return null;
                    }
                });
        results.clear();
    }

    /**
     * Notifies listeners only when at least one count changed; for example, (2, 1, 3) arriving
     * right after (2, 1, 3) is dropped. The comparison and update happen under the lock, but
     * listeners are called outside it.
     */
    @Override
    public void onProgress(int finish, int success, int total) {
        boolean update = false;
        synchronized (this) {
            if (this.successCount != success || this.finishedCount != finish || this.totalCount != total) {
                this.successCount = success;
                this.finishedCount = finish;
                this.totalCount = total;
                update = true;
            }
        }
        if (update) {
            for (ProgressListener listener : listeners) {
                listener.onProgress(finish, success, total);
            }
        }
    }

    /**
     * Total tracks distinct keys: a duplicate key replaces the earlier controller without raising
     * the count.
     */
    public void addTask(String key, FinishController finishController) {
        tasks.put(key, finishController);
        totalCount = tasks.size();
    }

    /**
     * Pushes the current counts to the new listener before registering it, so it starts in sync
     * without waiting for the next change.
     */
    public void addListener(ProgressListener listener) {
        listener.onProgress(finishedCount, successCount, totalCount);
        listeners.add(listener);
    }

    @NonNull
    public ListenableFuture<Boolean> getFuture() {
        return future;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public List<FinishResult> getResults() {
        return results;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * After the future has been completed the completer is null, so later calls return early and
     * no new run starts. The task map is copied under the lock, and DisposableFutures is built
     * outside it because its constructor calls every controller's get().
     */
    public void refreshState() {
        LinkedHashMap<String, FinishController> tasks;
        //防止多线程访问异常
        synchronized (this) {
            //完成回调未构建完成，不能开始进行状态更新检测
            if (completer == null) {
                return;
            }
            tasks = new LinkedHashMap<>(this.tasks);
        }
        DisposableFutures disposableParsers = new DisposableFutures(tasks);
        // Swapping in the new run and cancelling the old one together keeps a superseded run from
        // reporting counts or delivering results.
        synchronized (this) {
            if (futures != null) {
                futures.cancel();
            }
            this.futures = disposableParsers;
        }
        disposableParsers.setListener(this);
        // Runs on the main thread once all task futures finish; if any of them failed, the
        // callback receives null and the results list is left empty.
        futures.addResultCallback((List<FinishResult> results) -> {
            synchronized (FinishStateController.this) {
                successCount = futures.getSuccessCount();
                finishedCount = futures.getFinishedCount();
                totalCount = futures.getTotalCount();
                this.results.clear();
                if (results != null) {
                    this.results.addAll(results);
                }
                if (completer != null) {
                    completer.set(Boolean.TRUE);
                    completer = null;
                }
            }
        }, MainThreadExecutor.get());
    }

    /**
     * One snapshot run over the tasks; cancelling it only silences its own callbacks, and the task
     * futures keep running.
     */
    static class DisposableFutures {
        private boolean cancelled;

        private final LinkedHashMap<String, FinishController> tasks = new LinkedHashMap<>();

        private final LinkedHashSet<String> successKeys = new LinkedHashSet<>();

        private final LinkedHashSet<String> finishedKeys = new LinkedHashSet<>();

        @NonNull
        private final ListenableFuture<List<FinishResult>> combinedFuture;

        @Nullable
        private ProgressListener listener;

        public DisposableFutures(@NonNull LinkedHashMap<String, FinishController> tasks) {
            List<ListenableFuture<FinishResult>> futures = new ArrayList<>();
            for (Map.Entry<String, FinishController> entry : tasks.entrySet()) {
                final String key = entry.getKey();
                ListenableFuture<FinishResult> future = entry.getValue().get();
                futures.add(future);
                // Marks the key finished, and successful only when its result is non-null and
                // isSuccess; an exception from get() still counts the key as finished but not
                // successful.
                final QuarkThreadManager.RunnableEx callback = new QuarkThreadManager.RunnableEx() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        finishedKeys.add(key);
                        try {
                            FinishResult result = future.get();
                            if (result != null && result.isSuccess()) {
                                successKeys.add(key);
                            }
                        } catch (Exception ignored) {
                        }
                        // only report when the callback was deferred until the future completed
                        if (getArg() == Boolean.TRUE) {
                            reportState();
                        }
                    }
                };
                // An already-done future is counted at once without reporting; a pending one is
                // counted later on the main thread and reports. With three tasks, one of them
                // already successful, the run starts at (1, 1, 3) and reports (2, 1, 3) when a
                // pending task then fails.
                if (future.isDone()) {
                    callback.run();
                } else {
                    callback.setArg(Boolean.TRUE);
                    future.addListener(callback, MainThreadExecutor.get());
                }
            }
            // With no tasks the combined result is an immediate null; otherwise it waits until
            // every future is done, and allAsList then fails if any of them failed.
            if (futures.isEmpty()) {
                combinedFuture = Futures.immediateFuture(null);
            } else {
                combinedFuture = Futures.whenAllComplete(futures)
                        .callAsync(() -> Futures.allAsList(futures), MoreExecutors.directExecutor());
            }
            this.tasks.putAll(tasks);
            reportState();
        }

        private void reportState() {
            ProgressListener listener = this.listener;
            if (listener != null) {
                listener.onProgress(finishedKeys.size(), successKeys.size(), tasks.size());
            }
        }

        /**
         * A cancelled run skips the callback entirely; a failed combined future passes null to it.
         */
        public void addResultCallback(ValueCallback<List<FinishResult>> callback, Executor executor) {
            combinedFuture.addListener(() -> {
                if (!cancelled) {
                    List<FinishResult> results = null;
                    try {
                        results = combinedFuture.get();
                    } catch (Exception ignored) {
                    }
                    callback.onReceiveValue(results);
                }
            }, executor);
        }

        public void cancel() {
            cancelled = true;
        }

        public int getFinishedCount() {
            return finishedKeys.size();
        }

        public int getSuccessCount() {
            return successKeys.size();
        }

        public int getTotalCount() {
            return tasks.size();
        }

        /**
         * Reports the counts gathered so far right away, including tasks that were already done
         * when the run was built.
         */
        public void setListener(ProgressListener listener) {
            this.listener = listener;
            reportState();
        }
    }
}
