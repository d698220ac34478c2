/*
 * Strategy identifiers and the default 5000 ms worker keep-alive cap.
 */
package com.uc.threadpool.common;

public interface Common {
    int DEFAULT_SYSTEM = -1;
    int DEFAULT_THREAD_STRATEGY = 1;
    int OPT_THREAD_STRATEGY = 2;
    long DEFAULT_KEEP_ALIVE_TIME_MILLS = 5000L;
}
