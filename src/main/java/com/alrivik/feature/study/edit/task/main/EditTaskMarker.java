/*
 * Empty marker interface; it declares no methods.
 */
package com.alrivik.feature.study.edit.task.main;

public interface EditTaskMarker {
}
