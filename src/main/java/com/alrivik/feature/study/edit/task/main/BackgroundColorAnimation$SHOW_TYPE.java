package com.alrivik.feature.study.edit.task.main;

/**
 * Whether a background color animation shows or dismisses.
 */
public enum BackgroundColorAnimation$SHOW_TYPE {
    SHOW, DISMISS
}
