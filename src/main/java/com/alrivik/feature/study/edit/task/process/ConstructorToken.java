package com.alrivik.feature.study.edit.task.process;

/**
 * Empty marker type, used only as the KeyValueStore constructor parameter.
 */
public final class ConstructorToken {
}
