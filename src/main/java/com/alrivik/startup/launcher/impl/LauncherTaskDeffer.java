/*
 * Holds three single-slot queues and hands out a pending task by type index.
 */
package com.alrivik.startup.launcher.impl;

import androidx.annotation.Nullable;

import com.taobao.android.job.core.TaskDeffer;
import com.taobao.android.job.core.task.d_2;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 启动任务 deffer：三个容量为 1 的 LinkedBlockingDeque，按 type 索引取任务。
 */
public class LauncherTaskDeffer<T, R> implements TaskDeffer<T, R> {
    private final Queue<d_2<T, R>> queue0 = new LinkedBlockingDeque<d_2<T, R>>(1);

    private final Queue<d_2<T, R>> queue1 = new LinkedBlockingDeque<d_2<T, R>>(1);

    private final Queue<d_2<T, R>> queue2 = new LinkedBlockingDeque<d_2<T, R>>(1);

    /**
     * Types 0, 1 and 2 poll the matching queue, which yields null when it is empty; any other type
     * returns null, so a(3) is null.
     */
    @Nullable
    public d_2<T, R> a(int type) {
        if (type == 0) return queue0.poll();
        else if (type == 1) return queue1.poll();
        else if (type == 2) return queue2.poll();
        return null;
    }
}
