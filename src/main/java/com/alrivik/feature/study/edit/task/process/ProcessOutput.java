/*
 * Wraps one value slot for a RemoverCacheKey, created with each instance and handed out by
 * getHolder.
 */
package com.alrivik.feature.study.edit.task.process;

import app.remover.RemoverCacheKey;
import app.scan.detect.ResultHolder;

public class ProcessOutput {

    private final ResultHolder.ValueSlot<RemoverCacheKey> holder = new ResultHolder.ValueSlot<>();

    public ResultHolder.ValueSlot<RemoverCacheKey> getHolder() {
        return holder;
    }
}
