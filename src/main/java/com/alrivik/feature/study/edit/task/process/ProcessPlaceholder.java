package com.alrivik.feature.study.edit.task.process;

/**
 * 占位
 */
public final class ProcessPlaceholder {
}
