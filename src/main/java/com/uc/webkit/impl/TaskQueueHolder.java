/*
 * Holds one unbounded LinkedBlockingDeque, created in the constructor and exposed through a
 * BlockingQueue field.
 */
package com.uc.webkit.impl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class TaskQueueHolder {
    public BlockingQueue queue = null;

    public TaskQueueHolder() {
        queue = new LinkedBlockingDeque<>();
    }
}
