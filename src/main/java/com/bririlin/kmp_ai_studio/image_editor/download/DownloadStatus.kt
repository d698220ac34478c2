package com.bririlin.kmp_ai_studio.image_editor.download

/**
 * 下载任务状态
 */
enum class DownloadStatus {
    /**
     * A record starts in QUEUED unless another status is given.
     */
    QUEUED,      // 排队中
    DOWNLOADING, // 下载中
    COMPLETED,   // 已完成
    FAILED       // 失败
}
