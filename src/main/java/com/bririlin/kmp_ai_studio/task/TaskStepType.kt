package com.bririlin.kmp_ai_studio.task

/**
 * Enumerates the different stages or types of a task's lifecycle, such as uploading or generating.
 */
enum class TaskStepType {
    /**
     * The step involving prompt polishing or optimization.
     */
    Polish,

    /**
     * The image upload step.
     */
    Upload,

    /**
     * The core generation step.
     */
    Generate,

    /**
     * A looper step.
     */
    Looper,

    /**
     * This entry and the next carry no doc comment.
     */
    VideoGenerate,

    PAGVideoGenerate,

    /**
     * 标记是否需要异步查询
     */
    QueryAssetStatus,
}
