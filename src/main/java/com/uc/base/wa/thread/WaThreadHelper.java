/*
 * Routes Runnables to one of four Android loopers chosen by a numeric code: the main looper, or
 * one of three named HandlerThreads. Each HandlerThread is started in the static initializer of
 * its nested handler class, so it starts when that class is first used. Tasks sent to the work
 * thread are wrapped to record their start time, which getElapsed turns into the running time of
 * the current work task. getWorkLooper exposes the work thread's looper for callers that build
 * their own handlers.
 */
package com.uc.base.wa.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

public class WaThreadHelper {

    /**
     * Start time of the work task now running, or 0 between tasks.
     */
    private static long taskStart;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returns 0 when no work task is running.
     */
    public static long getElapsed() {
        return taskStart != 0 ? System.currentTimeMillis() - taskStart : 0;
    }

    public static Looper getWorkLooper() {
        return WorkHandler.get().getLooper();
    }
    private static class WorkHandler extends Handler {
        private static HandlerThread thread = new HandlerThread("WaHandlerThread", 11);
        private static WorkHandler instance;

        static {
            thread.start();
            instance = new WorkHandler(thread.getLooper());
        }

        public WorkHandler(Looper looper) {
            super(looper);
        }

        public static Handler get() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaHandlerThread) {}";
        }
    }

    private static class BackgroundHandler extends Handler {
        private static HandlerThread thread = new HandlerThread("WaBackgroundHandlerThread", Process
                .THREAD_PRIORITY_BACKGROUND);
        /**
         * Holds a WorkHandler bound to the background thread's looper, so tasks posted through it
         * run on that thread.
         */
        private static WorkHandler handler;

        static {
            thread.start();
            handler = new WorkHandler(thread.getLooper());
        }


        public static Handler get() {
            return handler;
        }
    }

    private static class DatabaseHandler extends Handler {
        private static HandlerThread thread = new HandlerThread("WaDatabaseHandlerEx", 0);
        private static DatabaseHandler instance;

        static {
            thread.start();
            instance = new DatabaseHandler(thread.getLooper());
        }

        public DatabaseHandler(Looper looper) {
            super(looper);
        }

        public static Handler get() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaDatabaseHandlerEx) {}";
        }
    }

    // thread: 1 main, 2 background, 3 work, 4 database
    public static void post4(int thread, final Runnable task) {
        if (thread == 1) {
            mainHandler.post(task);
            return;
        } else if (thread == 2) {
            BackgroundHandler.get().post(task);
            return;
        } else if (thread == 3) {
            WorkHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    // Set just before the task and cleared just after it, so getElapsed measures
                    // only work-thread tasks.
                    taskStart = System.currentTimeMillis();
                    task.run();
                    taskStart = 0;
                }
            });
            return;
        }else if(thread == 4){
            DatabaseHandler.get().post(task);
            return;
        }

        // For any code other than 1 to 4 the task is dropped, and a Throwable is logged to capture
        // the caller's stack.
        Log.e("gzm_wa_WaThreadHelper", "", new Throwable());
    }
}
