/*
 * Runs each task synchronously on the caller's thread before execute returns; a null task is
 * ignored.
 */
package com.alrivik.feature.study.shareexport;

import java.util.concurrent.Executor;

/**
 * 直接执行器，在调用线程上同步执行
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
