package com.bririlin.kmp_ai_studio.task

/**
 * Defines the execution status of a specific step in a task's lifecycle, such as `Generate`.
 */
enum class TaskStepStatus {
    /**
     * The start of a sub-step.
     */
    Start,

    /**
     * Status updates during the sub-step, such as progress, before final status is determined.
     */
    Update,

    /**
     * The step has completed successfully.
     */
    Success,

    /**
     * The step failed due to an error.
     */
    Error,

    /**
     * The step was cancelled.
     */
    Cancelled,

    /**
     * The end of a sub-step.
     */
    End
}
