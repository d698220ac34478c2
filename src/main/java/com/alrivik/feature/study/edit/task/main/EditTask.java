package com.alrivik.feature.study.edit.task.main;

/**
 * Teardown hooks of an edit task: release frees its session for good, stop ends the running session.
 * The type parameter is not used by these methods.
 */
public interface EditTask<T> {

    void release();

    void stop();
}
