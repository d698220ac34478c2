package com.bririlin.warmer.preheat;

/**
 * Lifecycle states a warm-up service can report.
 */
public enum ServiceState {
    IDLE,        // 空闲
    RUNNING,     // 运行中
    PAUSE,       // 暂停
    STOP,        // 停止
}
