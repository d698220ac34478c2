/*
 * Executor that hands every runnable to ThreadManager.execute. It is exposed as a lazily created
 * singleton.
 */
package com.alrivik.feature.study.main.detector;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.Executor;

public class ThreadManagerExecutor implements Executor {

    public static ThreadManagerExecutor getInstance() {
        return ExecutorHolder.getInstance();
    }

    @Override
    public void execute(Runnable runnable) {
        ThreadManager.execute(runnable);
    }

    /**
     * The instance is created when this holder class is first initialised by getInstance, and JVM
     * class initialisation makes that happen once.
     */
    public static class ExecutorHolder {
        private final static ThreadManagerExecutor instance = new ThreadManagerExecutor();

        static ThreadManagerExecutor getInstance() {
            return instance;
        }
    }

}
