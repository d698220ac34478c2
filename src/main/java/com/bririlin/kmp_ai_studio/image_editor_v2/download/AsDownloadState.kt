/*
 * Models the stages of one download as a closed set of states, from idle through started and
 * progress to completed or failed. Every state carries the download's id and url. Progress adds a
 * float value, failure adds a message, and completion adds a local path that may be null.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

/**
 * 下载状态
 */
sealed class AsDownloadState {
    /**
     * Declared on the base class, so code can read the id and url of any state without first
     * matching its concrete type.
     */
    abstract val id: String
    abstract val url: String

    // 尚未下载
    data class Idle(
        override val id: String,
        override val url: String,
    ) : AsDownloadState()
    // 开始下载
    data class DownloadStarted(
        override val id: String,
        override val url: String,
    ) : AsDownloadState()
    // 下载进度
    data class DownloadProgress(
        override val id: String,
        override val url: String,
        val progress: Float,
    ) : AsDownloadState()
    // 下载完成
    data class Completed(
        override val id: String,
        override val url: String,
        val local_path: String?,
    ) : AsDownloadState()
    // 下载失败
    data class DownloadFailure(
        override val id: String,
        override val url: String,
        val msg: String,
    ) : AsDownloadState()

}
