package com.bririlin.skcamera.core.executor;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A scheduled executor that runs every task on the thread of one Handler. Delayed tasks are posted
 * with the handler's delay; repeating schedules and shutdown are not offered, since the handler's
 * looper belongs to its thread and not to this executor.
 */
final class SKHandlerScheduledExecutorService extends AbstractExecutorService
        implements ScheduledExecutorService {

    private final Handler handler;

    SKHandlerScheduledExecutorService(@NonNull Handler handler) {
        this.handler = handler;
    }

    @NonNull
    @Override
    public ScheduledFuture<?> schedule(@NonNull final Runnable command, long delay, @NonNull TimeUnit unit) {
        return schedule(new Callable<Void>() {
            @Override
            public Void call() {
                command.run();
                return null;
            }
        }, delay, unit);
    }

    @NonNull
    @Override
    public <V> ScheduledFuture<V> schedule(@NonNull Callable<V> callable, long delay, @NonNull TimeUnit unit) {
        long runAtMillis = SystemClock.uptimeMillis() + TimeUnit.MILLISECONDS.convert(delay, unit);
        HandlerScheduledFuture<V> future = new HandlerScheduledFuture<>(handler, runAtMillis, callable);
        if (!handler.postAtTime(future, runAtMillis)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
        return future;
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable command, long initialDelay, long period,
            @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException(
                SKHandlerScheduledExecutorService.class.getSimpleName() + " does not yet support fixed-rate scheduling.");
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable command, long initialDelay, long delay,
            @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException(
                SKHandlerScheduledExecutorService.class.getSimpleName() + " does not yet support fixed-delay scheduling.");
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException(
                SKHandlerScheduledExecutorService.class.getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException(
                SKHandlerScheduledExecutorService.class.getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException(
                SKHandlerScheduledExecutorService.class.getSimpleName() + " cannot be shut down. Use Looper.quitSafely().");
    }

    @Override
    public void execute(@NonNull Runnable command) {
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }

    /** One posted task: runs its callable on the handler's thread unless cancelled first. */
    private static final class HandlerScheduledFuture<V> implements ScheduledFuture<V>, Runnable {
        private final Handler handler;
        private final long runAtMillis;
        private final Callable<V> task;
        private boolean done;
        private boolean cancelled;
        private V result;
        private Throwable failure;

        HandlerScheduledFuture(Handler handler, long runAtMillis, Callable<V> task) {
            this.handler = handler;
            this.runAtMillis = runAtMillis;
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (done) {
                    return;
                }
            }
            V value = null;
            Throwable error = null;
            try {
                value = task.call();
            } catch (Throwable e) {
                error = e;
            }
            synchronized (this) {
                if (done) {
                    return;
                }
                result = value;
                failure = error;
                done = true;
                notifyAll();
            }
        }

        @Override
        public long getDelay(@NonNull TimeUnit unit) {
            return unit.convert(runAtMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(@NonNull Delayed other) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            synchronized (this) {
                if (done) {
                    return false;
                }
                cancelled = true;
                done = true;
                notifyAll();
            }
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public synchronized boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized V get() throws InterruptedException, ExecutionException {
            while (!done) {
                wait();
            }
            return report();
        }

        @Override
        public synchronized V get(long timeout, @NonNull TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            long deadline = System.nanoTime() + unit.toNanos(timeout);
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
            return report();
        }

        private V report() throws ExecutionException {
            if (cancelled) {
                throw new CancellationException();
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return result;
        }
    }
}
