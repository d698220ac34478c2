/*
 * Holds one process-wide atomic counter starting at zero, shared across threads.
 */
package com.uc.sdk_glue.extension;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SequenceCounter {

    public static final AtomicInteger counter = new AtomicInteger(0);
}
