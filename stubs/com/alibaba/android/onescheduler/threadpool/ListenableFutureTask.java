// Stand-in for the maker's task-scheduler future (not served by any registry): a FutureTask whose listeners
// run (on their executors) when it completes, kept in Guava's ExecutionList (served).
package com.alibaba.android.onescheduler.threadpool;

import com.google.common.util.concurrent.ExecutionList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public class ListenableFutureTask<V> extends FutureTask<V> implements ListenableFuture<V> {
    private final ExecutionList mListeners = new ExecutionList();

    public ListenableFutureTask(Callable<V> callable) {
        super(callable != null ? callable : () -> null);
    }

    public ListenableFutureTask(Runnable runnable, V result) {
        super(runnable, result);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        mListeners.add(listener, executor);
    }

    @Override
    protected void done() {
        mListeners.execute();
    }
}
