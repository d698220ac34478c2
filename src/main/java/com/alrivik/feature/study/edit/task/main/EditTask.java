package com.alrivik.feature.study.edit.task.main;

/**
 * Show and hide hooks. The type parameter is not used by these methods.
 */
public interface EditTask<T> {

    void onShow();

    void onHide();
}
