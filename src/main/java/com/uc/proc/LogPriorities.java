package com.uc.proc;

/**
 * Mapping Android log priority to uc logcat priority.
 */
public abstract class LogPriorities {

    public static final int[] logPriorities = {
            0, 0, 0, 0, // UNKNOWN, DEFAULT, VERBOSE, DEBUG
            1, // INFO
            2, // WARN
            3, 3, 3, // ERROR, ASSERT, FATAL
    };
}
