/*
 * Hands out shared RxJava schedulers for computation, io, new-thread and single work, plus
 * schedulers that wrap a given Executor or Android Looper. The four shared schedulers are fixed
 * once in the static initializer: a holder builds each scheduler on first access, a Callable
 * exposes it, and SchedulerHooks takes the Callable and returns the scheduler that is stored and
 * handed out by the getters. The Executor and Looper methods build a new scheduler on each call
 * and keep nothing.
 */
package rx.schedulers;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import hooks.SchedulerHooks;

public final class SchedulerProvider {
    static final class ComputationHolder {
        /**
         * The JVM initializes a holder only when INSTANCE is first read, so this scheduler exists
         * only after call() has run, and its creation happens once and is thread-safe.
         */
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class ComputationTask implements Callable<Scheduler> {
        @Override // java.util.concurrent.Callable
        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class IoHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    static final class IoTask implements Callable<Scheduler> {
        @Override // java.util.concurrent.Callable
        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    static final class NewThreadTask implements Callable<Scheduler> {
        @Override // java.util.concurrent.Callable
        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class SingleHolder {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.SingleScheduler();
    }

    static final class SingleTask implements Callable<Scheduler> {
        @Override // java.util.concurrent.Callable
        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    @NonNull
    static final Scheduler computationScheduler;

    @NonNull
    static final Scheduler ioScheduler;

    @NonNull
    static final Scheduler newThreadScheduler;

    @NonNull
    static final Scheduler singleScheduler;

    static {
        // The hooks run in this order: single, computation, io, then new-thread; whatever each
        // hook returns is what the getters hand out.
        singleScheduler = SchedulerHooks.initSingle(new SingleTask());
        computationScheduler = SchedulerHooks.initComputation(new ComputationTask());
        ioScheduler = SchedulerHooks.initIo(new IoTask());
        // The returned instance is discarded; the call only makes TrampolineScheduler load and
        // build its shared instance during this initializer.
        TrampolineScheduler.instance();
        newThreadScheduler = SchedulerHooks.initNewThread(new NewThreadTask());
    }

    @NonNull
    public static Scheduler computation() {
        return computationScheduler;
    }

    @NonNull
    public static Scheduler fromExecutor(@NonNull Executor executor) {
        // Each call wraps the executor in a new ExecutorScheduler, and false asks for workers that
        // are not interruptible. All the Executor overloads below delegate here.
        return new ExecutorScheduler(executor, false);
    }

    @NonNull
    public static Scheduler from(@NonNull Executor executor) {
        return fromExecutor(executor);
    }

    @NonNull
    public static Scheduler of(@NonNull Executor executor) {
        return fromExecutor(executor);
    }

    @NonNull
    public static Scheduler ofExecutor(@NonNull Executor executor) {
        return fromExecutor(executor);
    }

    @NonNull
    public static Scheduler scheduler(@NonNull Executor executor) {
        return fromExecutor(executor);
    }

    @NonNull
    public static Scheduler ioScheduler(@NonNull Executor executor) {
        // Like the other Executor overloads, this returns a new ExecutorScheduler, not the shared
        // io scheduler.
        return fromExecutor(executor);
    }

    @NonNull
    public static Scheduler from(@NonNull Looper looper) {
        return AndroidSchedulers.from(looper);
    }

    @NonNull
    public static Scheduler io() {
        return ioScheduler;
    }

    /** Background work goes to the shared io scheduler. */
    @NonNull
    public static Scheduler background() {
        return io();
    }

    @NonNull
    public static Scheduler newThread() {
        return newThreadScheduler;
    }

    @NonNull
    public static Scheduler single() {
        return singleScheduler;
    }
}
