/*
 * Runs Runnables on the Android main thread through one lazily created Handler bound to the main
 * Looper.
 */
package app.picmode;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {

    private static final Object lock = new Object();

    private static Handler mainHandler;

    private static Handler getMainHandler(){

        // The lock makes concurrent first callers share one Handler instead of each creating their
        // own.
        synchronized (lock){
            if(mainHandler == null){
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * 主线程延迟执行
     * @param runnable
     * @param delayMills
     */
    public static void postDelayed2(Runnable runnable,long delayMills){
        getMainHandler().postDelayed(runnable,delayMills);
    }

    /** Queues the runnable on the main thread (always posted, even from it). */
    public static void post(Runnable runnable){
        getMainHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable){
        // The runnable runs inline only when the caller is already on the main Looper. Threads
        // without a Looper get null from myLooper and fall through to post.
        if( getMainHandler().getLooper() == Looper.myLooper() ){
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
