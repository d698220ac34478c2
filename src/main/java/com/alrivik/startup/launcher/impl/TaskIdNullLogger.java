/*
 * When run, logs an error naming the stored task id; a null id prints as "null".
 */
package com.alrivik.startup.launcher.impl;

import app.context2.Logger2;

/**
 * 打印 "provideTask id=<id> is null" 错误日志的 Runnable。
 */
public final class TaskIdNullLogger implements Runnable {

    public final Integer taskId;

    public TaskIdNullLogger(Integer id) {
        this.taskId = id;
    }

    @Override
    public final void run() {
        Logger2.e("provideTask id=" + this.taskId + " is null");
    }
}
