package com.alrivik.feature.study.edit.task.process;

/**
 * 占位标记类
 */
public final class PlaceholderMarker {
}
