// Stand-in for CameraX's executors (androidx.camera; not served to this build): a main-thread executor and a shared
// scheduled executor (a and d, their shrunk names).
package androidx.camera.core.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class CameraXExecutors {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                MAIN.post(command);
            }
        }
    };
    private static ScheduledExecutorService scheduled;

    private CameraXExecutors() {
    }

    public static Executor a() {
        return MAIN_EXECUTOR;
    }

    public static synchronized ScheduledExecutorService d() {
        if (scheduled == null) {
            scheduled = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduled;
    }
}
