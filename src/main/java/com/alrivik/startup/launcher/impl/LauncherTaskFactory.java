/*
 * Wraps each task passed to a in a LauncherTask, which adds logging, timing and tracing.
 */
package com.alrivik.startup.launcher.impl;

import com.taobao.android.job.core.task.d_2;
import com.taobao.android.job.core.task.e_2;

/**
 * 任务包装工厂：通过 {@link LauncherTask} 包装任务加计时。
 */
public class LauncherTaskFactory implements e_2<Integer, Void> {
    public d_2<Integer, Void> a(d_2<Integer, Void> task) {
        return new LauncherTask(task);
    }
}
