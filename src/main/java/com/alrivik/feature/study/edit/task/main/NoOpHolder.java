/*
 * Empty class with no members; the preview controller passes null for it.
 */
package com.alrivik.feature.study.edit.task.main;

public final class NoOpHolder {
}
