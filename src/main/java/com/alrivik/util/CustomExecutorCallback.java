/*
 * Implements UCCustomExecutorService.ExecutionMonitor with no members; ThreadStatHelper installs
 * it when tracing is sampled in.
 */
package com.alrivik.util;

import com.uc.util.base.thread.UCCustomExecutorService;

public final class CustomExecutorCallback implements UCCustomExecutorService.ExecutionMonitor {}
