/*
 * Base for diagnosis tasks that produce a NetCheckResult. The constructor marks the task finished
 * and enables the executor, so subclasses run in the background and must notify listeners
 * themselves.
 */
package com.alrivik.feature.webwindow.netcheck.task.netcheck;

import com.alrivik.feature.webwindow.netcheck.NetCheckResult;
import com.alrivik.feature.webwindow.netcheck.task.Task;

/**
 * 所有网络诊断任务的基类。
 */
public abstract class BaseNetCheckTask extends Task<NetCheckResult> {
    /**
     * 创建一个网络诊断任务。
     */
    public BaseNetCheckTask(String taskId, String taskName) {
        super(taskId, taskName);
        markFinished();
        setHasExecutor(true);
    }

    /**
     * 该方法为空，因为网络诊断Task没有prepare过程。
     */
    @Override
    public void prepare() {
    }

    /**
     * A null startData becomes the text "null".
     */
    protected String getStartDataString() {
        return String.valueOf(startData);
    }
}
