/*
 * Runs a Runnable on the Android main thread. The static block captures the main looper's thread
 * and a Handler on it at class load. runOnMainThread runs the task immediately when already on
 * that thread and posts it otherwise.
 */
package app.thread3;

import android.os.Handler;
import android.os.Looper;

/**
 * desc : 帮忙执行代码的主线程
 */
public class MainThreadRunner {

    private static Thread mainThread;
    private static Handler mainHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    public static void runOnMainThread(Runnable runnable){
        //先判断是否是在主线程，如果是在主线程，就直接执行，如果不是，就用Hanlder去切线程再执行
        if (mainThread == Thread.currentThread()){
            runnable.run();
        }else {
            // post returns at once, and the runnable runs later in main-queue order, so the caller
            // cannot assume it has finished.
            mainHandler.post(runnable);
        }
    }
}
