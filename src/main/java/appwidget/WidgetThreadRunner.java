/*
 * Runs tasks either on one background HandlerThread, started when the class is first loaded, or on
 * the main thread. The worker thread is never quit, tasks posted to it run one at a time in post
 * order, and null tasks are ignored.
 */
package appwidget;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WidgetThreadRunner {

    private static final Handler workHandler;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        HandlerThread thread = new HandlerThread("SingleAppWidgetThread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * 任务会提交到后台线程执行
     *
     * @param runnable 待提交的任务
     */
    public static void postToWorker(Runnable runnable) {
        if (runnable != null) {
            workHandler.post(runnable);
        }
    }

    /**
     * 任务会提交到主线程执行
     *
     * @param runnable 待提交的任务
     */
    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}
