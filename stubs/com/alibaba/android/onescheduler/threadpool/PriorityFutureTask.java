// Stand-in for the maker's task-scheduler future (not served by any registry): a ListenableFutureTask with a
// priority, a creation sequence number and a start delay; orders by priority (enum order), then by sequence.
package com.alibaba.android.onescheduler.threadpool;

import com.alibaba.android.onescheduler.Priority;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityFutureTask<V> extends ListenableFutureTask<V> implements Comparable<PriorityFutureTask<?>> {
    private static final AtomicLong sSequence = new AtomicLong();

    private final long mSequence = sSequence.incrementAndGet();
    private volatile Priority mPriority;
    private volatile long mStartDelay;

    public PriorityFutureTask(Callable<V> callable) {
        super(callable);
    }

    public PriorityFutureTask(Runnable runnable, V result) {
        super(runnable, result);
    }

    public void setInitialPriority(Priority priority) {
        mPriority = priority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public long getSequence() {
        return mSequence;
    }

    public void setStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    public long getStartDelay() {
        return mStartDelay;
    }

    @Override
    public int compareTo(PriorityFutureTask<?> other) {
        // Higher priorities (larger ordinal) come first; tasks without one come last.
        int a = mPriority == null ? -1 : mPriority.ordinal();
        int b = other.mPriority == null ? -1 : other.mPriority.ordinal();
        if (a != b) {
            return a > b ? -1 : 1;
        }
        return Long.compare(mSequence, other.mSequence);
    }
}
