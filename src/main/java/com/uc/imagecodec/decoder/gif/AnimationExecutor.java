/*
 * Supplies one process-wide scheduled executor, held in a nested holder class, that runs GIF
 * animation render tasks on a single thread.
 */
package com.uc.imagecodec.decoder.gif;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class AnimationExecutor extends ScheduledThreadPoolExecutor {
    public static final int DEFAULT_PRIORITY = 0;

    AnimationExecutor(ExecutorToken token) {
        // One core thread; tasks rejected after shutdown are silently dropped.
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    final static class ExecutorHolder {
        private static final AnimationExecutor INSTANCE = new AnimationExecutor(null);

        static AnimationExecutor getInstance() {
            return INSTANCE;
        }
    }
}
