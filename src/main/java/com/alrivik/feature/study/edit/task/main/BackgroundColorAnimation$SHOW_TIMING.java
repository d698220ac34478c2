package com.alrivik.feature.study.edit.task.main;

/**
 * Two moments, START and END, that a background color animation can key on.
 */
public enum BackgroundColorAnimation$SHOW_TIMING {
    START, END
}
