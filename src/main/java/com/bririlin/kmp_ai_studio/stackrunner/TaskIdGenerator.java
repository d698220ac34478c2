/*
 * Hands out int ids from 0, one higher per getNextId call, wrapping negative past
 * Integer.MAX_VALUE.
 */
package com.bririlin.kmp_ai_studio.stackrunner;

/**
 * 任务id生成器
 */
public final class TaskIdGenerator {
    private volatile int value = 0;

    public TaskIdGenerator() {
    }

    public final int getNextId() {
        int i;
        i = this.value;
        this.value = i + 1;
        return i;
    }
}
