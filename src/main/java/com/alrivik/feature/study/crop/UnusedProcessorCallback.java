/*
 * Implements IProcessor.Callback while declaring no members of its own.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.upipe.processor.IProcessor;

public final class UnusedProcessorCallback implements IProcessor.Callback {
}
