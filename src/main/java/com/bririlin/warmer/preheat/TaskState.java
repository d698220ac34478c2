package com.bririlin.warmer.preheat;

/**
 * Lifecycle states of a single warm-up task.
 */
public enum TaskState {
    WAITING,    // 等待执行
    RUNNING,    // 执行中
    LOCK,       // 已加锁
    DISCARDED,  // 已丢弃
    DONE        // 已执行完成
}
