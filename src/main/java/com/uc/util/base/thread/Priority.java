package com.uc.util.base.thread;

/**
 * Priority of a thread pool's work, low to high; getValue is the number the schedulers take.
 */
public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
