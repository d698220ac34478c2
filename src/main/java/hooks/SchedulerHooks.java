package hooks;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Builds the shared default schedulers, letting any scheduler-init handler installed on
 * RxJavaPlugins replace the default before it is created.
 */
public final class SchedulerHooks {
    private SchedulerHooks() {
    }

    public static Scheduler initComputation(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initComputationScheduler(defaultScheduler);
    }

    public static Scheduler initIo(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initIoScheduler(defaultScheduler);
    }

    public static Scheduler initNewThread(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initNewThreadScheduler(defaultScheduler);
    }

    public static Scheduler initSingle(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initSingleScheduler(defaultScheduler);
    }
}
