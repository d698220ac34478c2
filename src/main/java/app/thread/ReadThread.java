/*
 * Runs ReadTask jobs on one shared single-thread executor, so submitted reads run one at a time in
 * submission order. Calls with a null argument are ignored, a null executor is recreated, and
 * exceptions thrown while submitting are swallowed.
 */
package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadThread {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static boolean enabled = true;

    public static void submitTask(final WelleVex2CollapseClickListener listener, final Callback2 callback2) {
        try {
            if (listener == null || callback2 == null) {
                return;
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new ReadTask(listener, callback2));
        } catch (Exception e) {
        }
    }

    public interface Callback2 {
    }
}
