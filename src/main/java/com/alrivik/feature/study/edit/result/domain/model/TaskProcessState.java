/*
 * Lists three task process states: IDEAL, WAIT_TASK_START and PROCESSING.
 */
package com.alrivik.feature.study.edit.result.domain.model;

public enum TaskProcessState {
    IDEAL, WAIT_TASK_START, PROCESSING
}
