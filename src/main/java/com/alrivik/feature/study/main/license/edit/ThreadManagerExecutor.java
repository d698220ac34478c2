/*
 * Executor adapter that hands every runnable to ThreadManager.execute, so it can be passed
 * wherever an Executor is required.
 */
package com.alrivik.feature.study.main.license.edit;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.Executor;

public final class ThreadManagerExecutor implements Executor
{
    @Override
    public final void execute(final java.lang.Runnable runnable) {
        ThreadManager.execute(runnable);
    }
}
