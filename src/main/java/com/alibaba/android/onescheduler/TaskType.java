package com.alibaba.android.onescheduler;

/**
 * Kind of work a task does; the scheduler picks its pool by kind (IO, CPU, RPC, default for
 * NORMAL) and runs SCHEDULER tasks on its delayed/periodic executor.
 */
public enum TaskType {
    IO,
    CPU,
    RPC,
    NORMAL,
    SCHEDULER
}
