package com.bririlin.kmp_ai_studio.task

/**
 * 任务生成api类型
 */
sealed class TaskKind {
    /**
     * 通过提示词生成图片
     */
    object TextToImage : TaskKind()

    /**
     * 通过图片生成图片
     */
    object ImageToImage : TaskKind()

    /**
     * 通过图片/提示词生成视频
     */
    object TextImageToVideo : TaskKind()

    /**
     * 查询素材状态
     */
    object QueryAssetStatus : TaskKind()

    /**
     * 生成趣味视频
     */
    object PlayfulVideo : TaskKind()
}
