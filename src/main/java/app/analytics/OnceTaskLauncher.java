/*
 * Posts DrcInitTask to ThreadManager at most once per process.
 */
package app.analytics;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnceTaskLauncher {
    private static AtomicBoolean started = new AtomicBoolean(false);

    public static void start() {
        // getAndSet flips the flag atomically, so concurrent callers cannot both post the task.
        if (!started.getAndSet(true)) {
            ThreadManager.post(0, new DrcInitTask());
        }
    }
}
