/*
 * Hands out the shared main-thread ScheduledExecutorService, which MainExecutorHolder builds
 * lazily on the first request.
 */
package com.bririlin.skcamera.core.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 全局执行工具管理类
 */
public class ExecutorProvider {


    /**
     * 获得默认执行器（主线程）
     */
    @NonNull
    public static ScheduledExecutorService getExecutor(){
        return MainExecutorHolder.getInstance();
    }
}
